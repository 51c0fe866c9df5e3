/*
 * Background task that asks the server to change the registered mobile for a jangananaId, posting
 * it and imei1 as JSON while a progress dialog covers the screen. validateResponse treats status
 * 200 with MSG "SUCCESS" (any case) as success and routes every other reply through
 * Utilities.handleFailResponse. onPostExecute dismisses the dialog and sends the result string to
 * the Handler with arg1 1 for success or 0 otherwise.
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
import org.vellanor.omssantsang.utils.Utilities;

public class ChangeMobileController extends AsyncTask<String, Void, String> {

    private String Server_url = "https://app.service.example/OMSMob/registration/changeMobile.json";

    public Dialog pdialog;
    private Handler mHandler;
    String response;
    Context context;

    private String TAG = "ChangeMobileController";
    DBAdapter dbAdapter;

    private String jangananaId;
    private String imei1;

    public ChangeMobileController(Handler mHandler, Context context, DBAdapter dbAdapter, String jangananaId, String imei1) {

        this.mHandler = mHandler;
        this.context = context;
        this.dbAdapter = dbAdapter;
        this.jangananaId = jangananaId;
        this.imei1 = imei1;
    }

    @Override
    protected void onPreExecute() {
        // Indeterminate dialog shown on the UI thread before the request; onPostExecute dismisses
        // it, so both must run on the same instance.
        pdialog = ProgressDialog.show(context, "", "Please wait...", true);
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            JSONObject object = new JSONObject();


            object.put("jangananaId", jangananaId);
            object.put("imei1", imei1);


            String jsonString = object.toString();
            Log.d(TAG, "Request =====>" + jsonString);
            Log.d(TAG, "URL =====>" + Server_url);
            response = HttpRequest.sendPostRequestJSON(context, Server_url, jsonString.getBytes());

        } catch (JSONException e) {
            // If building the JSON fails, the exception text is returned and the request is never
            // sent; the handler receives it as the failure message.
            return e.toString();
        }
        return validateResponse(response);
    }

    private String validateResponse(String response) {
        Log.d(TAG, "Response =====>" + response.toString());
        String status, msg;

        // Strings starting with "Error:" come from the HTTP helper and are passed through as the
        // failure text.
        if (response.startsWith("Error:")) {
            return response;
        }

        try {
            JSONObject json = new JSONObject(response);

            status = json.optString("STS");
            msg = json.optString("MSG");
            // Both conditions are needed: a 200 whose MSG is anything other than SUCCESS is still
            // handed to handleFailResponse.
            if (status.trim().equals("200") && msg.equalsIgnoreCase("SUCCESS")) {

                // Capitalised "Success" still counts as success because onPostExecute compares
                // ignoring case.
                return "Success";

            } else {
                return Utilities.handleFailResponse(context, status, msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when parsing or any other step inside the try throws.
        return "fail";
    }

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
}
