/*
 * Fetches the registered operator members of one sevakendra and stores them in the local database.
 * execute takes the sevakendraId as its first parameter, and the request body contains only that
 * id. On STS 200, the CONTENT object is mapped with Gson to SevakendraRegiMemModel and passed,
 * with designation_id and attendance_Operator_No_Of_Padadhikari, to
 * dbAdapter.insertViewRegisterMembers. onPostExecute sends the model with arg1 1 on success and
 * the result string with arg1 0 otherwise.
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
import org.vellanor.omssantsang.model.SevakendraRegiMemModel;
import org.vellanor.omssantsang.utils.Utilities;

public class SevakendraRegiMemController extends AsyncTask<String, Void, String> {
    private static final String TAG = "SevakendraRegiMem";
    private final Handler mHandler;
    public Dialog pdialog;
    SevakendraRegiMemModel sevakendraRegiMemModel;
    String response;
    String server_url = "https://api.sample.example/OMSMob/santsangMemberReg/getRegisterOperatorMembers.json";
    Context context;
    DBAdapter dbAdapter;

    public SevakendraRegiMemController(Handler handler, Context contxt, DBAdapter dbAdapter) {
        mHandler = handler;
        context = contxt;
        this.dbAdapter = dbAdapter;
    }

    @Override
    protected void onPreExecute() {
        pdialog = ProgressDialog.show(context, "", "Please wait...", true);
    }

    @Override
    protected String doInBackground(String... params) {
        // Only the first parameter is used, and it is also passed on to validateResponse for the
        // database insert.
        return FetchAttendanceHeaderDataRequest(params[0]);
    }

    private String FetchAttendanceHeaderDataRequest(String sevakendraId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sevakendraId", sevakendraId);
            String jsonReqStr = jsonObject.toString();
            Log.d(TAG, "jsonReqStr " + jsonReqStr);
            response = HttpRequest.sendPostRequestJSON(context, server_url, jsonReqStr.getBytes());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return validateResponse(response, sevakendraId);
    }

    private String validateResponse(String response, String sevakendraId) {
        Log.d("SevakendraRegiMembers", "SevakendraRegiMembers " + response.toString());
        // Transport errors skip parsing and go to the handler unchanged with arg1 0.
        if (response.startsWith("Error:")) {
            return response;
        }
        JSONObject jsnObj;
        String contentPATAMRUDHA_ID, noOfPadadhikari;
        try {
            jsnObj = new JSONObject(response);
            String status = jsnObj.optString("STS");
            String msg = jsnObj.optString("MSG");
            if (status.trim().equals("200")) {
                JSONObject jsonObj = jsnObj.optJSONObject("CONTENT");
                // A 200 without a CONTENT object still returns "Success" without touching the
                // database, so the handler then receives a null model with arg1 1.
                if (jsonObj != null) {
                    sevakendraRegiMemModel = new Gson().fromJson(jsonObj.toString(), SevakendraRegiMemModel.class);
                    // These two values are read straight from the CONTENT JSON, next to the Gson
                    // mapping, and passed separately to the insert.
                    contentPATAMRUDHA_ID = jsonObj.optString("designation_id");
                    noOfPadadhikari = jsonObj.optString("attendance_Operator_No_Of_Padadhikari");

                    if (sevakendraRegiMemModel != null) {
                        // Existing rows are cleared only when the mapped model has a member list.
                        // The insert below runs either way.
                        if (sevakendraRegiMemModel.getSevakendraRegiListBeanList() != null) {
                            dbAdapter.deleteViewRegistredMembers();
                        }
                    }
                    dbAdapter.insertViewRegisterMembers(sevakendraRegiMemModel, sevakendraId, contentPATAMRUDHA_ID, noOfPadadhikari);
                }
                // onPostExecute compares with equalsIgnoreCase, so "Success" matches "success".
                return "Success";
            } else {
                return Utilities.handleFailResponse(context, status, msg);
            }

        } catch (Exception e) {
            // Any exception, including one from Gson or the database calls, gives "fail" and arg1
            // 0.
            e.printStackTrace();
            return "fail";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        pdialog.dismiss();

        Message msg;
        if (result.equalsIgnoreCase("success")) {
            msg = new Message();
            msg.obj = sevakendraRegiMemModel;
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
