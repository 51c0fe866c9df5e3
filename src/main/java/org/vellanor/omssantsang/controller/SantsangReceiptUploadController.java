/*
 * Uploads a receipt image for one santsang record as an AsyncTask. The bitmap is encoded as a
 * base64 PNG data URI and posted with the id. validateResponse reads STS and MSG; on status 200 it
 * keeps MSG, starts a refresh of icon master data through WebCalls and returns "Success".
 * onPostExecute dismisses the progress dialog and sends the Handler arg1 1 with the server
 * message, or arg1 0 with the failure text.
 */
package org.vellanor.omssantsang.controller;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONObject;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.Utilities;

/**
 * The String params given to execute are not read; all inputs come from the constructor.
 */
public class SantsangReceiptUploadController  extends AsyncTask<String, Void, String> {

    private Handler mHandler;
    private String Server_url = "https://mobile-backend.example/OMSMob/santsangView/uploadSantsangReceipt.json";
    private String TAG = "SantsangReceiptUploadController";
    SharedPreferences mSharedPreferences;
    public Dialog pdialog;
    String response;
    private String skid;
    private Bitmap skidImage;
    Context context;
    /**
     * MSG from a 200 reply, set on the background thread and read in onPostExecute.
     */
    private String message;
    DBAdapter dbAdapter;
    public SantsangReceiptUploadController(Handler handler, Context context,  String skid, Bitmap skidImage) {
        this.mHandler = handler;
        this.context=context;
        this.skid=skid;
        this.skidImage=skidImage;
        mSharedPreferences = context.getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE);

    }
    @Override
    protected void onPreExecute() {
        pdialog = ProgressDialog.show(context, "", "Please wait...", true);
    }

    @Override
    protected String doInBackground(String... params) {
        return ApprovalStatusRequest();
    }

    @Override
    protected void onPostExecute(String Result) {
        pdialog.dismiss();
        // The match ignores case because validateResponse returns "Success" with a capital letter.
        if (Result.equalsIgnoreCase("success")) {
            Message m = new Message();
            m.obj = message;
            m.arg1 = 1;
            mHandler.sendMessage(m);

        } else {
            Message m = new Message();
            m.obj = Result;
            m.arg1 = 0;
            mHandler.sendMessage(m);
        }
    }


    private String validateResponse(String response) {
        Log.d(TAG, "SantsangReceiptUploadController Response =====>"+response.toString());

        if (response.startsWith("Error:"))
            return response;

        try {

            JSONObject jsonRes = new JSONObject(response);

            String status = jsonRes.optString("STS");
            String message = jsonRes.optString("MSG");
            if (status.trim().equals("200")) {
                this.message=message;
                // Runs on the background thread, before the Handler is notified.
                new WebCalls(context).getIconMasterData(context);
                return "Success";
            }else{
                return Utilities.handleFailResponse(context,status,message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when parsing the reply throws.
        return "fail";

    }

    private String ApprovalStatusRequest() {
        try {

            // Post data
            JSONObject postDatamsg = new JSONObject();
            postDatamsg.put("santsangId", skid );
            // The prefix wraps the base64 text from Utilities.bitmapToBase64 as a PNG data URI.
            postDatamsg.put("santsangReceiptImg", "data:image/png;base64,"+Utilities.bitmapToBase64(skidImage) );

            String postData = postDatamsg.toString();
            Log.d(TAG, "SantsangReceiptUploadController Request =====>"+postData);
            response = HttpRequest.sendPostRequestJSON(context, this.Server_url, postData.getBytes());
            Log.d(TAG, "AartiApprovalStatusResponse: "+response);
            return validateResponse(response);
        } catch (Exception e) {
            // Any failure while building or sending the request returns the exception text, which
            // is sent with arg1 0.
            return e.toString();
        }

    }



}
