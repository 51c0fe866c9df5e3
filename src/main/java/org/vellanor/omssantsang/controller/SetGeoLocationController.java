/*
 * Posts a sevakendra's geo-location and location name to the server on a worker thread and reports
 * the outcome to a Handler. execute must receive three strings in order: sevakendraId,
 * geoLocation, locationName. helpRequest builds and sends the body, and validateResponse reads
 * STS. On 200 it also calls WebCalls.getIconMasterData and sends the server's MSG with arg1 1; any
 * other outcome sends the failure text with arg1 0.
 */
package org.vellanor.omssantsang.controller;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.Utilities;

public class SetGeoLocationController extends AsyncTask<String, Void, String> {

    private Handler mHandler;
    SharedPreferences mSharedPreferences;
    public Dialog pdialog;

    private WebCalls sc;
    String response;
    /**
     * First holds CONTENT, then is replaced by MSG on success. onPostExecute sends it as msg.obj
     * for arg1 1.
     */
    private String content;

    private String Server_url = "https://api.sample.example/OMSMob/santsangMemberReg/setGeoLocation.json";
    private String TAG = "SetGeoLocationController";
    Context context;
    DBAdapter dbAdapter;

    public SetGeoLocationController(Handler handler, Context contxt, DBAdapter dbAdapter) {
        mHandler = handler;
        context = contxt;
        this.dbAdapter = dbAdapter;
        mSharedPreferences = contxt.getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE);
    }

    @Override
    protected void onPreExecute() {
        // for showing progress bar
        pdialog = ProgressDialog.show(context, "", "Please wait...", true);
    }

    @Override
    protected String doInBackground(String... params) {
        // Fewer than three arguments throws ArrayIndexOutOfBoundsException on the worker thread.
        return helpRequest(params[0], params[1], params[2]);
    }

    private String helpRequest(String strSevakendraID, String setGeoLocation, String locationName) {
        try {
            JSONObject json = new JSONObject();
            json.put("sevakendraId", strSevakendraID);
            json.put("geoLocation", setGeoLocation);
            json.put("locationName", locationName);


            String jsonStrReq = json.toString();
            Log.d(TAG, "SetGeoLocationController URL =====>" + Server_url);
            Log.d(TAG, "SetGeoLocationController Request =====>" + jsonStrReq);
            response = HttpRequest.sendPostRequestJSON(context, Server_url, jsonStrReq.getBytes());
            return validateResponse(response);
        } catch (JSONException e) {
            return e.toString();
        }
    }

    private String validateResponse(String response) {
        JSONObject jsnObj;
        Log.d(TAG, "SetGeoLocationController Response =====>" + response.toString());

        // Transport errors from HttpRequest are returned unchanged and reach the handler with arg1
        // 0.
        if (response.startsWith("Error:")) {
            return response;
        }
        try {
            jsnObj = new JSONObject(response);
            String sts = jsnObj.optString("STS");
            String msg = jsnObj.optString("MSG");
            content = jsnObj.optString("CONTENT");

            if (sts.trim().equals("200")) {
                // Called synchronously on the worker thread within the same background pass
                // whenever STS is 200.
                new WebCalls(context).getIconMasterData(context);

                // The success payload is the server's MSG text, not CONTENT.
                content = msg.toString();
                return "success";
            } else {
                return Utilities.handleFailResponse(context, sts, msg);
            }

        } catch (JSONException e) {
            // Unparseable JSON yields "fail", which onPostExecute sends with arg1 0.
            e.printStackTrace();
            return "fail";
        }

    }

    @Override
    protected void onPostExecute(String result) {
        Log.d(TAG, "================" + result);
        pdialog.dismiss();
        Message msg;

        if (result.equalsIgnoreCase("success")) {
            msg = new Message();
            msg.obj = content;
            msg.arg1 = 1;
            mHandler.sendMessage(msg);
        } else {
            msg = new Message();
            msg.obj = result;
            msg.arg1 = 0;
            mHandler.sendMessage(msg);
        }
    }
}
