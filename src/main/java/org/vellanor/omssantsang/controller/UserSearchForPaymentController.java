/*
 * Runs a user search against the payment search endpoint in the background and delivers the
 * matches to a Handler. The search text is the first execute argument and is sent as searchString
 * in a JSON body. Each element of the response's CONTENT array is converted with Gson into a
 * UserSearchForPayment and added to a list field. On success onPostExecute sends that list as
 * msg.obj with arg1 1; on any failure it sends the error string with arg1 0. As an AsyncTask, an
 * instance can be executed only once.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.UserSearchForPayment;
import org.vellanor.omssantsang.utils.Utilities;

/**
 * Searches users for payment and hands the results to the handler.
 */
public class UserSearchForPaymentController extends
		AsyncTask<String, Void, String> {

	/**
	 * Holds only the most recently parsed item; the list below is what the handler receives.
	 */
	private UserSearchForPayment userSearchForPayment;
	/**
	 * Created in the constructor, so a search with no matches still yields an empty, non-null
	 * list.
	 */
	private ArrayList<UserSearchForPayment> userSearchForPaymentsArrayList;
	private Handler mHandler;
	public Dialog pdialog;
	DBAdapter dbAdapter;
	Context context;

	private String Server_url = "https://api.example/OMSMob/payment/userSearchForPayment.json";
	private String TAG = "UserSearchForPaymentController";
	String response;

	public UserSearchForPaymentController(Handler mHandler, Context context,
			DBAdapter dbAdapter) {
		this.mHandler = mHandler;
		this.context = context;
		this.dbAdapter = dbAdapter;
		userSearchForPaymentsArrayList = new ArrayList<UserSearchForPayment>();
	}

	@Override
	protected void onPreExecute() {
		pdialog = ProgressDialog.show(context, "", "Please wait...", true);
	}

	@Override
	protected String doInBackground(String... urls) {
		// execute needs at least one argument; with none, urls[0] throws.
		return helpRequest(urls[0]);
	}

	private String helpRequest(String searchStr) {
		try {
			JSONObject request = new JSONObject();
			request.put("searchString", searchStr);
			String req = request.toString();
			Log.d(TAG, "UserSearchForPaymentController Request =====>" + req);
			response = HttpRequest.sendPostRequestJSON(context, Server_url,
					req.getBytes());
			return validateResponse(response);
		} catch (JSONException e) {
			return e.toString();
		}
	}

	private String validateResponse(String response) {
		Log.d(TAG, "UserSearchForPaymentController Response =====>"
				+ response.toString());
		if (response.startsWith("Error:")) {
			return (response);
		}
		try {
			JSONObject jsonObject = new JSONObject(response);

			String status = jsonObject.optString("STS");
			String message = jsonObject.optString("MSG");
			if (status.trim().equals("200")) {

				// getJSONArray throws if CONTENT is missing or is not an array, and the catch
				// turns that into "fail" even when the status is 200.
				JSONArray contentList = jsonObject.getJSONArray("CONTENT");
				if (contentList.length() > 0) {
					for (int i = 0; i < contentList.length(); i++) {
						JSONObject contentObj = contentList.getJSONObject(i);

						userSearchForPayment = new Gson().fromJson(
								contentObj.toString(),
								UserSearchForPayment.class);
						userSearchForPaymentsArrayList.add(userSearchForPayment);
					}
				}

				// Returned even for zero matches, so the handler gets an empty list rather than an
				// error.
				return "Success";
			}

			else {
				return Utilities.handleFailResponse(context, status, message);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return "fail";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		Log.d(TAG, "================" + result);
		pdialog.dismiss();
		// Matches the "Success" from validateResponse regardless of case; "fail", "Error:" texts
		// and handleFailResponse messages go to the else branch.
		if (result.equalsIgnoreCase("success")) {
			Message msg = new Message();
			msg.obj = userSearchForPaymentsArrayList;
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
