/*
 * Background task that fetches the payment schemes by posting an empty JSON body, parses CONTENT
 * with Gson into one GetPaymentSchemaResponse, and hands it to a Handler wrapped in a list.
 * doInBackground does both the request and the status check. An "Error:" reply passes through, and
 * a null reply maps to the 105 text. Status 200 without CONTENT returns MSG, other statuses go to
 * handleFailResponse, and malformed JSON gives the 106 text. A progress dialog spans the call.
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
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.payment.GetPaymentSchemaResponse;
import org.vellanor.omssantsang.utils.Utilities;

public class GetPaymentSchemeController extends AsyncTask<String, String, String> {
    /**
     * Gains at most one element per execution; the list itself is sent as msg.obj on success.
     */
    ArrayList<GetPaymentSchemaResponse> schemaResponse;
    DBAdapter dbAdapter;
    Handler handler;
    Context context;
    String Url = "https://app.service.example/OMSMob/payment/getPaymentSchemesForSatsang.json";
    ProgressDialog progressDialog;
    String response;
    private static final String TAG = "SchemeController";

    public GetPaymentSchemeController(DBAdapter dbAdapter, Handler handler, Context context) {
        this.dbAdapter = dbAdapter;
        this.handler = handler;
        this.context = context;
        schemaResponse = new ArrayList<>();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(context, "Please wait", "Loading...", true);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... strings) {

        // An empty object, so the request body is "{}".
        JSONObject jsonObject = new JSONObject();
        Log.d(TAG, "doInBackground: blank request " + jsonObject);
        response = HttpRequest.sendPostRequestJSON(context, Url, jsonObject.toString().getBytes());
        Log.d(TAG, "doInBackground: " + response);
        if (response != null && response.startsWith("Error:")) {
            return response;
        } else if (response != null) {
            try {
                JSONObject jsonRes = new JSONObject(response);
                String status = jsonRes.optString("STS");
                String msg = jsonRes.optString("MSG");
                // Status is compared ignoring case and without trimming, unlike the other
                // controllers here, which trim and compare exactly.
                if (jsonRes.optString("STS").equalsIgnoreCase("200")) {
                    JSONObject content = jsonRes.optJSONObject("CONTENT");
                    if (content != null) {
                        Gson gson = new Gson();
                        GetPaymentSchemaResponse res = gson.fromJson(content.toString(), GetPaymentSchemaResponse.class);
                        schemaResponse.add(res);
                        return "success";
                    } else {

                        // A 200 without a CONTENT object returns MSG, which onPostExecute then
                        // treats as a failure unless MSG itself is "success".
                        return jsonRes.optString("MSG");
                    }
                } else {
                    return Utilities.handleFailResponse(context, status, msg);
                }
            } catch (JSONException ije) {
                ije.printStackTrace();
                return "HTTP Error: Illegal Argument. Error Code : 106.";
            }
        } else
            return "Error: Please check GPRS availablity or the service is currently unavailable. Error Code : 105.";

    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        progressDialog.dismiss();
        // Only the exact string "success" (any case) yields arg1 1 with the list; any other string
        // becomes msg.obj with arg1 0.
        if (s.equalsIgnoreCase("success")) {
            Message msg = new Message();
            msg.arg1 = 1;
            msg.obj = schemaResponse;
            handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.arg1 = 0;
            msg.obj = s;
            handler.sendMessage(msg);
        }
    }
}
