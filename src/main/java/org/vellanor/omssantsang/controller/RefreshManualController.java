/*
 * Refreshes several data sets from the server in one background task and reports the outcome of
 * the schedule refresh to a Handler. doInBackground calls WebCalls for icon master data, then the
 * santsang schedule, then the registered member list, each through a fresh WebCalls instance. Only
 * the schedule reply is validated. A 200 reply with CONTENT yields "success" and arg1 1; anything
 * else reaches the handler as text with arg1 0.
 */
package org.vellanor.omssantsang.controller;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;
import org.vellanor.omssantsang.utils.Utilities;

public class RefreshManualController extends AsyncTask<String, Void, String> {

	private final Context context;
	private final String jangananaId;
	private String response;
	private String TAG = "RefreshManualController";
	private String mpi;
	private Handler mHandler;
	private Dialog pdialog;

	public RefreshManualController(Handler mHandler, Context c, String mpi,
			String jangananaId) {
		this.mHandler = mHandler;
		this.context = c;
		this.jangananaId = jangananaId;
	}

	@Override
	protected void onPreExecute() {
		pdialog = ProgressDialog.show(context, "", "Please wait...", true);
	}

	@Override
	protected String doInBackground(String... params) {
		WebCalls sc = new WebCalls(context);
		// Only the schedule reply in refreshResonse decides the result. The icon master and member
		// list calls matter only through the work they do themselves.
		response = sc.getIconMasterData(context);

		String refreshResonse = new WebCalls(context).getSantsangSchedule(context);
		WebCalls sc1 = new WebCalls(context);
		response = sc1.getViewRegisteredMemberList(context);
		return validateResponse(refreshResonse);
	}

	@Override
	protected void onPostExecute(String result) {
		pdialog.dismiss();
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

	private String validateResponse(String response) {
		// An "Error:" reply from the schedule call is passed through unchanged and sent with arg1
		// 0.
		if (response.startsWith("Error:")) {
			return response;
		} else {
			try {
				JSONObject jsonRespRoot = new JSONObject(response);
				String status = jsonRespRoot.optString("STS");
				String msg = jsonRespRoot.optString("MSG");

				String token = jsonRespRoot.optString("TKN");

				JSONObject jsonContent = jsonRespRoot
						.optJSONObject("CONTENT");

				// A 200 reply without CONTENT is reported as "500 No Data Found", which the
				// handler receives with arg1 0.
				if (status.trim().equals("200")) {
					if (jsonContent != null) {
						return "success";
					} else {
						return "500 No Data Found";
					}

				} else {

					return Utilities.handleFailResponse(context, status, msg);

				}

			} catch (Exception ex) {
				ex.printStackTrace();
				// Any JSON parse failure maps to this code 105 unavailability text.
				return "Error: Please check GPRS availablity or the service is currently unavailable. Error Code : 105.";
			}
		}
	}
}
