/*
 * Background task that looks up one Sevakendra by ID for payment, posting {"sevakendraId": id} and
 * parsing the CONTENT object with Gson into a GetSevakedraDetails held in a field.
 * validateResponse maps status 200 to success, 537 and 404 to localized messages stored in
 * resetMsg, and other statuses to Utilities.handleFailResponse. onPostExecute dismisses the dialog
 * and sends the details with arg1 1. On failure it sends arg1 0 with resetMsg when that is set,
 * else the returned string.
 */
package org.vellanor.omssantsang.controller;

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
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.payment.GetSevakedraDetails;
import org.vellanor.omssantsang.utils.Utilities;

public class GetSevakendraDetailsController extends AsyncTask<String, String, String> {
	ArrayList<GetSevakedraDetails> sevakedraDetails;
	String sevakendraid;
	DBAdapter dbAdapter;
	Handler handler;
	Context context;
	String Server_url = "https://app.service.example/OMSMob/payment/sevakendraSearchforPayment.json";
	ProgressDialog progressDialog;
	String response;
	private static final String TAG = "SevakendraDetailsCon";
	/**
	 * Empty means no specific message; once set, it replaces the returned string as the failure
	 * text in onPostExecute.
	 */
	private String resetMsg = "";
	/**
	 * Stays null when a 200 reply has no CONTENT object, yet the result is still success, so the
	 * handler can receive arg1 1 with a null obj.
	 */
	private GetSevakedraDetails skDetails;

	public GetSevakendraDetailsController(DBAdapter dbAdapter, String sevakendraid, Handler handler, Context context) {
        this.dbAdapter = dbAdapter;
        this.handler = handler;
        this.context = context;
        this.sevakendraid = sevakendraid;
        sevakedraDetails = new ArrayList<>();

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = ProgressDialog.show(context, "Please wait", "Loading...", true);
		progressDialog.show();
	}

	@Override
	protected String doInBackground(String... strings) {
		try {
			JSONObject object = new JSONObject();

			object.put("sevakendraId", sevakendraid);

			String jsonString = object.toString();
			Log.d(TAG, "GetAartiCountDtlController Request =====>"+ jsonString);
			Log.d(TAG, "GetAartiCountDtlController URL =====>" + Server_url);
			response = HttpRequest.sendPostRequestJSON(context, Server_url, jsonString.getBytes());

		} catch (JSONException e) {
			return e.toString();
		}
		// Only reached when the JSON was built; a build failure returns the exception text above
		// and no request is sent.
		return validateResponse(response);

	}

	private String validateResponse(String response) {
		Log.d(TAG, "GetNewsDetailsController Response =====>" + response.toString());
		String status, msg;

		// Strings starting with "Error:" come from the HTTP helper and are returned unchanged as
		// the failure text.
		if (response.startsWith("Error:")) {
			return response;
		}

		try {
			JSONObject json = new JSONObject(response);

			status = json.optString("STS");
			msg = json.optString("MSG");
			if (status.trim().equals("200")) {
				JSONObject contentObj = json.optJSONObject("CONTENT");
				if (contentObj != null) {
					Gson gson = new Gson();
					skDetails = gson.fromJson(contentObj.toString(), GetSevakedraDetails.class);
				}
				return "Success";
			}
			else if (status.trim().equals("537")) {
				resetMsg = context.getResources().getString(R.string.error_code_537_msg);
				// Returns the code itself; onPostExecute shows resetMsg instead, so a 537 reply
				// reaches the handler as the text of R.string.error_code_537_msg.
				return "537";
			} else if (status.trim().equals("404")) {
				resetMsg = context.getResources().getString(R.string.error_code_404_msg);
				return "404";
			}else {
				return Utilities.handleFailResponse(context, status, msg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when parsing or the Gson conversion throws; resetMsg is still empty then, so the
		// handler receives "fail".
		return "fail";
	}

	@Override
	protected void onPostExecute(String s) {
		super.onPostExecute(s);
		progressDialog.dismiss();
		if (s.equalsIgnoreCase("success")) {
			Message msg = new Message();
			msg.arg1 = 1;
			msg.obj = skDetails;
			handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.arg1 = 0;
			// resetMsg is checked first, so for 537 and 404 the localized text wins over the bare
			// code string.
			msg.obj = resetMsg.isEmpty() ? s : resetMsg;
			handler.sendMessage(msg);
		}
	}


}
