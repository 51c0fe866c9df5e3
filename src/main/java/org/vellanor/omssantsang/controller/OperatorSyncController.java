/*
 * Posts a caller-supplied request body to a fixed service endpoint on a background thread and
 * reports the outcome to a Handler. onPreExecute shows a modal progress dialog. doInBackground
 * logs the body, URL and reply through Logger, then reduces the reply to "success" or an error
 * text. onPostExecute dismisses the dialog and sends a Message with the result string as obj: arg1
 * is 1 for success and 0 otherwise. The dialog is created in onPreExecute, so it exists when
 * onPostExecute dismisses it.
 */
package org.vellanor.omssantsang.controller;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONObject;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.utils.Logger;
import org.vellanor.omssantsang.utils.Utilities;

public class OperatorSyncController extends AsyncTask<Void, Void, String> {

	private Context c;
	/**
	 * Request body sent as is; getBytes() encodes it with the platform default charset.
	 */
	private String operatorMap;
	private String response = "";
	private String TAG = "OperatorSyncController";
	private String Server_url = "https://service.example/OMSMob/santsangMemberReg/appntAttendanceOperator.json";
	private Handler mHandler;
	public Dialog pdialog;
	private DBAdapter db;

	public OperatorSyncController(Context c, String operatorMap,
			Handler mHandler, DBAdapter dbAdapter) {
		this.c = c;
		this.mHandler = mHandler;
		this.operatorMap = operatorMap;
		this.db = dbAdapter;
	}

	@Override
	protected void onPreExecute() {
		pdialog = ProgressDialog.show(c, "", "Please wait...", true);
	}

	@Override
	protected String doInBackground(Void... params) {
		return sendRequest();
	}

	private String sendRequest() {
		Logger.addlog(c, operatorMap, db);
		response = HttpRequest.sendPostRequestJSON(c, Server_url,
				operatorMap.getBytes());
		Logger.addlog(c, Server_url, db);
		Logger.addlog(c, response, db);
		return validateResponse(response);
	}

	/**
	 * A reply starting with "Error:" is passed through unchanged. Otherwise the body must parse as
	 * JSON whose trimmed STS is "200". Any other status goes to Utilities.handleFailResponse, and
	 * a parse failure becomes a fixed unavailability message.
	 */
	private String validateResponse(String response) {
		Log.d(TAG, "validateResponse: " + response);
		if (response.startsWith("Error:")) {
			return response;
		} else {
			try {
				JSONObject jsonRespRoot = new JSONObject(response);
				String status = jsonRespRoot.optString("STS");
				String msg = jsonRespRoot.optString("MSG");
				JSONObject jsonContent = jsonRespRoot
						.optJSONObject("CONTENT");

				if (status.trim().equals("200")) {
					return "success";
				} else {
					return Utilities.handleFailResponse(c, status, msg);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				return "Service currently not available";
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		pdialog.dismiss();
		// Only the exact string "success" counts as success here; every other result, including
		// passed-through error text, reaches the handler with arg1 0.
		if (result.equals("success")) {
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
