/*
 * Background task that uploads locally stored attendance to the server and prunes the local store
 * according to the reply. doInBackground reads the pending data from DBAdapter, logs the request
 * and URL, and posts the JSON. validateResponse then maps status codes to outcomes: 200 and 505
 * clear every attendance row, 504 deletes only the slots not listed as failed, and other statuses
 * go to Utilities.handleFailResponse. onPostExecute shows a toast on success and passes the result
 * to the optional Handler with arg1 1 or 0.
 */
package org.vellanor.omssantsang.controller;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.utils.Logger;
import org.vellanor.omssantsang.utils.Utilities;

public class AttendanceSyncController extends AsyncTask<String, Void, String> {

	private String Server_url = "https://app.service.example/OMSMob/attendance/markAttendance.json";

	public Dialog pdialog;
	private Handler mHandler;
	String response;
	Context context;

	private String TAG = "AttendanceSyncController";
	DBAdapter dbAdapter;

	/**
	 * Keeps the exact payload that was sent, so the 504 branch compares the failed slots against
	 * what was uploaded rather than rereading the database.
	 */
	private JSONObject attendaceData;
	private String content;
	/**
	 * Set from the reply's MSG so onPostExecute can pass it to the handler on success.
	 */
	private String msgs;

	public AttendanceSyncController(Handler mHandler, Context context, DBAdapter dbAdapter) {

		this.mHandler = mHandler;
		this.context = context;
		this.dbAdapter = dbAdapter;
		attendaceData = new JSONObject();
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected String doInBackground(String... urls) {
		return sendApoointmentCreateRequest();
	}


	private String sendApoointmentCreateRequest() {

		Log.v(TAG, "inside sendAppointmentCreateRequest");

		attendaceData = dbAdapter.getAttendaceData();

		String jsonString = attendaceData.toString();

		Log.d(TAG, "AttendanceSyncController Request " + jsonString);
		Logger.addlog(context, "Request : " + jsonString, dbAdapter);
		Logger.addlog(context, "Url : " + Server_url, dbAdapter);

		response = HttpRequest.sendPostRequestJSON(context, Server_url, jsonString.getBytes());

		Log.d(TAG, "AttendanceSyncController response " + response);
		Logger.addlog(context, "Response " + response, dbAdapter);

		return validateResponse(response);

	}

	private String validateResponse(String result) {
		String status, token;

		// Transport failures come back as strings prefixed with "Error:" and are returned
		// unchanged, so the handler shows them as the failure text.
		if (result.startsWith("Error:")) {
			return result;
		}

		try {
			JSONObject json;
			json = new JSONObject(result);

			status = json.optString("STS");
			token = json.optString("TKN");
			msgs = json.optString("MSG");
			JSONObject contentObj = json.optJSONObject("CONTENT");
			if (status.trim().equals("200")) {
				dbAdapter.deleteAttendaceData();
				return "success";
			} else if (status.trim().equals("504") && contentObj != null) {
				// Delete every sent slot except those the server reported as failed
				JSONArray failedArray = contentObj.has("failedSlot") ? contentObj.optJSONArray("failedSlot") : new JSONArray();
				// When CONTENT has no failedSlot key the array is empty, so every sent slot is
				// deleted; for example, with slots A, B, C sent and failedSlot [B], A and C are
				// removed and B stays for the next sync.
				if (failedArray != null) {

					JSONObject requestObj = attendaceData;

					JSONArray requestArray = requestObj.optJSONArray("attendanceSlotArray");
					if (requestArray != null && requestArray.length() > 0) {

						for (int i = 0; i < requestArray.length(); i++) {
							Object requestTime = requestArray.opt(i);

							boolean isDelete = true;
							for (int j = 0; j < failedArray.length(); j++) {
								// Slots match when their string forms are equal ignoring case.
								if (failedArray.opt(j).toString().equalsIgnoreCase(requestTime.toString())) {
									isDelete = false;
								}
							}
							if (isDelete) {
								Log.d(TAG, "validateResponse: delete " + requestTime.toString());
								dbAdapter.deleteAttendaceData(requestTime.toString());
							}


						}


					}
				}
				return "success";
			} else if (status.trim().equals("505")) {
				dbAdapter.deleteAttendaceData();
				return "success";
			} else {
				return Utilities.handleFailResponse(context, status, msgs);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only when the reply cannot be parsed as a JSON object.
		return "fail";
	}

	/**
	 * Runs on the UI thread; on success msg.obj is the server MSG, otherwise the error text, and
	 * arg1 1 or 0 tells the two apart; with a null handler no message is sent.
	 */
	protected void onPostExecute(String result) {
		if (result.equals("success")) {
			Toast.makeText(context, "Attendance synced successfully", Toast.LENGTH_SHORT).show();
			Message msg = new Message();
			msg.obj = msgs;
			msg.arg1 = 1;
			if (mHandler != null)
				mHandler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.obj = result;
			msg.arg1 = 0;
			if (mHandler != null)
				mHandler.sendMessage(msg);
		}
	}

}
