/*
 * Runs one step of the santsang registration flow or the MPIN-reset flow off the UI thread, then
 * reports the outcome to a Handler. The constructor picks an endpoint path from an APITYPE and
 * keeps only the inputs that call needs. onPreExecute shows a blocking progress dialog.
 * doInBackground builds and posts the JSON body in sendLoginRequest, and validateResponse turns
 * the server's STS code into a short result string while filling nondaniData, shared preferences
 * and UserLoginData. onPostExecute maps that string to a Message: arg1 tells the caller which case
 * happened and obj carries the matching payload. mobile_no, resetMsg and the two running messages
 * are written on the worker thread and read later in onPostExecute, so each holds a value only for
 * the status that set it.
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

import org.json.JSONException;
import org.json.JSONObject;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.UserLoginData;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.NondaniData;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.Logger;
import org.vellanor.omssantsang.utils.Utilities;

/**
 * Takes no execute parameters. The String result is "success", a status-code string such as "301",
 * or a failure text, and onPostExecute branches on it.
 */
public class SantsangRegistrationController extends AsyncTask<Void, Void, String> {

    /**
     * Filled only when the server returns 200 with a non-empty CONTENT object. It is sent as
     * msg.obj with arg1 1.
     */
    NondaniData nondaniData;
    public Dialog pdialog;
    String response;
    /**
     * Holds only the base path. The constructor appends one endpoint per APITYPE, so each instance
     * posts to exactly one URL.
     */
    private String Server_url = "https://api.sample.example/OMSMob/";
    private String TAG = "RegisterController";
    String mobileNumber;
    private Handler mHandler;
    private Context context;
    /**
     * Start out empty. The constructor overwrites only the ones the chosen APITYPE uses, and
     * sendLoginRequest puts only those into the body.
     */
    String pravachanLanguage = "", strsevakendraId = "", password = "", otp = "", name = "", strjanagananaId = "";
    /**
     * Each is set by validateResponse for particular STS values and becomes msg.obj for arg1
     * values 2 to 7.
     */
    private String mobile_no, meetingRunningMsg, otpRunningMsg, resetMsg;
    DBAdapter db;
    APITYPE apitype;
    SharedPreferences sharedPreferences;
    String apkversion;

    /**
     * Arguments the chosen APITYPE does not use are ignored. For example, NondaniFragment keeps
     * only strsevakendraId here, plus apkversion, which is stored for every type.
     */
    public SantsangRegistrationController(Context contxt, APITYPE apitype, String strsevakendraId,
                                          String strjanagananaId, String otp, String password, String pravachanLanguage,
                                          Handler handler, DBAdapter db, String apkversion) {
        context = contxt;
        mHandler = handler;
        this.db = db;
        this.apitype = apitype;
        // This is the same Prefs file that validateResponse later writes the temp_Pref and
        // registration keys into.
        this.sharedPreferences = contxt.getApplicationContext().getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE);
        this.apkversion = apkversion;

