/*
 * Posts a registration-transfer request built from a NondaniData object on a background thread and
 * reports the result to a Handler. The body carries the member id, the target and existing
 * sevakendra ids and names, and the user name. validateResponse accepts only status 200 together
 * with MSG "SUCCESS" in any case; any other status and message go to Utilities.handleFailResponse.
 * onPostExecute dismisses the progress dialog shown in onPreExecute and sends a Message whose obj
 * is the result string, with arg1 1 on success and 0 on failure.
 */
package org.vellanor.omssantsang.controller;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.NondaniData;
import org.vellanor.omssantsang.utils.Utilities;

/**
 * Sends a request to move a member's registration to another sevakendra.
 */
public class TransferRegistrationController extends
		AsyncTask<String, Void, String> {

	private NondaniData nondaniData;
	private Handler mHandler;
	public Dialog pdialog;
	DBAdapter dbAdapter;
	Context context;

	private String TAG = "TransferRegistrationController";
	private String Server_url = "https://api.example/OMSMob/santsangMemberReg/reRegister.json";

	String response;

	public TransferRegistrationController(Context context,
			DBAdapter dbAdapter, Handler mHandler, NondaniData nondaniData) {
		this.mHandler = mHandler;
		this.context = context;
		this.dbAdapter = dbAdapter;
		this.nondaniData = nondaniData;
	}

	@Override
	protected void onPreExecute() {
		pdialog = ProgressDialog.show(context, "", "Please wait...", true);
	}

	@Override
	protected String doInBackground(String... urls) {
		try {
			JSONObject request = new JSONObject();
			request.put("jangananaId", nondaniData.getJangananaId());
			request.put("sevakendraId", nondaniData.getSevakendra_id());
			request.put("existingSevakendraId", nondaniData.getExistingSevakendraId());
			request.put("userName", nondaniData.getName());
			request.put("sevakendraName", nondaniData.getSevakendraName());
			request.put("existingSevakendraName", nondaniData.getExistingSevakendraName());
			String req = request.toString();
			Log.d(TAG, "Request =====>" + req);
			Log.d(TAG, "URL =====>" + Server_url);
			// Blocking network call, allowed here because doInBackground runs off the main thread.
			response = HttpRequest.sendPostRequestJSON(context, Server_url,
					req.getBytes());
			return validateResponse(response);
		} catch (JSONException e) {
			// A JSON build failure returns the exception text, which onPostExecute sends as a
			// failure message.
			return e.toString();
		}
	}

	private String validateResponse(String response) {
		Log.d(TAG, "Response =====>" + response.toString());
		if (response.startsWith("Error:")) {
			return (response);
		}
		try {
			JSONObject jsonObject = new JSONObject(response);
			String status = jsonObject.optString("STS");
			String message = jsonObject.optString("MSG");
			// Both checks are required: a 200 status with any other MSG still takes the failure
			// path.
			if (status.trim().equals("200")
					&& message.equalsIgnoreCase("SUCCESS")) {
				return "Success";
			} else {
				return Utilities.handleFailResponse(context, status, message);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Parse errors yield "fail", which does not pass the success check in onPostExecute.
			return "fail";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		pdialog.dismiss();
		// Case-insensitive, so it matches the "Success" returned by validateResponse.
		if (result.equalsIgnoreCase("success")) {
			Message msg = new Message();
			msg.obj = result;
			msg.arg1 = 1;
			mHandler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.obj = result;
			msg.arg1 = 0;
			mHandler.sendMessage(msg);
		}
	}

}
