/*
 * Uploads every member record in the given list to the capture-selfie endpoint, with one POST per
 * member on a background thread, and then refreshes the icon master data. validateResponse drops a
 * member's local row for STS 200, 519 and 520, turns other statuses into codes and stores messages
 * in fields for the UI step. sendRequest keeps "success" unless some member fails. onPostExecute
 * dismisses the progress dialog and reports the final code to the Handler, passing back the
 * caller's position on success.
 */
package org.vellanor.omssantsang.activity.satsangAttendance.controller;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.satsangAttendance.datahoolder.MemberSantsang;
import org.vellanor.omssantsang.controller.HttpRequest;
import org.vellanor.omssantsang.controller.WebCalls;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.NondaniData;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.Logger;
import org.vellanor.omssantsang.utils.Utilities;

public class MemberSyncController extends AsyncTask<Void, Void, String> {

    public Dialog pdialog;
    private Context c;
    private String response;
    private String resetMsg, mobile_no, otpRunningMsg, meetingRunningMsg;
    /**
     * Echoed back as the success Message obj so the caller knows which item this run was for.
     */
    private int position;
    private ArrayList<MemberSantsang> memberSantsangList;
    private NondaniData nondaniData;
    private Handler mHandler;
    private String Server_url = "https://server.example/OMSMob/santsangMemberReg/captureSelfie.json";
    private String TAG = "MemberSyncController";
    private DBAdapter db;
    private SharedPreferences sharedPreferences;

    public MemberSyncController(Context c, ArrayList<MemberSantsang> memberSantsangList, Handler mHandler, DBAdapter db, int position) {
        this.c = c;
        this.mHandler = mHandler;
        this.db = db;
        response = "";
        this.memberSantsangList = memberSantsangList;
        this.position = position;
        sharedPreferences = c.getApplicationContext().getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE);
    }

    protected void onPreExecute() {
        pdialog = ProgressDialog.show(c, "", "Please wait...", true);

    }

    protected String doInBackground(Void... voids) {
        return sendRequest();
    }

    private String sendRequest() {
        // Each non-success status overwrites result, so the last failing member decides the
        // outcome: with three members returning 200, 507 and 200, result ends as "507". An empty
        // list sends nothing and returns success.
        String result = "success";
        for (MemberSantsang memberSantsang : memberSantsangList) {
            try {
                String requestString = "";
                JSONObject jobject_request = new JSONObject();

                jobject_request.put("sevakendraId", memberSantsang.getSevakendraId());

                jobject_request.put("jangananaId", memberSantsang.getJangananaId());

                jobject_request.put("imei1", memberSantsang.getImei1());

                jobject_request.put("deviceId", memberSantsang.getDeviceId());

                jobject_request.put("deviceType", memberSantsang.getDeviceType());

                jobject_request.put("notificationId", memberSantsang.getNotificationId());

                jobject_request.put("userImage", memberSantsang.getUserImage());

                jobject_request.put("transferReason", memberSantsang.getTransferReason());

                requestString = jobject_request.toString();

                // Each member is posted separately, and a failed status for one member does not
                // stop the loop.
                response = HttpRequest.sendPostRequestJSON(c, Server_url, requestString.getBytes());

                Logger.addlog(c, " Response  : " + response, db);

                String status = validateResponse(response, memberSantsang);
                if (!status.equals("success")) {
                    result = status;
                }

            } catch (JSONException e) {
                // A JSON error returns at once, skipping the remaining members and the icon master
                // refresh below.
                return e.toString();
            }
        }
        // Runs on the background thread after every member has been posted, whatever their
        // statuses were.
        WebCalls webCalls = new WebCalls(c);
        webCalls.getIconMasterData(c);
        return result;
    }

    private String validateResponse(String res, MemberSantsang memberSantsang) {
        Log.d(TAG, "validateResponse: " + res);

        if (res.startsWith("Error:")) {
            return res;
        }

        try {
            JSONObject jobject_response = new JSONObject(res);
            String sts = jobject_response.optString("STS");
            String msg = jobject_response.optString("MSG");
            JSONObject content = jobject_response.optJSONObject("CONTENT");
            if (sts.trim().equals("200")) {
                // A successful upload removes the member from the local table.
                db.deleteMember(memberSantsang.getJangananaId());
                return "success";
            } else if (sts.trim().equals("301")) {
                this.mobile_no = jobject_response.optString("CONTENT");
                return "301";
            } else if (sts.trim().equals("303")) {
                this.otpRunningMsg = msg.toString();
                return "303";
            } else if (sts.trim().equals("408")) {
                this.meetingRunningMsg = msg.toString();
                return "408";
            } else if (sts.trim().equals("507")) {
                String errormsg = c.getString(R.string.error_code_507_msg);
                resetMsg = errormsg;
                return "507";
            } else if (sts.trim().equals("506")) {
                String errormsg = c.getString(R.string.error_code_506);
                resetMsg = errormsg;
                return "506";
            }
            else if (sts.trim().equals("519")) {
                // 519 and 520 also remove the local row, and both report the 506 error text.
                db.deleteMember(memberSantsang.getJangananaId());
                String errormsg = c.getString(R.string.error_code_506);
                resetMsg = errormsg;
                return "519";
            }else if (sts.trim().equals("520")) {
                db.deleteMember(memberSantsang.getJangananaId());
                String errormsg = c.getString(R.string.error_code_506);
                resetMsg = errormsg;
                return "520";
            }else {
                // Other statuses go through Utilities.handleFailResponse, and its return value
                // becomes this member's status.
                return Utilities.handleFailResponse(c, sts, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "Service currently not available";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        pdialog.dismiss();
        if (result.equals("success")) {

            Message m = new Message();
            // position is boxed to an Integer as the obj.
            m.obj = position;
            m.arg1 = 1;
            mHandler.sendMessage(m);
        } else if (result.equalsIgnoreCase("301")) {

            Message m = new Message();
            m.obj = mobile_no;
            m.arg1 = 2;
            mHandler.sendMessage(m);
        } else if (result.equalsIgnoreCase("408")) {
            Message m = new Message();
            m.obj = meetingRunningMsg;
            m.arg1 = 3;
            mHandler.sendMessage(m);
        } else if (result.equalsIgnoreCase("303")) {
            Message m = new Message();
            m.obj = otpRunningMsg;
            m.arg1 = 4;
            mHandler.sendMessage(m);
        } else if (result.equalsIgnoreCase("507")) {
            Message m = new Message();
            m.obj = resetMsg;
            m.arg1 = 5;
            mHandler.sendMessage(m);
        } else if (result.equalsIgnoreCase("506") || result.equalsIgnoreCase("519") || result.equalsIgnoreCase("520")) {
            Message m = new Message();
            m.obj = resetMsg;
            m.arg1 = 6;
            mHandler.sendMessage(m);
        } else {
            // Anything else, such as an Error: reply, the parse-failure text or a
            // handleFailResponse value, is sent as the obj with arg1 0.
            Message m = new Message();
            m.obj = result;
            m.arg1 = 0;
            mHandler.sendMessage(m);
        }
    }
}