        // Cases come in pairs: the santsangReg endpoints serve first registration and the
        // santsangMpin endpoints serve the Forget_ flow. Each pair keeps the same inputs step for
        // step: register, send OTP, resend OTP, verify OTP, set MPIN.
        switch (apitype) {
            case NondaniFragment:
                this.strsevakendraId = strsevakendraId;
                Server_url = Server_url + "santsangReg/register.json";
                break;
            case OTPFragment:
                this.strsevakendraId = strsevakendraId;
                this.strjanagananaId = strjanagananaId;
                Server_url = Server_url + "santsangReg/sendOTP.json";
                break;
            case Resend_OTPFragment:
                this.strsevakendraId = strsevakendraId;
                this.strjanagananaId = strjanagananaId;
                Server_url = Server_url + "santsangReg/resendOTP.json";
                break;
            case Verify_OTPFragment:
                this.strsevakendraId = strsevakendraId;
                this.strjanagananaId = strjanagananaId;
                this.otp = otp;
                Server_url = Server_url + "santsangReg/verifyOTP.json";
                break;
            case PasswordTewaFragment:
                this.strsevakendraId = strsevakendraId;
                this.strjanagananaId = strjanagananaId;
                this.password = password;
                this.pravachanLanguage = pravachanLanguage;
                Server_url = Server_url + "santsangReg/setMPIN.json";
                break;

            case Forget_NondaniFragment:
                this.strsevakendraId = strsevakendraId;
                Server_url = Server_url + "santsangMpin/register.json";
                break;
            case Forget_SendOTP:
                this.strsevakendraId = strsevakendraId;
                this.strjanagananaId = strjanagananaId;
                Server_url = Server_url + "santsangMpin/sendOTP.json";
                break;
            case Forget_ResendOTP:
                this.strsevakendraId = strsevakendraId;
                this.strjanagananaId = strjanagananaId;
                Server_url = Server_url + "santsangMpin/resendOTP.json";
                break;
            case Forget_VerifyOTP:
                this.strsevakendraId = strsevakendraId;
                this.strjanagananaId = strjanagananaId;
                this.otp = otp;
                Server_url = Server_url + "santsangMpin/verifyOTP.json";
                break;
            case Forget_PasswordTewaFragment:
                this.strsevakendraId = strsevakendraId;
                this.strjanagananaId = strjanagananaId;
                this.password = password;
                this.pravachanLanguage = pravachanLanguage;
                Server_url = Server_url + "santsangMpin/setMPIN.json";
                break;
            default:
                break;
        }

    }

    /**
     * Runs on the UI thread before doInBackground. Every branch of onPostExecute dismisses the
     * dialog.
     */
    @Override
    protected void onPreExecute() {
        // for showing progress bar
        pdialog = ProgressDialog.show(context, "", "Please wait...", true);
    }

    @Override
    protected String doInBackground(Void... params) {
        // Runs on a worker thread. The network call and all preference and UserLoginData writes
        // happen here, not on the UI thread.
        return sendLoginRequest();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        pdialog.dismiss();
        Message msg;

        // The comparison is exact for "success" and case-insensitive for the codes. Mapping:
        // 301→arg1 2 (mobile_no), 408→3, 303→4, 507→5, 506→6, 542→7, and 500 or 404→0 with
        // resetMsg. A server STS of 537 also arrives here as "507", so it gives arg1 5.
        if (result.equals("success")) {
            msg = new Message();
            msg.obj = nondaniData;
            msg.arg1 = 1;
            mHandler.sendMessage(msg);
        } else if (result.equalsIgnoreCase("301")) {
            msg = new Message();
            msg.obj = mobile_no;
            msg.arg1 = 2;
            mHandler.sendMessage(msg);
        } else if (result.equalsIgnoreCase("408")) {
            msg = new Message();
            msg.obj = meetingRunningMsg;
            msg.arg1 = 3;
            mHandler.sendMessage(msg);
        } else if (result.equalsIgnoreCase("303")) {
            msg = new Message();
            msg.obj = otpRunningMsg;
            msg.arg1 = 4;
            mHandler.sendMessage(msg);
        } else if (result.equalsIgnoreCase("507")) {
            msg = new Message();
            msg.obj = resetMsg;
            msg.arg1 = 5;
            mHandler.sendMessage(msg);
        } else if (result.equalsIgnoreCase("506")) {
            msg = new Message();
            msg.obj = resetMsg;
            msg.arg1 = 6;
            mHandler.sendMessage(msg);
        } else if (result.equalsIgnoreCase("500") || result.equalsIgnoreCase("404")) {
            msg = new Message();
            msg.obj = resetMsg;
            msg.arg1 = 0;
            mHandler.sendMessage(msg);
        } else if (result.equalsIgnoreCase("542")) {
            msg = new Message();
            msg.obj = resetMsg;
            msg.arg1 = 7;
            mHandler.sendMessage(msg);
        } else {
            msg = new Message();
            msg.obj = result;
            msg.arg1 = 0;
            mHandler.sendMessage(msg);
        }
    }

    // making Json by hitting
    // the rest api and putting the required parameter in request
    private String sendLoginRequest() {
        try {
            // Body per step: register sends sevakendraId and apkVersion. Send and resend OTP send
            // jangananaId and sevakendraId. Verify OTP adds otp. Set MPIN adds mpin and
            // pravachanLanguage. The Forget_ cases send the same fields as their counterparts.
            JSONObject jObj = new JSONObject();
            switch (apitype) {
                case NondaniFragment:
                    jObj.put("sevakendraId", strsevakendraId);
                    jObj.put("apkVersion", apkversion);
                    break;
                case OTPFragment:
                    jObj.put("jangananaId", strjanagananaId);
                    jObj.put("sevakendraId", strsevakendraId);
                    break;
                case Resend_OTPFragment:
                    jObj.put("jangananaId", strjanagananaId);
                    jObj.put("sevakendraId", strsevakendraId);
                    break;
                case Verify_OTPFragment:
                    jObj.put("otp", otp);
                    jObj.put("jangananaId", strjanagananaId);
                    jObj.put("sevakendraId", strsevakendraId);
                    break;
                case PasswordTewaFragment:
                    jObj.put("jangananaId", strjanagananaId);
                    jObj.put("sevakendraId", strsevakendraId);
                    jObj.put("mpin", password);
                    jObj.put("pravachanLanguage", pravachanLanguage);
                    break;


                case Forget_NondaniFragment:
                    jObj.put("sevakendraId", strsevakendraId);
                    jObj.put("apkVersion", apkversion);
                    break;
                case Forget_SendOTP:
                    jObj.put("jangananaId", strjanagananaId);
                    jObj.put("sevakendraId", strsevakendraId);
                    break;
                case Forget_ResendOTP:
                    jObj.put("jangananaId", strjanagananaId);
                    jObj.put("sevakendraId", strsevakendraId);
                    break;
                case Forget_VerifyOTP:
                    jObj.put("otp", otp);
                    jObj.put("jangananaId", strjanagananaId);
                    jObj.put("sevakendraId", strsevakendraId);
                    break;
                case Forget_PasswordTewaFragment:
                    jObj.put("jangananaId", strjanagananaId);
                    jObj.put("sevakendraId", strsevakendraId);
                    jObj.put("mpin", password);
                    jObj.put("pravachanLanguage", pravachanLanguage);
                    break;
            }
            // These four device fields are added to every request whatever the APITYPE. deviceId
            // and notificationId are fixed literals.
            jObj.put("imei1", Utilities.getImeiNo(context));
            jObj.put("deviceId", "12:34:56:78:91:20");
            jObj.put("deviceType", "Android");
            jObj.put("notificationId", "1234567890");


            // Serialized once. This exact string is posted, while a re-parsed copy of it is masked
            // for logging.
            String jsonReqStr = jObj.toString();

            // mask credentials before the request is written to the logs
            JSONObject logObj = new JSONObject(jsonReqStr);
            if (logObj.has("mpin")) logObj.put("mpin", "****");
            if (logObj.has("otp")) logObj.put("otp", "****");
            String logReqStr = logObj.toString();

            // The masked request and the raw response are always written to the DBAdapter-backed
            // log. When Constants.LOG_ENABLE is set, both are written a second time and the
            // request also goes to logcat.
            Logger.addlog(context, " Request: " + logReqStr, db);

            // A returned string that begins with "Error:" is treated by validateResponse as a
            // transport failure and passed straight through.
            response = HttpRequest.sendPostRequestJSON(context, Server_url,
                    jsonReqStr.getBytes());

            Logger.addlog(context, " Response  : " + response, db);

            if (Constants.LOG_ENABLE) {
                Log.d(TAG, "sendLoginRequest: " + logReqStr);
                Logger.addlog(context, " Request: " + logReqStr, db);
                Logger.addlog(context, " Response: " + response, db);
            }
            return validateResponse(response);

        } catch (JSONException e) {
            // The exception text becomes the result and reaches the handler through the final else
            // branch with arg1 0.
            return e.toString();
        }
    }

    /**
     * Converts the raw response into the result string that onPostExecute switches on. On the way
     * it stores the payload each status needs in fields, preferences or UserLoginData.
     */
    private String validateResponse(String response) {
        Log.d(TAG, "validateResponse: " + response);

        // Transport errors skip JSON parsing and are returned unchanged.
        if (response.startsWith("Error:")) {
            return response;
        }

        JSONObject jsnObj;
        try {
            jsnObj = new JSONObject(response);
            // optString gives "" for a missing key, so a response without STS matches no branch
            // and goes to Utilities.handleFailResponse with an empty status.
            String sts = jsnObj.optString("STS");
            String msg = jsnObj.optString("MSG");
            JSONObject content = jsnObj.optJSONObject("CONTENT");
            // An absent or non-object CONTENT becomes an empty object, so the optString reads
            // below return "" instead of throwing.
            if (content == null) content = new JSONObject();
            // Created before the status check, so it exists on every parsed response.
            // onPostExecute sends it only when the result is "success".
            nondaniData = new NondaniData();

            // trim lets a padded code such as " 200 " still match.
            if (sts.trim().equals("200")) {

                // Only four of the ten APITYPEs write preferences here. The OTP send, resend and
                // verify cases fall to default and rely only on nondaniData being filled below.
                switch (apitype) {
                    // The register step caches the user's profile under temp_Pref keys and in
                    // static UserLoginData fields for the later steps. Each putString uses its own
                    // editor and apply, so each key is committed separately.
                    case NondaniFragment:
                        Log.v(TAG, "validateResponse for NondaniFragment - saving response data to temp preferences..");
                        //saving user data in temp preferences..
                        sharedPreferences.edit().putString(Constants.temp_Pref_Name, content.optString("name")).apply();
                        sharedPreferences.edit().putString(Constants.temp_Pref_MobileNo, content.optString("mobileNo")).apply();
                        sharedPreferences.edit().putString(Constants.temp_Pref_Janganana_ID, content.optString("jangananaid")).apply();
                        sharedPreferences.edit().putString(Constants.temp_Pref_SevakendraId, content.optString("sevakendraId")).apply();

                        sharedPreferences.edit().putString(Constants.temp_Pref_SevakendraName, content.optString("sevakendraName")).apply();
                        sharedPreferences.edit().putString(Constants.temp_Pref_SevakendraVillage, content.optString("areaName")).apply();
                        UserLoginData.jnsmId = content.optString("jangananaid");
                        UserLoginData.name = content.optString("name");
                        UserLoginData.mobileNo = content.optString("mobileNo");

                        sharedPreferences.edit().putString(Constants.temp_Pref_SevakendraTalukaName, content.optString("sevakendraTalukaName")).apply();
                        sharedPreferences.edit().putString(Constants.temp_Pref_SevakendraJilhaName, content.optString("sevakendraDistrictName")).apply();
                        sharedPreferences.edit().putString(Constants.temp_Pref_SevakendraPeethName, content.optString("sevakendraPeethName")).apply();
                        break;

                    // First-time MPIN setup stores the photo URL and jangananaid. Unlike
                    // Forget_PasswordTewaFragment, it does not set isRegistrationCompleted here.
                    case PasswordTewaFragment:
                        sharedPreferences.edit().putString(Constants.post_registration_Pref_PhotoUrl, content.optString("imageUrl")).apply();
                        sharedPreferences.edit().putString(Constants.temp_Pref_Janganana_ID, content.optString("jangananaid")).apply();
                        break;

                    // Stores exactly the same keys as the NondaniFragment branch, from the same
                    // CONTENT fields.
                    case Forget_NondaniFragment:
                        Log.v(TAG, "validateResponse for Forget_NondaniFragment - saving response data to temp preferences..");
                        //saving user data in temp preferences..

                        sharedPreferences.edit().putString(Constants.temp_Pref_Name, content.optString("name")).apply();
                        sharedPreferences.edit().putString(Constants.temp_Pref_MobileNo, content.optString("mobileNo")).apply();
                        sharedPreferences.edit().putString(Constants.temp_Pref_Janganana_ID, content.optString("jangananaid")).apply();
                        sharedPreferences.edit().putString(Constants.temp_Pref_SevakendraId, content.optString("sevakendraId")).apply();

                        sharedPreferences.edit().putString(Constants.temp_Pref_SevakendraName, content.optString("sevakendraName")).apply();
                        sharedPreferences.edit().putString(Constants.temp_Pref_SevakendraVillage, content.optString("areaName")).apply();
                        UserLoginData.jnsmId = content.optString("jangananaid");
                        UserLoginData.name = content.optString("name");
                        UserLoginData.mobileNo = content.optString("mobileNo");

                        sharedPreferences.edit().putString(Constants.temp_Pref_SevakendraTalukaName, content.optString("sevakendraTalukaName")).apply();
                        sharedPreferences.edit().putString(Constants.temp_Pref_SevakendraJilhaName, content.optString("sevakendraDistrictName")).apply();
                        sharedPreferences.edit().putString(Constants.temp_Pref_SevakendraPeethName, content.optString("sevakendraPeethName")).apply();
                        break;

                    // After an MPIN reset the registration is marked complete, besides storing the
                    // photo URL and jangananaid.
                    case Forget_PasswordTewaFragment:
                        sharedPreferences.edit().putBoolean(Constants.isRegistrationCompleted, true).apply();
                        sharedPreferences.edit().putString(Constants.post_registration_Pref_PhotoUrl, content.optString("imageUrl")).apply();
                        sharedPreferences.edit().putString(Constants.temp_Pref_Janganana_ID, content.optString("jangananaid")).apply();
                        break;

                    default:
                        break;
                }

                // An empty CONTENT object (length 0) leaves nondaniData with only its defaults.
                // Otherwise its fields are copied in below.
                if (content == null || content.toString() == "null" || content.toString() == ""
                        || content.length() == 0) {
                } else {
                    // Every field goes through optString, so a missing key becomes "". For
                    // example, CONTENT without "appUrl" gives setAppUrl("").
                    JSONObject jsnobject = new JSONObject(content.toString());
                    nondaniData.setName(jsnobject.optString("name"));
                    nondaniData.setJangananaId(jsnobject.optString("jangananaid"));
                    nondaniData.setMobileNo(jsnobject.optString("mobileNo"));
                    nondaniData.setAppVersion(jsnobject.optString("appVersion"));
                    nondaniData.setAppVersionBeta(jsnobject.optString("appVersionBeta"));
                    nondaniData.setAppUrl(jsnobject.optString("appUrl"));
                    nondaniData.setSevakendra_id(jsnobject.optString("sevakendraId"));
                    nondaniData.setSevakendra(jsnobject.optString("sevakendraName"));
                    nondaniData.setSevakendraPeethName(jsnobject.optString("sevakendraPeethName"));
                    nondaniData.setExistingSevakendraVillage(jsnobject.optString("areaName"));
                }
                // Any 200 returns "success", whichever APITYPE was called.
                return "success";
            } else if (sts.trim().equals("301")) {
                // CONTENT is read as text here and reaches the handler as msg.obj with arg1 2.
                mobile_no = jsnObj.optString("CONTENT");
                return "301";
            } else if (sts.trim().equals("303")) {
                otpRunningMsg = msg.toString();
                return "303";
            } else if (sts.trim().equals("408")) {
                meetingRunningMsg = msg.toString();
                return "408";
            } else if (sts.trim().equals("507")) {
                // 507 and 506 show local string resources rather than the server's MSG.
                resetMsg = context.getResources().getString(
                        R.string.error_code_507_msg);
                return "507";
            } else if (sts.trim().equals("506")) {
                resetMsg = context.getResources().getString(
                        R.string.error_code_506);
                return "506";
            } else if (sts.trim().equals("537")) {
                resetMsg = msg;
                return "507";
            } else if (sts.trim().equals("404")) {
                resetMsg = context.getResources().getString(
                        R.string.error_code_404_msg);
                return "404";
            } else if (sts.trim().equals("500")) {
                // STS 500 is shown with the STR_INCORRECT_OTP resource text.
                resetMsg = context.getString(R.string.STR_INCORRECT_OTP);

                return "500";
            } else if (sts.trim().equals("542")) {
                resetMsg = msg;
                return "542";
            } else {
                // Any other status is handed to Utilities.handleFailResponse. Its return value
                // reaches the handler as arg1 0 with that text.
                return Utilities.handleFailResponse(context, sts, msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "Service currently not available";
        }
    }

    /**
     * Each constant selects the endpoint, the request fields and the success side effects.
     * Constants without the Forget_ prefix use santsangReg paths; the Forget_ ones use
     * santsangMpin paths.
     */
    public enum APITYPE {
        NondaniFragment, OTPFragment, Resend_OTPFragment, Verify_OTPFragment, PasswordTewaFragment,
        Forget_NondaniFragment, Forget_SendOTP, Forget_ResendOTP, Forget_VerifyOTP, Forget_PasswordTewaFragment,
    }
}
