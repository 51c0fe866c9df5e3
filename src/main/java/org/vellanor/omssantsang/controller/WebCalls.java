/*
 * Signs a user in, refreshes the session, and downloads registered members and the santsang
 * schedule. Each public call sets Server_url, builds a JSON body, logs it, posts it with
 * HttpRequest.sendPostRequestJSON, logs the reply and then parses it. Logging passes through
 * maskForLog and maskJson, which blank the values of keys in LOG_MASKED_KEYS. The parsers
 * getApiResult and getSantasangApiResult turn the STS code into a HashMap with "Status" and "MSG".
 * On success they store the Authorization token and BLOCKED_USER flag in SharedPreferences and
 * replace menu, login and sevakendra rows through DBAdapter. getIconMasterData,
 * getViewRegisteredMemberList and getSantsangSchedule read db.getSevakendras().get(0), so they
 * need a stored sevakendra row, which a successful getSantsangLogin writes; without one they fail
 * inside their catch and return the response field unchanged.
 */
package org.vellanor.omssantsang.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.satsangAttendance.datahoolder.Sevakendra;
import org.vellanor.omssantsang.app.App;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.LoginData;
import org.vellanor.omssantsang.model.SamitiLoginDetails;
import org.vellanor.omssantsang.model.SevakendraRegiMemModel;
import org.vellanor.omssantsang.model.satsangschedule.SatsangModel;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.Logger;
import org.vellanor.omssantsang.utils.Utilities;

public class WebCalls {
    public static final String NAMESPACE = "http://tempuri.org/";
    static final String tag = "WebCalls";
    /**
     * Keys whose values maskJson replaces with "****" before a body is logged. Matching uses
     * HashSet.contains on exact strings, so it is case-sensitive: "mpin" is masked but a key
     * spelled "MPIN" would be logged as is. A nested object or array stored under a listed key is
     * replaced whole by "****".
     */
    private static final Set<String> LOG_MASKED_KEYS = new HashSet<>(Arrays.asList(
            "mpin", "TKN", "s3Accesskey", "s3Secret", "s3UploadAccessKeySatsang", "s3UploadSecretSatsang",
            "payKey", "paySalt", "merchantSecretKey", "uwLPZNpvpFvf9Eh"));
    /**
     * Each public call overwrites this before sending, so after any call it holds the endpoint of
     * the most recent request made on this instance.
     */
    public String Server_url = "";
    /**
     * Holds the raw text of the last reply on this instance and is shared by every call. It is not
     * cleared when a call starts. If a post throws before assigning it, the catch blocks in
     * getLogin and getSantsangLogin, and the return of the other public methods, see the previous
     * call's reply (or "" on a fresh instance).
     */
    String response = "";
    /**
     * The constructor's context. getLogin and getSantsangLogin log through their own Context
     * parameter but post through this one; the other public methods use their parameter for both.
     */
    Context context;
    Utilities utilities;
    App app;
    DBAdapter db;
    /**
     * Preferences file Constants.Prefs. This class reads "Fcm_Token" and writes "Authorization",
     * "BLOCKED_USER", "memberSid" and "memberSidName" in it.
     */
    SharedPreferences sharedPreferences;

