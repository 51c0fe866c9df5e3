/*
 * Runs one of four member-registration calls on a background thread: register, send OTP, resend
 * OTP or verify OTP. The APITYPE passed to the constructor chooses the call, and the constructor
 * also fixes the endpoint URL and which ids are kept. sendRequest builds the JSON body for that
 * type plus device fields, posts it through HttpRequest and logs both sides. validateResponse
 * parses STS, fills a NondaniData (and, for registration, the static UserLoginData fields) and
 * stores message text in fields. onPostExecute then dismisses the progress dialog and either posts
 * a Message whose arg1 and obj depend on the result code or clears the session for results
 * starting with 601 or 602.
 */
package org.vellanor.omssantsang.activity.satsangAttendance.controller;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.UserLoginData;
import org.vellanor.omssantsang.controller.HttpRequest;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.NondaniData;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.Logger;
import org.vellanor.omssantsang.utils.Utilities;

public class MemberRegistrationController extends AsyncTask<Void, Void, String> {

    /**
     * Selects the endpoint in the constructor and the request fields in sendRequest; each of the
     * four constants has its own case in both switches.
     */
    public enum APITYPE {NondaniFragment, MemberOTPFragment, Resend_OTPFragment, Verify_OTPFragment}

    public Dialog pdialog;
    /**
     * Filled by validateResponse on the background thread and read by onPostExecute; each one is
     * the obj for a particular result code.
     */
    private String response, resetMsg, mobile_no, otpRunningMsg, meetingRunningMsg;
    private Context c;
    private NondaniData nondaniData;
    private Handler mHandler;
    /**
     * Base path only; the constructor replaces it with a full endpoint for every APITYPE.
     */
    private String Server_url = "https://server.example/OMSMob/";
    private String TAG = "MemberRegistrationController";
    private APITYPE apitype;
    private DBAdapter db;
    private String strsevakendraId = "", password = "", mobileNumber, otp = "", name = "", strjanagananaId = "";
    private SharedPreferences sharedPreferences;
    private String apkversion, imei;

