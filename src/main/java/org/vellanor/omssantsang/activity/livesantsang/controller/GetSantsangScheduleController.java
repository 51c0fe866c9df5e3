/*
 * Fetches the satsang schedule for the stored sevakendra and replaces the local copy. onPreExecute
 * shows a blocking progress dialog. doInBackground posts through sendRequest, which stores the raw
 * reply in response and then calls validateResponse to parse it, write the database and update
 * preferences. onPostExecute dismisses the dialog and reports to the caller's Handler: arg1 1 with
 * the parsed SatsangModel, or arg1 0 with an error string.
 */
package org.vellanor.omssantsang.activity.livesantsang.controller;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.vellanor.omssantsang.controller.HttpRequest;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.satsangschedule.SatsangModel;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.Logger;
import org.vellanor.omssantsang.utils.Utilities;

public class GetSantsangScheduleController extends AsyncTask<String, Void, String> {


    private String SERVER_URL = "https://service.example/OMSMob/santsangView/getAudioVideoData.json";

    private String TAG = "GetSantsangScheduleController";

    private Handler mHandler;
    public Dialog pdialog;
    Context context;
    DBAdapter dbAdapter;
    /**
     * Set only by validateResponse on a 200 reply and sent as the success payload; it can still be
     * null when the result is "success".
     */
    private SatsangModel satsangModel;
    private SharedPreferences mSharedPreferences;

    public GetSantsangScheduleController(Handler handler, Context context, DBAdapter dbAdapter) {
        super();
        mHandler = handler;
        this.context = context;
        this.dbAdapter = dbAdapter;
        mSharedPreferences = context.getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE);
    }

    /**
     * Raw server reply, written by sendRequest before validateResponse reads it, so the two must
     * run in that order.
     */
    String response;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pdialog = ProgressDialog.show(context, "", "Loading...", true);
    }

    @Override
    protected String doInBackground(String... param) {
        return sendRequest();
    }

    private String sendRequest() {

        JSONObject jsonObject = new JSONObject();

        try {
            // The request body holds one key, sevakendraId, taken from the first sevakendra the
            // database returns.
            jsonObject.put("sevakendraId", dbAdapter.getSevakendras().get(0).getSevakendraId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonString = jsonObject.toString();

        response = HttpRequest.sendPostRequestJSON(context, SERVER_URL, jsonString.getBytes());

        // write response in error log
        if (!Constants.LOG_ENABLE) {
            Logger.addlog(context, TAG + "Request: " + jsonString, dbAdapter);
            Logger.addlog(context, TAG + "Response: " + response, dbAdapter);
        }

        Log.d(TAG, TAG + "Response: " + response);

        String result = "Request: " + jsonString + " Url: " + SERVER_URL + " Response: " + response;

        // Every call is recorded with its request, URL and reply, whatever the outcome.
        dbAdapter.insertSantsangApiLogs(result);

        return validateResponse();

    }

    private String validateResponse() {
        String strErrMessage = null;
        // A null reply, or one beginning with "Error:", gets the fixed network message without any
        // parsing.
        if (response == null || response.startsWith("Error:")) {
            strErrMessage = "Error: Please check GPRS availablity or the service is currently unavailable. Error Code : 105.";
        } else {
            try {
                JSONObject oJsonObject = new JSONObject(response);

                String stsCode = oJsonObject.optString("STS");
                String respMsg = oJsonObject.optString("MSG");
                String token = oJsonObject.optString("TKN");

                JSONObject content = oJsonObject.optJSONObject("CONTENT");

                // STS is trimmed before the comparison, so " 200 " also counts; a 200 reply
                // without a CONTENT object goes to handleFailResponse.
                if (stsCode.trim().equals("200") && null != content) {

                    Gson gson = new Gson();

                    satsangModel = gson.fromJson(content.toString(), SatsangModel.class);

                    if (null != satsangModel) {
                        // Old details and schedule rows are removed before the insert, so earlier
                        // rows do not stay alongside the new content.
                        dbAdapter.deleteSatsangDetails();
                        dbAdapter.deleteSatsangSchedule();
                        dbAdapter.insertSatsangDetails(satsangModel);

                        mSharedPreferences.edit()
                                .putString("qrAttendanceTimeout", satsangModel.getQrAttendanceTimeout()).apply();

                    }
                    //Token stored in shared preference
                    mSharedPreferences.edit().putString("Authorization", token).apply();
                    // Success is reported whenever STS is 200 and CONTENT exists, even if Gson
                    // produced no model; the TKN value is stored as Authorization in either case.
                    strErrMessage = "success";
                } else {
                    strErrMessage = Utilities.handleFailResponse(context, stsCode, respMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure returns the network message at once, so no token is stored for
                // that reply.
                return "Error: Please check GPRS availablity or the service is currently unavailable. Error Code : 105.";
            }
        }
        return strErrMessage;
    }

    @Override
    protected void onPostExecute(String errorMsg) {
        try {
            pdialog.dismiss();
        } catch (Exception ignored) {

        }
        Message msg = new Message();
        // Any other result, null included, is sent with arg1 0 and the string itself as obj;
        // "success" is matched ignoring case.
        if (errorMsg != null && errorMsg.equalsIgnoreCase("success")) {
            msg.arg1 = 1;
            msg.obj = satsangModel;
            mHandler.sendMessage(msg);
        } else {
            msg.arg1 = 0;
            msg.obj = errorMsg;
            mHandler.sendMessage(msg);
        }
    }
}
