/*
 * Fetches the OTP sender list for the jangananaId passed as the first execute argument and hands
 * the parsed entries to a Handler. doInBackground builds {"jangananaId": id} and posts it.
 * validateResponse maps each element of CONTENT.lstDto to an OtpSenderList with Gson, stamps it
 * with the single CONTENT.isNonPadadhikari value and appends it to otpSenderLists. onPostExecute
 * dismisses the progress dialog and sends arg1 1 with the list as obj, or arg1 0 with the failure
 * text. The list is filled on the background thread and read only in onPostExecute, after that
 * thread has finished.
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

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.OtpSenderList;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.Utilities;

public class OtpSenderListController extends AsyncTask<String,Void,String> {
    Context context;
    String response;
    SharedPreferences mSharedPreferences;
    public Dialog pdialog;
    DBAdapter dbAdapter;

    private String TAG = "OtpSenderListController";
    private Handler mHandler;
    private String Server_url = "https://service.example/OMSMob/registration/getOtpSenderList.json";
    private WebCalls sc;
    /**
     * Filled only by validateResponse. It stays empty when the reply has no CONTENT or no lstDto
     * array, and that case still counts as success.
     */
    private ArrayList<OtpSenderList> otpSenderLists =new ArrayList<>();

    public OtpSenderListController(Handler mHandler, WebCalls sc, Context context,DBAdapter dbAdapter) {
        this.mHandler = mHandler;
        this.sc = sc;
        this.context = context;
        this.dbAdapter = dbAdapter;
        mSharedPreferences = context.getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE);
    }

    @Override
    protected void onPreExecute() {
        pdialog = ProgressDialog.show(context, "", "Please wait...", true);
    }
    @Override
    protected String doInBackground(String... strings) {
        // Reads only strings[0], so execute must be called with the jangananaId as its first
        // argument.
        return OtpSenderListRequest(strings[0]);
    }

    private String OtpSenderListRequest(String jangananaId) {
        JSONObject object = new JSONObject();
        try {
            object.put("jangananaId", jangananaId);
            String requestBody = object.toString();
            Log.d(TAG, "OtpSenderListController Request =====>" + requestBody);

            response=HttpRequest.sendPostRequestJSON(context, Server_url, requestBody.getBytes());
            return validateResponse(response);
        } catch (JSONException e) {
            // Building the request object failed; the exception text becomes the result and
            // reaches the handler with arg1 0.
            return e.toString();
        }
    }

    private String validateResponse(String response) {
        Log.d(TAG, "OtpSenderListController Response =====>" + response.toString());
        if (response.startsWith("Error:")) {
            return response;
        } else {
            try {
                JSONObject jsonRespRoot = new JSONObject(response);
                String status = jsonRespRoot.optString("STS");
                String msg = jsonRespRoot.optString("MSG");
                if (status.trim().equals("200")) {
                    JSONObject jsonContent = jsonRespRoot.optJSONObject("CONTENT");
                    // A 200 reply with missing or empty CONTENT skips parsing but still returns
                    // "Success", so the handler gets an empty list.
                    if(jsonContent!=null && jsonContent.length()>0){
                        String isNonPadadhikari = jsonContent.optString("isNonPadadhikari");
                        JSONArray jsonArray = jsonContent.optJSONArray("lstDto");
                        if(jsonArray!=null) {
                            for (int i = 0; i < jsonArray.length(); i++){
                                JSONObject jobj = jsonArray.getJSONObject(i);
                                OtpSenderList otpSenderList = new Gson().fromJson(jobj.toString(), OtpSenderList.class);

                                // Set after Gson mapping, so every entry carries the same
                                // CONTENT-level value, replacing whatever Gson mapped for that
                                // field.
                                otpSenderList.setIsNonPadadhikari(isNonPadadhikari);

                                otpSenderLists.add(otpSenderList);
                            }
                        }
                    }
                    // onPostExecute compares ignoring case, so this capitalised value matches
                    // "success".
                    return "Success";
                } else {
                    return Utilities.handleFailResponse(context,status,msg);
                }
            } catch(Exception ex){
                ex.printStackTrace();
                // Any parse or Gson failure yields "fail". Entries added before the failure stay
                // in the list but are not delivered, because the list is only sent on success.
                return "fail";
            }
        }

    }
    @Override
    protected void onPostExecute(String result) {
        Log.d(TAG, "================" + result);
        pdialog.dismiss();
        if (result.equalsIgnoreCase("success")) {

            Message msg = new Message();
            msg.obj =otpSenderLists;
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
