/*
 * Sends a payment initiation request and routes the server status to a Handler through distinct
 * arg1 codes. doInBackground posts the Gson form of PaymentInitiateRequest and reduces the reply
 * to "success", a bare status code ("301", "300" or "500") or a message. onPostExecute maps
 * "success" to arg1 1 with the parsed PaymentInititateResponse, and "301" to arg1 2 with the saved
 * MSG. "300" becomes arg1 3 and "500" becomes arg1 4, each with the status text; anything else is
 * arg1 0. Both the dialog and the handler are used without null checks, so both a context that can
 * host a dialog and a handler are required.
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
import org.vellanor.omssantsang.model.payment.PaymentInitiateRequest;
import org.vellanor.omssantsang.model.payment.PaymentInititateResponse;

public class PaymentInitiateController extends AsyncTask<String, String, String> {
    private static final String TAG = "PaymentInitiateControll";
    String Url = "https://service.example/OMSMob/payment/getSantasangRechargeTxnMetaInfo.json";
    PaymentInitiateRequest paymentInitiateRequest;
    DBAdapter dbAdapter;
    String response;
    Handler handler;
    Context context;
    ProgressDialog progressDialog;
    PaymentInititateResponse paymentInititateResponse;
    /**
     * Holds the MSG of a 301 reply for onPostExecute; doInBackground itself returns only the
     * status code in that case.
     */
    String failedMsg;
    public PaymentInitiateController(DBAdapter dbAdapter, Handler handler, Context context, PaymentInitiateRequest paymentInitiateRequest) {
        this.dbAdapter=dbAdapter;
        this.handler=handler;
        this.context=context;
        this.paymentInitiateRequest=paymentInitiateRequest;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
            progressDialog = ProgressDialog.show(context,
                    "Please wait",
                    "Loading...", true);
            progressDialog.show();
    }

    @Override
    protected String doInBackground(String... strings) {
        String jsonString = new Gson().toJson(paymentInitiateRequest, PaymentInitiateRequest.class);
        Log.d(TAG, "doInBackground: "+jsonString);
        response = HttpRequest.sendPostRequestJSON(context, Url, jsonString.getBytes());
        Log.d(TAG, "doInBackground: "+response);
        // A null reply skips this branch and reaches the code 105 unavailability message in the
        // else below.
        if (response != null && response.startsWith("Error:")) {
            return response;
        } else {
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optString("STS").equalsIgnoreCase(
                            "200")) {
                        // A missing CONTENT becomes the text "null" via String.valueOf, and Gson
                        // maps that to null. In that case a 200 reply falls through to returning
                        // MSG.
                        paymentInititateResponse = new Gson().fromJson(
                                String.valueOf(jsonObject.opt("CONTENT")),
                                PaymentInititateResponse.class);
                        if (paymentInititateResponse != null) {
                            return ("success");
                        }
                        return (jsonObject.optString("MSG"));
                    } else if (jsonObject.optString("STS").equalsIgnoreCase("301")){
                        failedMsg = jsonObject.optString("MSG");
                        return (jsonObject.optString("STS"));
                    } else if (jsonObject.optString("STS").equalsIgnoreCase("300")){
                        return (jsonObject.optString("STS"));
                    }
                     else if (jsonObject.optString("STS").equalsIgnoreCase("500")) {
                        return (jsonObject.optString("STS"));

                    }else {
                        return (jsonObject.optString("MSG"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return ("HTTP Error: Illegal Argument. Error Code : 106.");
                }
            } else {
                return ("Error: Please check GPRS availablity or the service is currently unavailable. Error Code : 105.");
            }
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
            progressDialog.dismiss();
            // Comparisons ignore case. arg1 values 1 to 4 each mark one outcome, and 0 covers
            // errors and plain server messages.
            if (s.equalsIgnoreCase("success")) {
                Message message = new Message();
                message.arg1 = 1;
                message.obj = paymentInititateResponse;
                handler.sendMessage(message);
            } else if (s.equalsIgnoreCase("301")) {
                Message message = new Message();
                message.arg1 = 2;
                message.obj = failedMsg;
                handler.sendMessage(message);
            }else if (s.equalsIgnoreCase("300")) {
                Message message = new Message();
                message.arg1 = 3;
                message.obj = s;
                handler.sendMessage(message);
            }else if (s.equalsIgnoreCase("500")) {
                Message message = new Message();
                message.arg1 = 4;
                message.obj = s;
                handler.sendMessage(message);
            }
            else {
                Message message = new Message();
                message.arg1 = 0;
                message.obj = s;
                handler.sendMessage(message);
            }

    }
}