    public MemberRegistrationController(Context c, APITYPE apitype, String strjanagananaId
            , String strsevakendraId, String otp, String imei, Handler mHandler, DBAdapter db, String apkversion) {
        this.c = c;
        this.mHandler = mHandler;
        this.db = db;
        this.apitype = apitype;
        // Kept so that onPostExecute can clear the Authorization entry when a 601 or 602 result
        // arrives.
        sharedPreferences = c.getApplicationContext().getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE);
        this.apkversion = apkversion;
        this.imei = imei;
        this.strjanagananaId = strjanagananaId;
        // strjanagananaId is stored for every type above; the cases add the sevakendra id and URL,
        // and only Verify_OTPFragment keeps the otp.
        switch (apitype) {
            case NondaniFragment: {
                this.strsevakendraId = strsevakendraId;
                Server_url = "https://server.example/OMSMob/santsangMemberReg/register.json";
                break;
            }
            case MemberOTPFragment: {
                this.strsevakendraId = strsevakendraId;
                this.strjanagananaId = strjanagananaId;
                Server_url = "https://server.example/OMSMob/santsangMemberReg/sendOTP.json";
                break;
            }
            case Resend_OTPFragment: {
                this.strsevakendraId = strsevakendraId;
                this.strjanagananaId = strjanagananaId;
                Server_url = "https://server.example/OMSMob/santsangMemberReg/resendOTP.json";
                break;
            }
            case Verify_OTPFragment: {
                this.strsevakendraId = strsevakendraId;
                this.strjanagananaId = strjanagananaId;
                this.otp = otp;
                Server_url = "https://server.example/OMSMob/santsangMemberReg/verifyOTP.json";
                break;
            }
        }
    }

    protected void onPreExecute() {
        pdialog = ProgressDialog.show(c, "", "Please wait...", true);

    }

    protected String doInBackground(Void... voids) {
        return sendRequest();
    }

    private String sendRequest() {
        try {
            String requestString = "";
            JSONObject jobject_request = new JSONObject();
            switch (apitype) {
                // registration falls through to also send the id and app version
                case NondaniFragment: {
                    jobject_request.put("sevakendraId", strsevakendraId);
                }
                case MemberOTPFragment:
                case Resend_OTPFragment: {
                    jobject_request.put("jangananaId", strjanagananaId);
                    jobject_request.put("apkVersion",apkversion);
                    break;
                }
                // Verification sends the otp and id but, unlike the other three types, no
                // apkVersion.
                case Verify_OTPFragment: {
                    jobject_request.put("otp", otp);
                    jobject_request.put("jangananaId", strjanagananaId);
                    break;
                }
            }
            // These device fields are added for every type: imei1 comes from Utilities.getImeiNo,
            // while deviceId, deviceType and notificationId are fixed strings.
            String imeiNo = Utilities.getImeiNo(c);
            jobject_request.put("imei1", imeiNo);
            jobject_request.put("deviceId", "12:34:56:78:91:20");
            jobject_request.put("deviceType", "Android");
            jobject_request.put("notificationId", "1234567890");
            requestString = jobject_request.toString();

            // Request and response are always written through Logger; with LOG_ENABLE set, they
            // are also printed to logcat and written through Logger a second time.
            Logger.addlog(c, " Request: " +requestString , db);
            response = HttpRequest.sendPostRequestJSON(c, Server_url, requestString.getBytes());
            Logger.addlog(c, " Response  : " +response , db);
            if (Constants.LOG_ENABLE) {
                Log.d(TAG, "MemberRegistrationController: " + requestString);
                Logger.addlog(c, " Request: " +requestString , db);
                Logger.addlog(c, " Response: " +response , db);
            }

            return validateResponse(response);

        } catch (JSONException e) {
            return e.toString();
        }
    }

    private String validateResponse(String res) {
        Log.d(TAG, "validateResponse: " + res);

        // HttpRequest failures prefixed with Error: skip parsing and reach onPostExecute's final
        // branch as the message.
        if (res.startsWith("Error:")) {
            return res;
        }

        try {
            JSONObject jobject_response = new JSONObject(res);
            String sts = jobject_response.optString("STS");
            String msg = jobject_response.optString("MSG");
            JSONObject content = jobject_response.optJSONObject("CONTENT");
            // A new NondaniData is made for each reply, so the handler receives only fields from
            // this response, or an object with nothing set when CONTENT is absent or empty.
            nondaniData = new NondaniData();
            if (sts.trim().equals("200")) {
                // Only registration copies the reply into the static UserLoginData fields; the
                // other types fill nondaniData only.
                switch (apitype) {
                    case NondaniFragment: {
                        Log.v(TAG, "validateResponse for NondaniFragment - saving response data to temp preferences..");
                        if (content == null) {
                            break;
                        }
                        UserLoginData.jnsmId = content.optString("jangananaid");
                        UserLoginData.name = content.optString("name");
                        UserLoginData.mobileNo = content.optString("mobileNo");
                        break;
                    }
                }
                if (content != null && (content.toString() != "null") && (content.toString() != "") && (content.length() != 0)) {
                    JSONObject data = new JSONObject(content.toString());

                    // optString returns an empty string for missing keys, so each setter gets ""
                    // rather than null when the server omits a field.
                    nondaniData.setName(data.optString("name"));
                    nondaniData.setJangananaId(data.optString("jangananaid"));
                    nondaniData.setMobileNo(data.optString("mobileNo"));
                    nondaniData.setAppVersion(data.optString("appVersion"));
                    nondaniData.setAppVersionBeta(data.optString("appVersionBeta"));
                    nondaniData.setAppUrl(data.optString("appUrl"));
                    nondaniData.setSevakendra_id(data.optString("newSevakendraId"));
                    nondaniData.setSevakendra(data.optString("newSevakendraName"));
                    nondaniData.setSevakendraPeethName(data.optString("sevakendraPeethName"));
                    nondaniData.setTransferMessage(data.optString("transferMessage"));
                    nondaniData.setExistingSevakendraName(data.optString("existingSevakendraName"));
                    nondaniData.setExistingSevakendraId(data.optString("existingSevakendraId"));
                    // A mobile number of "0" overrides success: resetMsg gets the update-mobile
                    // text and the result becomes "000", which onPostExecute sends with arg1 0
                    // instead of 1.
                    if(TextUtils.equals(data.optString("mobileNo"), "0")){
                        String errormsg = c.getString(R.string.error_code_507_msg);
                        resetMsg = c.getResources().getString(R.string.update_mobile);
                        return "000";
                    }
                }
                return "success";
            } else if (sts.trim().equals("520")) {
                switch (apitype) {
                    case NondaniFragment: {
                        Log.v(TAG, "validateResponse for NondaniFragment - saving response data to temp preferences..");
                        UserLoginData.jnsmId = strjanagananaId;
                        if (content == null) {
                            break;
                        }
                        UserLoginData.name = content.optString("userName");
                        UserLoginData.mobileNo = content.optString("mobileNo");
                        break;
                    }
                }
                if (content != null && (content.toString() != "null") && (content.toString() != "") && (content.length() != 0)) {
                    JSONObject data = new JSONObject(content.toString());

                    nondaniData.setName(data.optString("userName"));
                    nondaniData.setJangananaId(strjanagananaId);
                    nondaniData.setMobileNo(data.optString("mobileNo"));
                    nondaniData.setAppVersion(data.optString("appVersion"));
                    nondaniData.setAppVersionBeta(data.optString("appVersionBeta"));
                    nondaniData.setAppUrl(data.optString("appUrl"));
                    nondaniData.setSevakendra_id(data.optString("newSevakendraId"));
                    // In this branch sevakendraName fills the sevakendra field and
                    // newSevakendraName goes to setSevakendraName, a different key mapping from
                    // the 200 branch.
                    nondaniData.setSevakendra(data.optString("sevakendraName"));
                    nondaniData.setSevakendraPeethName(data.optString("sevakendraPeethName"));
                    nondaniData.setSevakendraName(data.optString("newSevakendraName"));
                    nondaniData.setExistingSevakendraName(data.optString("existingSevakendraName"));
                    nondaniData.setExistingSevakendraId(data.optString("existingSevakendraId"));
                    if(TextUtils.equals(data.optString("mobileNo"), "0")){
                        String errormsg = c.getString(R.string.error_code_507_msg);
                        resetMsg = c.getResources().getString(R.string.update_mobile);
                        return "000";
                    }
                }
                return "success";
            } else if (sts.trim().equals("301")) {
                // For 301 the whole CONTENT value is read as a string and later sent as the
                // Message obj.
                this.mobile_no = jobject_response.optString("CONTENT");
                return "301";
            }
            else if (sts.trim().equals("303")) {
                this.otpRunningMsg = msg.toString();
                return "303";
            }
            else if (sts.trim().equals("408")) {
                this.meetingRunningMsg = msg.toString();
                return "408";
            }
            else if (sts.trim().equals("507")) {
                // From here on, resetMsg holds localized resource text rather than the server's
                // MSG.
                String errormsg = c.getString(R.string.error_code_507_msg);
                resetMsg = errormsg;
                return "507";
            }
            else if (sts.trim().equals("506")) {
                String errormsg = c.getString(R.string.error_code_506);
                resetMsg = errormsg;
                return "506";
            }
            else if (sts.trim().equals("519")) {
                resetMsg = c.getString(R.string.STR_ERROR_DUPLICATE_JANAGANANA_NO);
                return "519";
            }
            else if (sts.trim().equals("404")) {
                resetMsg = c.getString(R.string.str_invalid_jid);
                return "404";
            }
            else {
                // Any other STS is passed to Utilities.handleFailResponse, and its return value
                // reaches onPostExecute as the result; it is the only source here of results
                // starting with 601 or 602.
                return Utilities.handleFailResponse(c,sts,msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // JSON parse errors and any other exception while reading the reply become this fixed
            // text, sent through the final branch.
            return "Service currently not available";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        pdialog.dismiss();
        // arg1 codes: 1 for success with nondaniData as obj, 2 for 301, 3 for 408, 4 for 303, 5
        // for 507, 6 for 506, 519 and 404, and 0 for 520, 500, 000 and anything else.
        if (result.equals("success")) {

            Message m = new Message();
            m.obj = nondaniData;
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
        }else if (result.equalsIgnoreCase("303")) {
            Message m = new Message();
            m.obj = otpRunningMsg;
            m.arg1 = 4;
            mHandler.sendMessage(m);
        }else if (result.equalsIgnoreCase("507")) {
            Message m = new Message();
            m.obj = resetMsg;
            m.arg1 = 5;
            mHandler.sendMessage(m);
        } else if (result.equalsIgnoreCase("506")) {
            Message m = new Message();
            m.obj = resetMsg;
            m.arg1 = 6;
            mHandler.sendMessage(m);
        }
        else if (result.startsWith("601") || result.startsWith("602")) {
            // token expired: clear the session and local data
            sharedPreferences.edit().putString("Authorization", "").apply();
            // No Message is sent in this case, so the handler gets no callback and the token alert
            // box takes over.
            db.deleteUserData();
            db.deleteSamitiMaster();
            db.deletePendingApproval();
            Utilities.showTokenExpireAlertBox(c, result);
        }
        else if (result.equalsIgnoreCase("519")) {
            Message m = new Message();
            m.obj = resetMsg;
            m.arg1 = 6;
            mHandler.sendMessage(m);
        }
        else if (result.equalsIgnoreCase("520")) {
            Message m = new Message();
            m.obj = resetMsg;
            m.arg1 = 0;
            mHandler.sendMessage(m);
        } else if (result.equalsIgnoreCase("404")) {
            Message m = new Message();
            m.obj = resetMsg;
            m.arg1 = 6;
            mHandler.sendMessage(m);
        }
        else if (result.equalsIgnoreCase("500")) {
            Message m = new Message();
            m.obj = resetMsg;
            m.arg1 = 0;
            mHandler.sendMessage(m);
        } else if (result.equalsIgnoreCase("000")) {
            Message m = new Message();
            m.obj = resetMsg;
            m.arg1 = 0;
            mHandler.sendMessage(m);
        } else {
            // The fallback sends the raw result text, such as an Error: reply, the parse-failure
            // text or a handleFailResponse value that no branch above matches.
            Message m = new Message();
            m.obj = result;
            m.arg1 = 0;
            mHandler.sendMessage(m);
        }
    }

}
