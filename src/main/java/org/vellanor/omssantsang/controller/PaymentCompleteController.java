/*
 * Sends a payment completion request and, when the server accepts it, deletes the local
 * transaction file and refreshes icon master data. doInBackground serializes the
 * PaymentCompleteRequest with Gson, posts it, and maps the reply to "success" or a message. On a
 * 200 reply, CONTENT fills paymentCompleteResponse, which also carries MSG, for onPostExecute to
 * send with arg1 1. The handler also controls the UI: when it is null, no dialog is shown and no
 * result is delivered, though the request and its side effects still run.
 */
package org.vellanor.omssantsang.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.payment.PaymentCompleteRequest;
import org.vellanor.omssantsang.model.payment.PaymentCompleteResponse;
import org.vellanor.omssantsang.utils.Utilities;

public class PaymentCompleteController extends AsyncTask<String, String, String> {
    private static final String TAG = "PaymentComplete";
    String Url = "https://service.example/OMSMob/payment/pushSantsangRechargeTxnInfo.json";
    PaymentCompleteRequest paymentCompleteRequest;
    DBAdapter dbAdapter;
    String response;
    Handler handler;
    Context context;
    ProgressDialog progressDialog;
    PaymentCompleteResponse paymentCompleteResponse;
    public PaymentCompleteController(DBAdapter dbAdapter, Handler handler, Context context, PaymentCompleteRequest paymentCompleteRequest) {
        this.dbAdapter=dbAdapter;
        this.handler=handler;
        this.context=context;
        this.paymentCompleteRequest=paymentCompleteRequest;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is created only when a handler exists, matching the same check in
        // onPostExecute that guards dismiss.
        if (handler != null) {
            progressDialog = ProgressDialog.show(context,
                    "Please wait",
                    "Loading...", true);
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        String jsonString = new Gson().toJson(paymentCompleteRequest, PaymentCompleteRequest.class);
        Log.d(TAG, "doInBackground: "+jsonString);
        response = HttpRequest.sendPostRequestJSON(context, Url, jsonString.getBytes());
        Log.d(TAG, "doInBackground: "+response);
        if (response.startsWith("Error:")) {
            return response;
        } else {
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Status dispatch works as follows. A 200 reply succeeds only when CONTENT is
                    // present and Gson yields a non-null object. A 401 deletes the transaction
                    // file and returns MSG. A 601 or 602 returns "STS-MSG", so STS "602" with MSG
                    // "Retry later" gives "602-Retry later". Any other status returns MSG.
                    if (jsonObject.optString("STS").equalsIgnoreCase(
                            "200")) {
                        JSONObject jsoncontent = jsonObject
                                .optJSONObject("CONTENT");
                        if (jsoncontent != null) {
                            paymentCompleteResponse = new Gson().fromJson(
                                    jsoncontent.toString(),
                                    PaymentCompleteResponse.class);
                            if (paymentCompleteResponse != null) {
                                paymentCompleteResponse.setMsg(jsonObject.optString("MSG"));
                                // These side effects run on the background thread before "success"
                                // is returned. The getIconMasterData reply is not inspected, so it
                                // does not change the result.
                                Utilities.deleteTranstnFile(context);
                                WebCalls webCalls = new WebCalls(context);
                                webCalls.getIconMasterData(context);
                                return ("success");
                            }
                            // Gson produced null from CONTENT, so the server message is reported
                            // as a failure.
                            return (jsonObject.optString("MSG"));
                        }
                    }
                    else if (jsonObject.optString("STS").equalsIgnoreCase(
                            "401")) {
                        // A 401 clears the transaction file just as success does, but the message
                        // goes to the handler with arg1 0.
                        Utilities.deleteTranstnFile(context);
                        return (jsonObject.optString("MSG"));
                    }else if (jsonObject.optString("STS").equalsIgnoreCase("601") || jsonObject.optString("STS").equalsIgnoreCase("602")){
                        return (  jsonObject.optString("STS") + "-" + jsonObject.optString("MSG"));
                    }
                    else {
                        return (jsonObject.optString("MSG"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return ("HTTP Error: Illegal Argument. Error Code : 106.");
                }
            }
            // Also reached when STS is 200 but CONTENT is missing, so that case reports this code
            // 105 text.
            return ("Error: Please check GPRS availablity or the service is currently unavailable. Error Code : 105.");
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (handler != null) {
            progressDialog.dismiss();
            // Only "success", in any case, sends arg1 1 with the parsed response. Every other
            // string, including "601-..." texts, is sent as obj with arg1 0.
            if (s.equalsIgnoreCase("success")) {
                Message message = new Message();
                message.arg1 = 1;
                message.obj = paymentCompleteResponse;
                handler.sendMessage(message);
            } else {
                Message message = new Message();
                message.arg1 = 0;
                message.obj = s;
                handler.sendMessage(message);
            }
        }
    }
}
