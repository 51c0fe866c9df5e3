/*
 * Sends a completed payment's details to the server in the background and reports the outcome to a
 * UI Handler. The request object given to the constructor is serialized with Gson and posted as
 * JSON. doInBackground turns the reply into either the literal "success" or an error or server
 * message string, and on success it keeps the parsed PaymentCompleteResponse in a field.
 * onPostExecute runs on the main thread and builds one Message for the handler from that result
 * and the field. As an AsyncTask, each instance can be executed only once.
 */
package org.vellanor.omssantsang.activity.payment.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.vellanor.omssantsang.controller.HttpRequest;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.payment.PaymentCompleteRequest;
import org.vellanor.omssantsang.model.payment.PaymentCompleteResponse;
import org.vellanor.omssantsang.utils.Utilities;

public class TransactionStatusController extends AsyncTask<String, String, String> {

    private String Url = "https://payments.example/OMSMob/payment/pushSantsangRechargeTxnInfo.json";
    private String response;
    private PaymentCompleteRequest paymentCompleteRequest;
    private Handler handler;
    private DBAdapter dbAdapter;
    private Context context;
    /**
     * Set only when the server answers STS 200 with a CONTENT object; onPostExecute forwards it
     * when the result is "success".
     */
    private PaymentCompleteResponse paymentCompleteResponse;
    private String flow;
    private static final String TAG = "TransactionStatusController";

    public TransactionStatusController(DBAdapter dbAdapter, Handler handler, Context context, PaymentCompleteRequest paymentCompleteRequest, String flow) {
        this.dbAdapter = dbAdapter;
        this.handler = handler;
        this.context = context;
        this.paymentCompleteRequest = paymentCompleteRequest;
        this.flow = flow;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public String doInBackground(String... data) {
        // The execute arguments in data are not read; the body comes only from the request passed
        // to the constructor.
        String jsonString = new Gson().toJson(paymentCompleteRequest, PaymentCompleteRequest.class);
        Log.d("TransactionStatus", "doInBackground: " + jsonString);
        response = HttpRequest.sendPostRequestJSON(context, Url, jsonString.getBytes());
        Log.d("TransactionStatus", "doInBackground: " + response);

        // A reply starting with "Error:" is passed through unchanged as the failure text the
        // handler will show.
        if (response.startsWith("Error:")) {
            return response;
        } else {
            if (response != null) {

                try {
                    JSONObject json = new JSONObject(response);
                    // STS holds the status code as a string. A 200 with a CONTENT object yields
                    // "success", while a 200 without CONTENT is reported as error code 105.
                    if (json.optString("STS").equalsIgnoreCase("200")) {
                        JSONObject jsonObj = json.optJSONObject("CONTENT");
                        if (jsonObj != null) {
                            paymentCompleteResponse = new Gson().fromJson(jsonObj.toString(), PaymentCompleteResponse.class);

                            if (paymentCompleteResponse != null) {
                                // The top-level MSG is copied into the response so the handler
                                // receives the server's message together with the parsed object.
                                paymentCompleteResponse.setMsg(json.optString("MSG"));
                                return "success";
                            } else {
                                return json.optString("MSG");
                            }
                        } else {
                            return "Error: Please check GPRS availablity or the service is currently unavailable. Error Code : 105.";
                        }
                    } else if (json.optString("STS").equalsIgnoreCase("401")) {

                        // On 401 the local transaction file is removed through Utilities before
                        // the server's message is returned.
                        Utilities.deleteTranstnFile(context);

                        return json.optString("MSG");

                    } else if (json.optString("STS").equalsIgnoreCase("601") || json.optString("STS").equalsIgnoreCase("602")) {
                        // The status code is kept as a prefix so a receiver can tell these codes
                        // from other failures by the first characters; for example, STS "601" with
                        // MSG "Session expired" gives "601-Session expired".
                        return json.optString("STS") + "-" + json.optString("MSG");
                    } else {

                        return json.optString("MSG");

                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    // Any reply that is not valid JSON ends here with error code 106.
                    return "HTTP Error: Illegal Argument. Error Code : 106.";

                }

            } else {
                return "Error: Please check GPRS availablity or the service is currently unavailable. Error Code : 105.";

            }
        }

    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        // With no handler the result is dropped. On "success" the message has arg1 1 and the
        // PaymentCompleteResponse as obj. Every other result has arg1 0 and the string itself as
        // obj, so receivers must check arg1 before casting obj.
        if (handler != null) {

            if (result.equalsIgnoreCase("success")) {
                Message uiMessage = new Message();
                uiMessage.arg1 = 1;
                uiMessage.obj = paymentCompleteResponse;
                handler.sendMessage(uiMessage);
            } else {
                Message uiMessage = new Message();
                uiMessage.arg1 = 0;
                uiMessage.obj = result;
                handler.sendMessage(uiMessage);
            }
        }

    }
}
