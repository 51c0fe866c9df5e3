/*
 * Uploads the log records held in the local database to a server endpoint on a background thread,
 * then reports the outcome to a Handler. onPreExecute shows a blocking progress dialog, and
 * doInBackground runs sendRequest, which reads every log through db and posts each one as JSON.
 * validateResponse deletes a log locally only when the server answers with status 200.
 * onPostExecute dismisses the dialog and sends a Message: arg1 1 with position as obj on success,
 * or arg1 0 with the error text otherwise. Each request, URL and response is also passed to Logger
 * along with db.
 */
package org.vellanor.omssantsang.controller;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.SantsangLogs;
import org.vellanor.omssantsang.utils.Logger;
import org.vellanor.omssantsang.utils.Utilities;

public class SyncSantsangLogsController extends AsyncTask<Void, Void, String> {

	private ArrayList<SantsangLogs> logsArrayList;
	private DBAdapter db;
	public Dialog pdialog;
	private String response = "";
	private String TAG="SyncSantsangLogsController";
	private Context context;
	private String Server_url = "https://api.example/OMSMob/omsmaster/logs.json";
	private Handler mHandler;
	/**
	 * Caller-supplied value that is returned unchanged as msg.obj when the whole sync succeeds.
	 */
	private int position;
	
	public SyncSantsangLogsController(Context context,Handler mHandler,DBAdapter db, int position) {
		this.context = context;
		this.mHandler = mHandler;
		this.db = db;
		this.position = position;
	}

	@Override
	protected void onPreExecute() {
		// Shown before the background work starts and dismissed in onPostExecute; the last
		// argument makes the progress indeterminate.
		pdialog = ProgressDialog.show(context, "", "Please wait...", true);
	}

	@Override
	protected String doInBackground(Void... arg0) {
		return sendRequest();
	}

	// Uploads every stored log; each accepted log is removed from the local database.
	private String sendRequest() {
		logsArrayList= db.getSantsangLogs();
		// Stays "success" unless a log fails; a later failure overwrites an earlier one, so only
		// the last failing log's message is returned while the loop keeps uploading the rest.
		String result = "success";
		for (SantsangLogs sanLogs : logsArrayList) {
			try {
				Gson gson = new Gson();
	            // The whole log object, serialized by Gson, is sent as a string inside logContent,
	            // so the request is JSON embedded in JSON.
	            String json = gson.toJson(sanLogs);

				JSONObject request = new JSONObject();
				request.put("Id", sanLogs.getSkId());
				request.put("logType", sanLogs.getLogType());
				request.put("logContent", json);

				String req = request.toString();
				response = HttpRequest.sendPostRequestJSON(context, Server_url,
						req.getBytes());
				Logger.addlog(context,TAG + " Request  : " + req,db);
				Logger.addlog(context,TAG + " Api  : " + Server_url,db);
				Logger.addlog(context,TAG + " Response  : " + response,db);
				// Only a 200 status deletes the log, so rejected logs stay in the database for the
				// next sync.
				String status = validateResponse(response, sanLogs.getLogId());
				if (!status.equals("success")) result = status;
			} catch (JSONException e) {
				// A JSON build error ends the loop at once; logs not yet sent remain in the
				// database.
				return e.toString();
			}
		}

		return result;

	}

	private String validateResponse(String response, String LogsId) {
		Log.d(TAG, "validateResponse: "+response);
		// A response starting with "Error:" is returned as is and becomes the failure message sent
		// to the handler.
		if (response.startsWith("Error:")) {
			return (response);
		}
		try {
			JSONObject jsonObject = new JSONObject(response);
			String status = jsonObject.optString("STS");
			String message = jsonObject.optString("MSG");
			jsonObject.optJSONObject("CONTENT");
			if (status.trim().equals("200")) {
				db.deleteSantsangLogs(LogsId);
				return "success";
			} else {
				return Utilities.handleFailResponse(context, status, message);
			}
		}
	 	catch (Exception e) {
			e.printStackTrace();
			// Unparseable responses map to this fixed message, and the log is not deleted.
			return "Service currently not available";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		pdialog.dismiss();
		// Exact, case-sensitive comparison with the value built in sendRequest.
		if (result.equals("success")) {
			Message msg = new Message();
			msg.obj=position;
			msg.arg1 =1;
			mHandler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.obj = result;
			msg.arg1 = 0;
			mHandler.sendMessage(msg);
		}

	}
}