    /**
     * The context's getApplicationContext() must be an App, or the cast throws ClassCastException.
     * The database and preferences are both taken from that App, so they must be ready before any
     * web call is made.
     */
    public WebCalls(Context context) {
        this.context = context;
        utilities = new Utilities(context);
        Runtime.getRuntime().maxMemory();
        app = ((App) context.getApplicationContext());
        db = app.getDb();
        sharedPreferences = app.getApplicationContext().getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE);
    }

    /**
     * Produces the text that is actually written to the log. A null input returns null. Text that
     * parses as a JSON object is masked in place and re-serialised. Anything else is returned
     * unchanged, including a top-level JSON array, which the JSONObject constructor rejects, or a
     * plain-text error reply. Example: {"mpin":"1234","name":"A"} is logged as
     * {"mpin":"****","name":"A"}.
     */
    private String maskForLog(String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            maskJson(json);
            return json.toString();
        } catch (JSONException e) {
            // A body that is not a JSON object cannot be walked for keys, so it goes to the log
            // exactly as received.
            return text;
        }
    }

    /**
     * Walks a parsed JSON tree depth first and edits it in place. Objects are checked key by key
     * and arrays element by element. Any other value (numbers, booleans, plain strings,
     * JSONObject.NULL) matches neither instanceof test and is left alone, which ends the
     * recursion.
     */
    private void maskJson(Object node) throws JSONException {
        if (node instanceof JSONObject) {
            JSONObject obj = (JSONObject) node;
            // names() returns a separate array of the keys. Replacing values with put inside the
            // loop therefore does not change which keys are visited.
            JSONArray names = obj.names();
            // An object with no keys has names() == null; it has nothing to mask.
            if (names == null) {
                return;
            }
            for (int i = 0; i < names.length(); i++) {
                String key = names.getString(i);
                Object value = obj.get(key);
                // Masking takes priority over recursion, so a listed key hides its whole value
                // even when that value is an object holding other fields.
                if (LOG_MASKED_KEYS.contains(key)) {
                    obj.put(key, "****");
                } else if (value instanceof String && ((String) value).trim().startsWith("{")) {
                    obj.put(key, maskForLog((String) value));
                } else {
                    maskJson(value);
                }
            }
        } else if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length(); i++) {
                maskJson(array.get(i));
            }
        }
    }


    /**
     * Signs a user in by jangananaId and mpin and returns the map built by getApiResult.
     * getApiResult catches its own JSONException. Only failures while building, sending or
     * logging, or non-JSON runtime errors during parsing (such as a menu element that is not an
     * object), reach this catch. It then adds to whatever entries the map already holds: Status
     * and MSG become "110" when the reply starts with "110", otherwise the generic error code 105
     * text.
     */
    public HashMap<String, String> getLogin(Context context, String jangananaId, String Password,
                                            String mpin, String mobNo, String _currAppversion) {
        Server_url = "https://api.example/OMSMob/login/santsangAuthenticate.json";
        HashMap<String, String> hashMapDetails = new HashMap<>();
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mpin", mpin);
            jsonObject.put("jangananaId", jangananaId);
            jsonObject.put("imei1", "33cc100e438f3fe3");
            jsonObject.put("deviceId", "12:34:56:78:91:20");
            jsonObject.put("deviceType", "Android");
            // Uses the messaging token saved under "Fcm_Token". When none has been stored, a fixed
            // literal is sent in its place.
            jsonObject.put("notificationId", sharedPreferences.getString("Fcm_Token", "1234567890"));
            jsonObject.put("apkVersion", _currAppversion);
            String data = jsonObject.toString();
            // The body contains "mpin", which is in LOG_MASKED_KEYS, so only "****" reaches the
            // log. The same applies to the reply on the next log call.
            Logger.addlog(context, "Login Request: " + maskForLog(data),
                    db);
            // String.getBytes() with no charset uses the platform default, which is UTF-8 on
            // Android.
            response = HttpRequest.sendPostRequestJSON(this.context,
                    Server_url, data.getBytes());
            Logger.addlog(context, "Login  Response: " + maskForLog(response),
                    db);
            hashMapDetails = getApiResult(response);
        } catch (Exception e) {

            // response may be null or stale here, so it is null-checked. The startsWith test only
            // applies to this exact prefix.
            if (response != null && response.startsWith("110")) {
                hashMapDetails.put("Status", "110");
                hashMapDetails.put("MSG", "110");

            } else {
                hashMapDetails.put("Status", "HTTP Error: GPRS Access Denied. Please restart application. Error Code : 105.");
                hashMapDetails.put("MSG", "HTTP Error: GPRS Access Denied. Please restart application. Error Code : 105.");
            }
        }

        return hashMapDetails;
    }




    /**
     * Signs in a sevakendra. The Password argument is sent under the "mpin" key, together with
     * device details. A successful reply makes getSantasangApiResult store the login row, the menu
     * and the Sevakendra row. The later refresh, member-list and schedule calls depend on that
     * Sevakendra row. Error handling matches getLogin.
     */
    public HashMap<String, String> getSantsangLogin(Context context, String sevakendraId,
                                                    String Password, String _currAppversion) {
        Server_url = "https://api.example/OMSMob/login/santsangAuthenticate.json";
        HashMap<String, String> hashMapDetails = new HashMap<>();
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mpin", Password);
            jsonObject.put("sevakendraId", sevakendraId);
            jsonObject.put("imei1", Utilities.getImeiNo(this.context));
            jsonObject.put("deviceId", "12:34:56:78:91:20");
            jsonObject.put("deviceType", "Android");
            jsonObject.put("notificationId", sharedPreferences.getString("Fcm_Token", "1234567890"));
            jsonObject.put("apkVersion", _currAppversion);
            jsonObject.put("modelNumber", Build.MODEL);
            jsonObject.put("manufacturer", Build.MANUFACTURER);
            // SDK_INT is put as a JSON number, not a string.
            jsonObject.put("androidVersion", Build.VERSION.SDK_INT);


            String data = jsonObject.toString();
            Logger.addlog(context, "Login Request: " + maskForLog(data),
                    db);
            response = HttpRequest.sendPostRequestJSON(this.context,
                    Server_url, data.getBytes());
            Logger.addlog(context, "Login  Response: " + maskForLog(response),
                    db);
            hashMapDetails = getSantasangApiResult(response);

        } catch (Exception e) {

            if (response != null && response.startsWith("110")) {
                hashMapDetails.put("Status", "110");
                hashMapDetails.put("MSG", "110");

            } else {
                hashMapDetails.put("Status", "HTTP Error: GPRS Access Denied. Please restart application. Error Code : 105.");
                hashMapDetails.put("MSG", "HTTP Error: GPRS Access Denied. Please restart application. Error Code : 105.");
            }
        }

        return hashMapDetails;
    }





    /**
     * Refreshes the session for the stored sevakendra. The request reuses the saved login password
     * as "mpin". The parsed reply rewrites menu and sevakendra data through getSantasangApiResult.
     * The method returns the raw reply text, not the parsed map. Any exception, including
     * IndexOutOfBoundsException when no sevakendra row exists, is swallowed, and the response
     * field is returned as it stood.
     */
    public String getIconMasterData(Context context) {
        Server_url = "https://api.example/OMSMob/config/santsangRefresh.json";

        try {
            // Only the first stored sevakendra is used. An empty list throws here, before any
            // request is sent.
            Sevakendra mSevakendra = db.getSevakendras().get(0);
            String sevakendraId = mSevakendra.getSevakendraId();
            LoginData loginDetails = db.getCurrentLogin();
            // The stored login password becomes the request's "mpin" value, and so it is masked in
            // the request log.
            String requestHashKey = loginDetails.getPassword();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sevakendraId", sevakendraId);
            jsonObject.put("sevakendraId", sevakendraId);
            jsonObject.put("imei1", Utilities.getImeiNo(context));
            jsonObject.put("mpin", requestHashKey);
            jsonObject.put("deviceId", "12:34:56:78:91:20");
            jsonObject.put("deviceType","Android");
            jsonObject.put("apkVersion", "1.2.8");
            jsonObject.put("notificationId", sharedPreferences.getString("Fcm_Token", "1234567890"));
            String data = jsonObject.toString();
            Logger.addlog(context, "IconMaster Request: " + maskForLog(data),
                    db);
            response = HttpRequest.sendPostRequestJSON(context,
                    Server_url, data.getBytes());
            Logger.addlog(context, "IconMaster  Response: " + maskForLog(response),
                    db);

            // Parsing already updates Authorization and BLOCKED_USER, replaces the menu, and
            // writes the login and Sevakendra rows when STS is 200.
            HashMap<String, String> mHashMap = getSantasangApiResult(response);
            // "Success" is set only on the STS 200 path, so this branch never runs for error codes
            // or empty content.
            if (mHashMap != null && mHashMap.get("Status") != null && mHashMap.get("Status").equalsIgnoreCase("Success")) {

                // The login row is written again from the returned map. Its id is the sevakendra
                // id read before the request, not the one in the reply.
                String loginId = sevakendraId;
                String mpin = mHashMap.get("mpin");

                // Keys the sevakendra parser never puts (for example "imageUrl", "dbExport",
                // "eventCount" and the news size limits) come back from get as null and are passed
                // as null.
                db.createLogindata(loginId, mpin,
                        mHashMap.get("name"),
                        mHashMap.get("imageUrl"),
                        mHashMap.get("mpin"),
                        mHashMap.get("mobileNo"),
                        mHashMap.get("appVersion"),
                        mHashMap.get("appUrl"),
                        mHashMap.get("logEnable"),
                        mHashMap.get("dbExport"),
                        mHashMap.get("isRegister"),
                        mHashMap.get("appVersionBeta"),
                        mHashMap.get("eventCount"),
                        mHashMap.get("isNonPadadhikari"),
                        mHashMap.get("upcomingEventDate"),
                        mHashMap.get("annualSubPayEndDate"),
                        mHashMap.get("s3Path"),
                        mHashMap.get("s3Accesskey"),
                        mHashMap.get("s3Secret"),
                        mHashMap.get("s3Region"),
                        mHashMap.get("s3BucketName"),
                        mHashMap.get("uwLPZNpvpFvf9Eh"),
                        mHashMap.get("newsArticleImgRestrictSizeMB"),
                        mHashMap.get("newsArticleVideoRestrictSizeMB"),
                        mHashMap.get("newsLatestViewArticleId"),
                        mHashMap.get("santsangLocation"),
                        mHashMap.get("santsangMemRegFlag"),
                        mHashMap.get("payKey"),
                        mHashMap.get("paySalt"),
                        mHashMap.get("merchantSecretKey"),
                        mHashMap.get("grade"),
                        mHashMap.get("memberTotal"),
                        mHashMap.get("lastGrade"),
                        mHashMap.get("lastAttended"),
                        mHashMap.get("downloadStopBeforeSantsang"),
                        mHashMap.get("downloadStartAfterSantsang"),
                        mHashMap.get("stopAttendanceAfterSantsang"),
                        mHashMap.get("s3UploadPathSatsang"),
                        mHashMap.get("s3UploadAccessKeySatsang"),
                        mHashMap.get("s3UploadSecretSatsang"),
                        mHashMap.get("santsangMemRegCount"),
                        mHashMap.get("gracePeriodSubPayEndDate"),
                        mHashMap.get("paymentSubNotificationFlag"),
                        mHashMap.get("paymentSubNotificationMsg"),
                        mHashMap.get("villageId"),
                        mHashMap.get("photoProofUploaded"),
                        mHashMap.get("photoProofUploadedMessage")

                );
            }
        } catch (Exception ex) {
            // The exception is discarded without logging. The caller only sees whatever is in
            // response.
            ex.toString();
        }

        // This may be a previous call's reply if this request never completed.
        return response;
    }


    /**
     * Parses the login response and stores the menu, designation and inactive donation user data.
     *
     * @param _response
     * @return
     */
    private HashMap<String, String> getApiResult(String _response) {
        // Every field starts as "" and is only replaced on the STS 200 path. optString also gives
        // "" for a missing key, so absent fields reach the map as empty strings, not null.
        JSONObject Master;
        String STS, MSG, TKN = null;
        String jangananaid = "", name = "", imageUrl = "", mpin = "", mobileNo = "", appVersion = "",
                appVersionBeta = "", appUrl = "", logEnable = "", dbExport = "", isRegister = "", eventCount = "",
                isNonPadadhikari = "", upcomingEventDate = "", annualSubPayEndDate = "";
        String s3Path = "", s3Accesskey = "", s3Secret = "", s3Region = "", s3BucketName = "";
        String uwLPZNpvpFvf9Eh = "";
        String newsArticleImgRestrictSizeMB = "";
        String newsArticleVideoRestrictSizeMB = "";
        String newsLatestViewArticleId = "";
        String santsangMemRegCount = "";
        String photoProofUploaded = "";
        String photoProofUploadedMessage = "";
        JSONObject contentJson = null;
        JSONArray loginArray;
        JSONArray loginArray1;
        HashMap<String, String> mHashMap = new HashMap<>();
        try {
            // The blocked flag is cleared before anything is parsed. Every outcome except a 512
            // reply carrying blocked details, including a malformed reply, leaves it false.
            sharedPreferences.edit().putBoolean("BLOCKED_USER", false).apply();
            // A reply that is not a JSON object throws JSONException here and ends in the catch at
            // the bottom.
            Master = new JSONObject(_response);
            // optString gives "" when STS is missing. An empty status matches no case and falls to
            // the final else, which returns the top-level MSG.
            STS = Master.optString("STS");
            MSG = Master.optString("MSG");
            TKN = Master.optString("TKN");
            Log.d("LoginWebCall", "STS: " + STS);
            // Trimming lets codes with surrounding whitespace, such as " 200", still match.
            if (STS.trim().equals("200")) {
                // optString gives JSON text whether CONTENT is a nested object or a string holding
                // JSON, and both forms parse further down. A JSON null comes back as the literal
                // "null", which is why that string is tested next.
                String sCaptureUserAryResult = Master.optString("CONTENT");

                // Empty or null content returns an empty map with no "Status" key. The
                // Authorization token is not updated in that case, and no data is stored or
                // removed.
                if (sCaptureUserAryResult == null || "null".equals(sCaptureUserAryResult) || sCaptureUserAryResult == "" || sCaptureUserAryResult.length() == 0) {
                    return mHashMap;
                }
                // The token is saved only once the content is known to be present, so a failed or
                // empty reply keeps the previous token.
                sharedPreferences.edit().putString("Authorization", TKN).apply();
                sharedPreferences.edit().putBoolean("BLOCKED_USER", false).apply();
                Log.d("ContentValues", "getLogin: authorization updated");
                // If CONTENT is text that is not valid JSON, the exception here reaches the catch
                // after the token has already been saved.
                contentJson = new JSONObject(sCaptureUserAryResult);
                jangananaid = contentJson.optString("jangananaid");
                name = contentJson.optString("name");
                imageUrl = contentJson.optString("imageUrl");
                mpin = contentJson.optString("mpin");
                mobileNo = contentJson.optString("mobileNo");
                appVersion = contentJson.optString("appVersion");
                appVersionBeta = contentJson.optString("appVersionBeta");
                appUrl = contentJson.optString("appUrl");
                logEnable = contentJson.optString("logEnable");
                dbExport = contentJson.optString("dbExport");
                isRegister = contentJson.optString("isRegister");
                eventCount = contentJson.optString("eventCount");
                isNonPadadhikari = contentJson.optString("isNonPadadhikari");
                upcomingEventDate = contentJson.optString("upcomingEventDate");
                annualSubPayEndDate = contentJson.optString("annualSubPayEndDate");
                s3Path = contentJson.optString("s3Path");
                s3Accesskey = contentJson.optString("s3Accesskey");
                s3Secret = contentJson.optString("s3Secret");
                s3Region = contentJson.optString("s3Region");
                s3BucketName = contentJson.optString("s3BucketName");
                uwLPZNpvpFvf9Eh = contentJson.optString("uwLPZNpvpFvf9Eh");
                newsArticleImgRestrictSizeMB = contentJson.optString("newsArticleImgRestrictSizeMB");
                newsArticleVideoRestrictSizeMB = contentJson.optString("newsArticleVideoRestrictSizeMB");
                newsLatestViewArticleId = contentJson.optString("newsLatestViewArticleId");
                santsangMemRegCount = contentJson.optString("santsangMemRegCount");
                photoProofUploaded = contentJson.optString("photoProofUploaded");
                photoProofUploadedMessage = contentJson.optString("photoProofUploadedMessage");
                // Menu rows are replaced only when menuList has at least one entry. A missing or
                // empty list keeps the rows from the previous login.
                if (contentJson.has("menuList")) {
                    loginArray1 = contentJson.optJSONArray("menuList");
                    if (loginArray1 != null && loginArray1.length() > 0) {
                        db.deleteIconMaster();

                        for (int j = 0; j < loginArray1.length(); j++) {

                            // The cast throws ClassCastException for a non-object element. That is
                            // not a JSONException, so it escapes this method and is handled by
                            // getLogin's catch, with the menu table already emptied.
                            JSONObject jsonObject = (JSONObject) loginArray1.get(j);

                            String samitiId = jsonObject.optString("samitiId");
                            String samitiLocationId = jsonObject.optString("samitiLocationId");
                            String designationId = jsonObject.optString("designationId");
                            String root = jsonObject.optString("root");
                            String order = jsonObject.optString("order");
                            String status = jsonObject.optString("status");
                            String name1 = jsonObject.optString("name");
                            String engName = jsonObject.optString("engName");
                            String marName = jsonObject.optString("marName");
                            String hinName = jsonObject.optString("hinName");
                            String code = jsonObject.optString("code");
                            String menuGroupName = jsonObject.optString("menuGroupName");
                            String menuColorCode = jsonObject.optString("menuColourCode");
                            String notificationCount = "";
                            // Normalises the count. A missing key, JSON null (read as "null") or
                            // "" all become "0". A value such as 5 is stored as "5".
                            if (jsonObject.has("notificationCount")) {
                                if (TextUtils.equals(jsonObject.optString("notificationCount"), "null")
                                        || TextUtils.equals(jsonObject.optString("notificationCount"), "")) {
                                    notificationCount = "0";
                                } else
                                    notificationCount = jsonObject.optString("notificationCount");
                            } else {
                                notificationCount = "0";
                            }


                            db.insertIconMasterData(samitiId, "", "", root, order, status, name1, engName,
                                    marName, hinName, code, menuGroupName, menuColorCode, notificationCount);

                        }
                    }
                }
                // Designation rows follow the same rule: they are deleted and rewritten only when
                // the array is non-empty.
                if (contentJson.has("designationDetails")) {
                    loginArray = contentJson.optJSONArray("designationDetails");
                    if (loginArray != null && loginArray.length() > 0) {
                        db.deleteSamitiLoginData();
                        if (sCaptureUserAryResult.length() > 0) {
                            SamitiLoginDetails mSamitiLoginDetails;
                            for (int i = 0; i < loginArray.length(); i++) {
                                mSamitiLoginDetails = new SamitiLoginDetails();

                                JSONObject jsonObject = (JSONObject) loginArray.get(i);

                                String samitiAddressBookName = jsonObject.optString("samitiAddressBookName");
                                String designationName = jsonObject.optString("dsgnName");
                                String designationType = jsonObject.optString("dsgnType");
                                String samitiKaryashetra = jsonObject.optString("samitiKaryashetra");
                                String samitiTaluka = jsonObject.optString("samitiTaluka");
                                String samitiDistrict = jsonObject.optString("samitiDistrict");
                                String samitiPeeth = jsonObject.optString("samitiPeeth");
                                String samitiAddressId = jsonObject.optString("samitiAddressId");
                                String userSamitiId = jsonObject.optString("userSamitiId");
                                String userDesignationId = jsonObject.optString("userDesignationId");
                                String userSamitiLocationId = jsonObject.optString("userSamitiLocationId");
                                String allowShareOtp = jsonObject.optString("allowShareOtp");
                                String levelId = jsonObject.optString("levelId");

                                String sevakendraId = jsonObject.optString("sevakendraId");
                                String sevakendraDueDate = jsonObject.optString("sevakendraDueDate");
                                String appointmentId = jsonObject.optString("appointmentId");

                                // Each designationDetails element becomes one SamitiLoginDetails
                                // row, with its fields passed straight through from the element's
                                // optString values.
                                db.createSamitiLogindata(samitiAddressBookName, designationName,
                                        designationType, samitiKaryashetra,
                                        samitiTaluka, samitiDistrict, samitiPeeth, samitiAddressId, userSamitiId,
                                        userDesignationId, userSamitiLocationId, allowShareOtp, levelId, sevakendraId, sevakendraDueDate, appointmentId);
                            }

                        }

                    }
                }
                // Inactive donation users are cleared on every 200 reply. A reply without
                // donationUserInactiveDetails therefore leaves that table empty.
                db.deleteInactiveDonationUser();
                if (contentJson.has("donationUserInactiveDetails")) {
                    String msg = "";
                    loginArray = contentJson.optJSONArray("donationUserInactiveDetails");
                    // This message comes from inside CONTENT, not from the top-level MSG.
                    msg = contentJson.optString("MSG");
                    if (loginArray != null && loginArray.length() > 0) {

                        for (int i = 0; i < loginArray.length(); i++) {
                            JSONObject jsonObject = loginArray.getJSONObject(i);
                            db.insertDonationInactiveUser(jsonObject);
                        }
                        // "hasInactiveUser" is set only when at least one entry was stored.
                        // Callers that test for it get null otherwise.
                        mHashMap.put("hasInactiveUser", "y");
                        mHashMap.put("MSG", msg);
                    }
                }
                // Callers such as getIconMasterData detect a successful login by this "Success"
                // value.
                mHashMap.put("Status", "Success");
                mHashMap.put("jangananaid", jangananaid);
                mHashMap.put("name", name);
                mHashMap.put("imageUrl", imageUrl);
                mHashMap.put("mpin", mpin);
                mHashMap.put("mobileNo", mobileNo);
                mHashMap.put("appVersion", appVersion);
                mHashMap.put("appVersionBeta", appVersionBeta);
                mHashMap.put("appUrl", appUrl);
                mHashMap.put("logEnable", logEnable);
                mHashMap.put("dbExport", dbExport);
                mHashMap.put("isRegister", isRegister);
                mHashMap.put("eventCount", eventCount);
                mHashMap.put("isNonPadadhikari", isNonPadadhikari);
                mHashMap.put("upcomingEventDate", upcomingEventDate);
                mHashMap.put("annualSubPayEndDate", annualSubPayEndDate);
                mHashMap.put("s3Path", s3Path);
                mHashMap.put("s3Accesskey", s3Accesskey);
                mHashMap.put("s3Secret", s3Secret);
                mHashMap.put("s3Region", s3Region);
                mHashMap.put("s3BucketName", s3BucketName);
                mHashMap.put("uwLPZNpvpFvf9Eh", uwLPZNpvpFvf9Eh);
                mHashMap.put("newsArticleImgRestrictSizeMB", newsArticleImgRestrictSizeMB);
                mHashMap.put("newsArticleVideoRestrictSizeMB", newsArticleVideoRestrictSizeMB);
                mHashMap.put("newsLatestViewArticleId", newsLatestViewArticleId);
                mHashMap.put("santsangMemRegCount", santsangMemRegCount);
                mHashMap.put("photoProofUploadedMessage", photoProofUploadedMessage);
                mHashMap.put("photoProofUploaded", photoProofUploaded);
            } else if (STS.trim().equals("201")) {
                db.deleteRowsLogin();
                mHashMap.put("Status", MSG);
                mHashMap.put("MSG", MSG);
            } else if (STS.trim().equals("505")) {
                mHashMap.put("Status", context.getString(R.string.error_code_505_msg));
                mHashMap.put("MSG", context.getString(R.string.error_code_505_msg));
            } else if (STS.trim().equals("506")) {
                mHashMap.put("Status", context.getString(R.string.error_code_506_msg));
                mHashMap.put("MSG", context.getString(R.string.error_code_506_msg));
            } else if (STS.trim().equals("507")) {
                mHashMap.put("Status", context.getString(R.string.error_code_507_msg));
                mHashMap.put("MSG", context.getString(R.string.error_code_507_msg));
            } else if (STS.trim().equals("512")) {
                JSONObject responseObject = new JSONObject(_response);
                if (responseObject.has("CONTENT") && responseObject.opt("CONTENT") instanceof JSONObject) {
                    db.deleteInactiveDonationUser();
                    JSONObject receiptContentJson = responseObject.optJSONObject("CONTENT");
                    if (receiptContentJson.has("donationUserBlockedDetails")) {
                        mHashMap.put("Status", "507");
                        mHashMap.put("MSG", "");
                        sharedPreferences.edit().putBoolean("BLOCKED_USER", true).apply();
                        db.deleteRowsLogin();
                        // If the value is not an array, getJSONArray throws. The catch then
                        // overwrites Status with the 110 or 105 text, but BLOCKED_USER stays true
                        // and the login rows stay deleted.
                        JSONArray jsonArray = receiptContentJson.getJSONArray("donationUserBlockedDetails");
                        for (int k = 0; k < jsonArray.length(); k++) {
                            db.insertDonationInactiveUser(jsonArray.getJSONObject(k));
                        }
                    }
                }
            } else {
                // Any other code, for example 403, returns the server's MSG as both Status and
                // MSG. A reply without MSG gives "".
                mHashMap.put("Status", MSG);
                mHashMap.put("MSG", MSG);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not JSON but begins with "110" is reported as Status "110". Every
            // other parse failure gets the generic code 105 text.
            if (_response != null && _response.startsWith("110")) {
                mHashMap.put("Status", "110");
                mHashMap.put("MSG", "110");

            } else {
                mHashMap.put("Status",
                        "Error: Please check GPRS availablity or the service is currently unavailable. Error Code : 105.");
                mHashMap.put("MSG",
                        "Error: Please check GPRS availablity or the service is currently unavailable. Error Code : 105.");
            }
        }
        return mHashMap;
    }



    /**
     * Parses the sevakendra login response, stores the login, menu and sevakendra data.
     */
    private HashMap<String, String> getSantasangApiResult(String _response) {
        // Same structure as getApiResult, but for sevakendra logins. This parser never sets
        // BLOCKED_USER to true, and its 512 branch stores nothing.
        JSONObject Master;
        String STS, MSG, TKN = null;
        String sevakendraId = "", sevakendraName = "", samitiId = "", samiti = "", talukaId = "", samitiTaluka = "",
                districtId = "", samitiDistrict = "", isRegister = "", appVersion = "",
                appVersionBeta = "", appUrl = "",grade = "",memberTotal="", lastGrade="", lastAttended="";
        String s3Path = "", s3Accesskey = "", s3Secret = "", s3Region = "", s3BucketName = "",
                s3UploadPathSatsang="", s3UploadAccessKeySatsang="", s3UploadSecretSatsang="";
        String uwLPZNpvpFvf9Eh = "", santsangSubEndDate="", payKey="", paySalt="", merchantSecretKey="",
                downloadStopBeforeSantsang="", downloadStartAfterSantsang="", stopAttendanceAfterSantsang="",
                santsangMemRegCount="", villageId="", gracePeriodSubPayEndDate="", paymentSubNotificationFlag="",
                paymentSubNotificationMsg="";
        String photoProofUploaded = "";
        String photoProofUploadedMessage = "";

        JSONObject contentJson = null;
        HashMap<String, String> mHashMap = new HashMap<>();
        String santsangLocation = "", santsangMemRegFlag = "", peethName = "", logEnable="";

        try {
            // Clears the blocked flag, as in getApiResult.
            sharedPreferences.edit().putBoolean("BLOCKED_USER", false).apply();
            Master = new JSONObject(_response);
            STS = Master.optString("STS");
            MSG = Master.optString("MSG");
            TKN = Master.optString("TKN");
            Log.d("LoginWebCall", "STS: " + STS);
            if (STS.trim().equals("200")) {
                String sCaptureUserAryResult = Master.optString("CONTENT");
                // Empty or JSON-null content returns an empty map with no "Status" key, leaving
                // the token and stored data untouched.
                if (sCaptureUserAryResult == null || "null".equals(sCaptureUserAryResult) ||
                        sCaptureUserAryResult == "" || sCaptureUserAryResult.length() == 0) {
                    return mHashMap;
                }
                // The token is saved before the content is parsed. If the content text is invalid
                // JSON, the token is still updated and the catch reports an error.
                sharedPreferences.edit().putString("Authorization", TKN).apply();
                sharedPreferences.edit().putBoolean("BLOCKED_USER", false).apply();
                Log.d("ContentValues", "getLogin: authorization updated");
                contentJson = new JSONObject(sCaptureUserAryResult);
                sevakendraId = contentJson.optString("sevakendraId");
                sevakendraName = contentJson.optString("sevakendraName");
                samitiId = contentJson.optString("samitiId");
                samiti = contentJson.optString("samiti");
                talukaId = contentJson.optString("talukaId");
                samitiTaluka = contentJson.optString("samitiTaluka");
                districtId = contentJson.optString("districtId");
                samitiDistrict = contentJson.optString("samitiDistrict");
                String isNonPadadhikari = contentJson.optString("isNonPadadhikari");
                String mpin = contentJson.optString("mpin");
                // The reply key is "santasangSubEndDate" (with the extra a). It is stored under
                // that spelling in the Sevakendra row and in the returned map.
                santsangSubEndDate = contentJson.optString("santasangSubEndDate");
                isRegister = contentJson.optString("isRegister");
                appVersion = contentJson.optString("appVersion");
                appUrl = contentJson.optString("appUrl");
                s3Path = contentJson.optString("s3Path");
                s3Accesskey = contentJson.optString("s3Accesskey");
                s3Secret = contentJson.optString("s3Secret");
                s3Region = contentJson.optString("s3Region");
                s3BucketName = contentJson.optString("s3BucketName");
                uwLPZNpvpFvf9Eh = contentJson.optString("uwLPZNpvpFvf9Eh");
                appVersionBeta = contentJson.optString("appVersionBeta");
                peethName = contentJson.optString("peethName");
                logEnable = contentJson.optString("logEnable");
                santsangMemRegFlag = contentJson.optString("santsangMemRegFlag");
                santsangLocation = contentJson.optString("santsangLocation");
                payKey = contentJson.optString("payKey");
                paySalt = contentJson.optString("paySalt");
                merchantSecretKey = contentJson.optString("merchantSecretKey");
                grade = contentJson.optString("grade");
                memberTotal = contentJson.optString("memberTotal");
                lastGrade = contentJson.optString("lastGrade");
                lastAttended = contentJson.optString("lastAttended");
                downloadStopBeforeSantsang = contentJson.optString("downloadStopBeforeSantsang");
                downloadStartAfterSantsang = contentJson.optString("downloadStartAfterSantsang");
                stopAttendanceAfterSantsang = contentJson.optString("stopAttendanceAfterSantsang");
                s3UploadPathSatsang = contentJson.optString("s3UploadPathSatsang");
                s3UploadAccessKeySatsang = contentJson.optString("s3UploadAccessKeySatsang");
                s3UploadSecretSatsang = contentJson.optString("s3UploadSecretSatsang");
                santsangMemRegCount = contentJson.optString("santsangMemRegCount");
                villageId = contentJson.optString("villageId");
                gracePeriodSubPayEndDate = contentJson.optString("gracePeriodSubPayEndDate");
                paymentSubNotificationFlag = contentJson.optString("paymentSubNotificationFlag");
                paymentSubNotificationMsg = contentJson.optString("paymentSubNotificationMsg");
                photoProofUploaded = contentJson.optString("photoProofUploaded");
                photoProofUploadedMessage = contentJson.optString("photoProofUploadedMessage");

                // These entries are put before createLogindata because that call reads its
                // arguments back out of the map. Keys never put here come back as null.
                mHashMap.put("s3Path", s3Path);
                mHashMap.put("s3Accesskey", s3Accesskey);
                mHashMap.put("s3Secret", s3Secret);
                mHashMap.put("s3Region", s3Region);
                mHashMap.put("s3BucketName", s3BucketName);
                mHashMap.put("uwLPZNpvpFvf9Eh", uwLPZNpvpFvf9Eh);
                mHashMap.put("logEnable", logEnable);
                mHashMap.put("santsangLocation", santsangLocation);
                mHashMap.put("santsangMemRegFlag", santsangMemRegFlag);
                mHashMap.put("payKey", payKey);
                mHashMap.put("paySalt", paySalt);
                mHashMap.put("merchantSecretKey", merchantSecretKey);
                mHashMap.put("appVersion", appVersion);
                mHashMap.put("appVersionBeta", appVersionBeta);
                mHashMap.put("appUrl", appUrl);
                mHashMap.put("grade", grade);
                mHashMap.put("memberTotal", memberTotal);
                mHashMap.put("lastGrade", lastGrade);
                mHashMap.put("lastAttended", lastAttended);
                mHashMap.put("downloadStopBeforeSantsang", downloadStopBeforeSantsang);
                mHashMap.put("downloadStartAfterSantsang", downloadStartAfterSantsang);
                mHashMap.put("stopAttendanceAfterSantsang", stopAttendanceAfterSantsang);
                mHashMap.put("s3UploadPathSatsang", s3UploadPathSatsang);
                mHashMap.put("s3UploadAccessKeySatsang", s3UploadAccessKeySatsang);
                mHashMap.put("s3UploadSecretSatsang", s3UploadSecretSatsang);
                mHashMap.put("santsangMemRegCount", santsangMemRegCount);
                mHashMap.put("villageId", villageId);
                mHashMap.put("gracePeriodSubPayEndDate", gracePeriodSubPayEndDate);
                mHashMap.put("paymentSubNotificationFlag", paymentSubNotificationFlag);
                mHashMap.put("paymentSubNotificationMsg", paymentSubNotificationMsg);
                mHashMap.put("photoProofUploaded", photoProofUploaded);
                mHashMap.put("photoProofUploadedMessage", photoProofUploadedMessage);
                mHashMap.put("name", contentJson.optString("name"));
                mHashMap.put("mobileNo", contentJson.optString("mobileNo"));
                mHashMap.put("mpin", mpin);
                mHashMap.put("isRegister", isRegister);
                mHashMap.put("isNonPadadhikari", isNonPadadhikari);

                // The menu is replaced only when menuList is non-empty. Every icon row is tagged
                // with the top-level samitiId, not a per-item value.
                if (contentJson.has("menuList")) {
                    JSONArray loginArray1 = contentJson.optJSONArray("menuList");
                    if (loginArray1 != null && loginArray1.length() > 0) {
                        db.deleteIconMaster();

                        for (int j = 0; j < loginArray1.length(); j++) {

                            // A non-object element throws ClassCastException. That escapes this
                            // method, because only JSONException is caught here.
                            JSONObject jsonObject = (JSONObject) loginArray1.get(j);

                            String root = jsonObject.optString("root");
                            String order = jsonObject.optString("order");
                            String status = jsonObject.optString("status");
                            String name = jsonObject.optString("name");
                            String engName = jsonObject.optString("engName");
                            String marName = jsonObject.optString("marName");
                            String hinName = jsonObject.optString("hinName");
                            String code = jsonObject.optString("code");
                            String menuId = jsonObject.optString("menuId");
                            String menuGroupName = jsonObject.optString("menuGroupName");
                            String menuColorCode = jsonObject.optString("menuColourCode");
                            String notificationCount = "";
                            if (jsonObject.has("notificationCount")) {
                                if (TextUtils.equals(jsonObject.optString("notificationCount"), "null")
                                        || TextUtils.equals(jsonObject.optString("notificationCount"), "")) {
                                    notificationCount = "0";
                                } else
                                    notificationCount = jsonObject.optString("notificationCount");
                            } else {
                                notificationCount = "0";
                            }


                            db.insertIconMasterData(samitiId, "", "", root, order, status, name, engName,
                                    marName, hinName, code, menuGroupName, menuColorCode, notificationCount);
                        }
                    }
                }
                // The login row is keyed by sevakendraId and uses the mpin returned by the server.
                // getIconMasterData later reads it back through getCurrentLogin for its own
                // requests.
                db.createLogindata(sevakendraId, mpin,
                        mHashMap.get("name"),
                        mHashMap.get("imageUrl"),
                        mHashMap.get("mpin"),
                        mHashMap.get("mobileNo"),
                        mHashMap.get("appVersion"),
                        mHashMap.get("appUrl"),
                        mHashMap.get("logEnable"),
                        mHashMap.get("dbExport"),
                        mHashMap.get("isRegister"),
                        mHashMap.get("appVersionBeta"),
                        mHashMap.get("eventCount"),
                        mHashMap.get("isNonPadadhikari"),
                        mHashMap.get("upcomingEventDate"),
                        mHashMap.get("annualSubPayEndDate"),
                        mHashMap.get("s3Path"),
                        mHashMap.get("s3Accesskey"),
                        mHashMap.get("s3Secret"),
                        mHashMap.get("s3Region"),
                        mHashMap.get("s3BucketName"),
                        mHashMap.get("uwLPZNpvpFvf9Eh"),
                        mHashMap.get("newsArticleImgRestrictSizeMB"),
                        mHashMap.get("newsArticleVideoRestrictSizeMB"),
                        mHashMap.get("newsLatestViewArticleId"),
                        mHashMap.get("santsangLocation"),
                        mHashMap.get("santsangMemRegFlag"),
                        mHashMap.get("payKey"),
                        mHashMap.get("paySalt"),
                        mHashMap.get("merchantSecretKey"),
                        mHashMap.get("grade"),
                        mHashMap.get("memberTotal"),
                        mHashMap.get("lastGrade"),
                        mHashMap.get("lastAttended"),
                        mHashMap.get("downloadStopBeforeSantsang"),
                        mHashMap.get("downloadStartAfterSantsang"),
                        mHashMap.get("stopAttendanceAfterSantsang"),
                        mHashMap.get("s3UploadPathSatsang"),
                        mHashMap.get("s3UploadAccessKeySatsang"),
                        mHashMap.get("s3UploadSecretSatsang"),
                        mHashMap.get("santsangMemRegCount"),
                        mHashMap.get("gracePeriodSubPayEndDate"),
                        mHashMap.get("paymentSubNotificationFlag"),
                        mHashMap.get("paymentSubNotificationMsg"),
                        mHashMap.get("villageId"),
                        mHashMap.get("photoProofUploaded"),
                        mHashMap.get("photoProofUploadedMessage")
                );

                // This Sevakendra row is the one db.getSevakendras().get(0) returns in the
                // refresh, member-list and schedule calls.
                Sevakendra mSevakendra = new Sevakendra();
                mSevakendra.setSevakendraId(sevakendraId);
                mSevakendra.setSevakendraName(sevakendraName);
                mSevakendra.setSamiti(samiti);
                mSevakendra.setSamitiId(samitiId);
                mSevakendra.setDistrictId(districtId);
                mSevakendra.setTalukaId(talukaId);
                mSevakendra.setSamitiDistrict(samitiDistrict);
                mSevakendra.setSamitiTaluka(samitiTaluka);
                mSevakendra.setSantasangSubEndDate(santsangSubEndDate);
                mSevakendra.setPeethName(peethName);
                mSevakendra.setSantsangLocation(santsangLocation);
                mSevakendra.setSantsangMemRegFlag(santsangMemRegFlag);

                // The current sevakendra id and name are also stored in preferences, apart from
                // the database row.
                sharedPreferences.edit().putString("memberSid", sevakendraId).apply();
                sharedPreferences.edit().putString("memberSidName", sevakendraName).apply();

                db.createSevaKendra(mSevakendra);
                // Inactive donation users are cleared on every successful sevakendra login. No new
                // entries are inserted here.
                db.deleteInactiveDonationUser();

                // Some keys below repeat values already put above. Putting them again leaves the
                // values unchanged and adds the location and subscription fields to the result.
                mHashMap.put("Status", "Success");
                mHashMap.put("sevakendraId", sevakendraId);
                mHashMap.put("sevakendraName", sevakendraName);
                mHashMap.put("samitiId", samitiId);
                mHashMap.put("samiti", samiti);
                mHashMap.put("talukaId", talukaId);
                mHashMap.put("samitiTaluka", samitiTaluka);
                mHashMap.put("districtId", districtId);
                mHashMap.put("samitiDistrict", samitiDistrict);
                mHashMap.put("santasangSubEndDate", santsangSubEndDate);
                mHashMap.put("appVersion", appVersion);
                mHashMap.put("appUrl", appUrl);
                mHashMap.put("appVersionBeta", appVersionBeta);
                mHashMap.put("s3Path", s3Path);
                mHashMap.put("s3Accesskey", s3Accesskey);
                mHashMap.put("s3Secret", s3Secret);
                mHashMap.put("s3Region", s3Region);
                mHashMap.put("s3BucketName", s3BucketName);
                mHashMap.put("uwLPZNpvpFvf9Eh", uwLPZNpvpFvf9Eh);
                mHashMap.put("payKey", payKey);
                mHashMap.put("paySalt", paySalt);
                mHashMap.put("merchantSecretKey", merchantSecretKey);
                mHashMap.put("grade", grade);
                mHashMap.put("memberTotal", memberTotal);
                mHashMap.put("lastGrade", lastGrade);
                mHashMap.put("lastAttended", lastAttended);
                mHashMap.put("downloadStopBeforeSantsang", downloadStopBeforeSantsang);
                mHashMap.put("downloadStartAfterSantsang", downloadStartAfterSantsang);
                mHashMap.put("stopAttendanceAfterSantsang", stopAttendanceAfterSantsang);
                mHashMap.put("santsangMemRegCount", santsangMemRegCount);
            } else if (STS.trim().equals("201")) {
                // Code 201 removes the stored login rows and reports the server's message.
                db.deleteRowsLogin();
                mHashMap.put("Status", MSG);
                mHashMap.put("MSG", MSG);
            } else if (STS.trim().equals("505")) {
                mHashMap.put("Status", context.getString(R.string.error_code_505_msg));
                mHashMap.put("MSG", context.getString(R.string.error_code_505_msg));
            } else if (STS.trim().equals("506")) {
                // Unlike getApiResult, code 506 here passes the server's MSG through instead of a
                // string resource.
                mHashMap.put("Status", MSG);
                mHashMap.put("MSG", MSG);
            } else if (STS.trim().equals("507")) {
                mHashMap.put("Status", context.getString(R.string.error_code_507_msg));
                mHashMap.put("MSG", context.getString(R.string.error_code_507_msg));
            } else if (STS.trim().equals("512")) {
                // Only validates the response; a malformed body falls into the error result below
                new JSONObject(_response);
            } else if (STS.trim().equals("500")) {
                // Code 500 is reported with the incorrect-mpin resource as both Status and MSG.
                mHashMap.put("Status", context.getString(R.string.incorrrect_mpin));
                mHashMap.put("MSG", context.getString(R.string.incorrrect_mpin));
            } else {
                // Unknown codes echo the server's MSG. That is "" when the reply has no MSG.
                mHashMap.put("Status", MSG);
                mHashMap.put("MSG", MSG);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A non-JSON reply starting with "110" gives Status "110". Anything else gives the
            // generic code 105 text.
            if (_response != null && _response.startsWith("110")) {
                mHashMap.put("Status", "110");
                mHashMap.put("MSG", "110");

            } else {
                mHashMap.put("Status",
                        "Error: Please check GPRS availablity or the service is currently unavailable. Error Code : 105.");
                mHashMap.put("MSG",
                        "Error: Please check GPRS availablity or the service is currently unavailable. Error Code : 105.");
            }
        }
        return mHashMap;
    }






    /**
     * Downloads the members registered under the stored sevakendra and saves them locally. On a
     * non-200 status it returns the server's MSG. Otherwise it returns the raw reply text. Callers
     * get a String either way and cannot tell the two apart by type. Any exception outside the
     * inner parse, such as a missing sevakendra row, is swallowed, and the response field is
     * returned.
     */
    public String getViewRegisteredMemberList(Context context) {
        Server_url = "https://api.example/OMSMob/santsangMemberReg/getRegisterMembers.json";
        try {
            Sevakendra mSevakendra = db.getSevakendras().get(0);
            String sevakendraId = mSevakendra.getSevakendraId();
            LoginData loginDetails = db.getCurrentLogin();
            String requestHashKey = loginDetails.getPassword();
            JSONObject jsonObject = new JSONObject();
            // Only the sevakendra id is sent in this request.
            jsonObject.put("sevakendraId", sevakendraId);
            String data = jsonObject.toString();
            Logger.addlog(context, "viewRegisterMember Request: " + data,
                    db);
            response = HttpRequest.sendPostRequestJSON(context,
                    Server_url, data.getBytes());
            Logger.addlog(context, "viewRegisterMember  Response: " + maskForLog(response), db);

            try {
                // The blocked flag is cleared before the reply is checked, even when the status
                // later turns out not to be 200.
                sharedPreferences.edit().putBoolean("BLOCKED_USER", false).apply();
                JSONObject Master = new JSONObject(response);
                String STS = Master.optString("STS");
                String MSG = Master.optString("MSG");
                String TKN = Master.optString("TKN");
                Log.d("ViewRegisterMemberCall", "STS: " + STS);
                // Any code other than 200 returns the server's message straight away, without
                // touching stored data or the token.
                if (!STS.trim().equals("200")) {
                    return MSG;
                }
                JSONObject contentJson = null;
                String sCaptureUserAryResult = Master.optString("CONTENT");
                // The token is refreshed only when CONTENT is non-empty. An empty 200 reply just
                // returns the raw response.
                if (sCaptureUserAryResult != null && !"null".equals(sCaptureUserAryResult) &&
                        sCaptureUserAryResult != "" && sCaptureUserAryResult.length() != 0) {
                    sharedPreferences.edit().putString("Authorization", TKN).apply();
                    sharedPreferences.edit().putBoolean("BLOCKED_USER", false).apply();
                    Log.d("ContentValues", "getViewRegisterMemberCall: authorization updated");
                    contentJson = new JSONObject(sCaptureUserAryResult);

                    // These two values sit beside the member list in the content and are stored
                    // with every inserted member.
                    String designationId = contentJson.optString("designation_id");
                    String attendanceOperatorNoOfPadadhikari = contentJson.optString("attendance_Operator_No_Of_Padadhikari");

                    // Gson maps the content JSON onto SevakendraRegiMemModel. Nothing is written
                    // when the model or its member list is null or empty, so earlier rows stay as
                    // they were.
                    SevakendraRegiMemModel mSevakendraRegiMemModel = new Gson().fromJson(contentJson.toString(), SevakendraRegiMemModel.class);
                    if(mSevakendraRegiMemModel!=null && !Utilities.isNullOrEmptyList(mSevakendraRegiMemModel.getSevakendraRegiListBeanList())){
                        db.insertViewRegisterMembers(mSevakendraRegiMemModel, sevakendraId, designationId, attendanceOperatorNoOfPadadhikari);
                    }
                }
            } catch (JSONException e) {
                // Parse failures are only printed. The method still returns the raw response.
                e.printStackTrace();
            }

        } catch (Exception ex) {
            ex.toString();
        }
        return response;
    }



    /**
     * Downloads the audio and video schedule for the stored sevakendra and replaces the local
     * santsang tables. It always returns the raw reply text, whatever the status. This method does
     * not clear BLOCKED_USER before parsing; it only sets it to false after a 200 reply with
     * object content.
     */
    public String getSantsangSchedule(Context context) {
        Server_url = "https://api.example/OMSMob/santsangView/getAudioVideoData.json";
        try {
            Sevakendra mSevakendra = db.getSevakendras().get(0);
            String sevakendraId = mSevakendra.getSevakendraId();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sevakendraId", sevakendraId);
            String data = jsonObject.toString();
            Logger.addlog(context, "getSantsangSchedule Request: " + data,
                    db);
            response = HttpRequest.sendPostRequestJSON(context,
                    Server_url, data.getBytes());
            Logger.addlog(context, "getSantsangSchedule  Response: " + maskForLog(response), db);
            try {
                JSONObject Master = new JSONObject(response);
                String STS = Master.optString("STS");
                String MSG = Master.optString("MSG");
                String TKN = Master.optString("TKN");
                // optJSONObject gives null when CONTENT is missing, JSON null, or a string holding
                // JSON. In any of those cases nothing is stored. The login parsers, by contrast,
                // accept CONTENT as text.
                JSONObject contentJson = Master.optJSONObject("CONTENT");
                if (STS.trim().equals("200")) {
                    if (contentJson != null) {
                        SatsangModel satsangModel = new Gson().fromJson(contentJson.toString(), SatsangModel.class);
                        if (satsangModel != null) {
                            // Both tables are emptied before the insert, so a successful reply
                            // replaces the details and schedule wholesale. A failure inside the
                            // insert is caught below, after the deletes have already run.
                            db.deleteSatsangDetails();
                            db.deleteSatsangSchedule();
                            db.insertSatsangDetails(satsangModel);
                        }
                        // The token update depends only on CONTENT being an object, not on Gson
                        // producing a model.
                        sharedPreferences.edit().putString("Authorization", TKN).apply();
                        sharedPreferences.edit().putBoolean("BLOCKED_USER", false).apply();
                    }
                }
            } catch (Exception e) {
                // This catches every exception from parsing and storing, including Gson mapping
                // errors. They are only printed.
                e.printStackTrace();
            }
        } catch (Exception ex) {
            ex.toString();
        }
        // The caller gets the same text whether the schedule was stored or not, and must check STS
        // itself.
        return response;
    }

}
