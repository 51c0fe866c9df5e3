/*
 * Loads payment history for the first sevakendra stored locally and passes it to a Handler. The
 * background step builds {"sevakendraId": ...} from the first entry of DBAdapter.getSevakendras()
 * and posts it. validateResponse turns the CONTENT of a 200 reply into a PaymentHistoryModel with
 * Gson. onPostExecute dismisses the progress dialog and sends arg1 1 with the model, or arg1 0
 * with the failure text.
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

import org.json.JSONException;
import org.json.JSONObject;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.PaymentHistoryModel;
import org.vellanor.omssantsang.utils.Utilities;

public class PaymentHistoryController extends AsyncTask<String,Void,String> {

    Context context;
    String response;
    public Dialog pdialog;
    DBAdapter dbAdapter;

    private final Handler mHandler;
    PaymentHistoryModel paymentHistoryModel;

    public PaymentHistoryController(Handler mHandler, Context context, DBAdapter mdb) {
        this.mHandler = mHandler;
        this.context = context;
        this.dbAdapter=mdb;
    }

    @Override
    protected void onPreExecute() {
        pdialog = ProgressDialog.show(context, "", "Please wait...", true);
    }

    @Override
    protected String doInBackground(String... strings) {
        // The execute arguments are ignored; the request is built entirely from the database.
        return FetchAttendanceHeaderDataRequest();
    }
    private String FetchAttendanceHeaderDataRequest() {
        String Url = "https://service.example/OMSMob/payment/santsangPaymentHistory.json";
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the first sevakendra returned by getSevakendras is used, and the request needs
            // that entry to exist.
            jsonObject.put("sevakendraId", dbAdapter.getSevakendras().get(0).getSevakendraId());
        } catch (JSONException e) {
            // If put fails, the request is still sent, just without sevakendraId.
            e.printStackTrace();
        }
        String jsonString = jsonObject.toString();
        response = HttpRequest.sendPostRequestJSON(this.context, Url, jsonString.getBytes());
        return validateResponse(response);
    }

    private String validateResponse(String response) {
        Log.d("PaymentHistory", "PaymentHistory " + response.toString());
        if (response.startsWith("Error:")) {
            return response;
        } else {
            try {
                JSONObject jsonRespRoot = new JSONObject(response);
                String status = jsonRespRoot.optString("STS");
                String msg = jsonRespRoot.optString("MSG");
                if (status.trim().equals("200")) {
                    JSONObject jsonContent= jsonRespRoot.optJSONObject("CONTENT");
                    // With no CONTENT the result is still "Success", and the handler receives arg1
                    // 1 with a null model.
                    if(jsonContent!=null){
                        paymentHistoryModel = new Gson().fromJson(
                                jsonContent.toString(),
                                PaymentHistoryModel.class);
                    }

                    return "Success";
                } else{
                    // Any non-200 status is turned into a message by Utilities.handleFailResponse,
                    // and that message is delivered with arg1 0.
                    return Utilities.handleFailResponse(context,status,msg);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any parse or Gson mapping exception is reported as the plain text "fail".
                return "fail";
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        pdialog.dismiss();
        if (result.equalsIgnoreCase("success")) {
            Message msg = new Message();
            msg.obj = paymentHistoryModel;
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
