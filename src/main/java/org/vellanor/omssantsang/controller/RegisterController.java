/*
 * Runs one registration or MPIN-reset call to the backend as an AsyncTask, chosen by the APITYPE
 * passed in. The constructor picks the endpoint and keeps only the inputs that type needs.
 * onPreExecute shows a blocking progress dialog, doInBackground builds and posts the JSON body and
 * parses the reply, and onPostExecute dismisses the dialog and reports to the caller's Handler.
 * validateResponse turns the server's STS code into a short result string and fills fields
 * (nondaniData, mobile_no and the message fields) that onPostExecute then reads, so those fields
 * hold data only after the background step ends. On success some types also write shared
 * preferences and the static UserLoginData.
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
 * As with any AsyncTask, an instance can be executed only once, so a new controller is needed per
 * request.
 */
public class RegisterController extends AsyncTask<Void, Void, String> {
    /**
     * The types without the Forget_ prefix append a registration/ path to this base, while the
     * Forget_ types replace it with a full address under an mpin/ path.
     */
    private String Server_url = "https://mobile-backend.example/OMSMob/";
	private Context c;
	private Handler mHandler;
	private String TAG = "RegisterController";
	NondaniData nondaniData;
    public Dialog pdialog;

	String response;
	String strjanagananaId="", password="", otp="", name="";

	/**
	 * Set by validateResponse for statuses 301, 303, 408, 506 and 507, and passed to the Handler
	 * as Message.obj.
	 */
	private String mobile_no,otpRunningMsg,meetingRunningMsg,resetMsg;
	DBAdapter db;
	APITYPE apitype;
	String apkversion, mobileNumber;
    SharedPreferences sharedPreferences;

	/**
	 * Forget_ values post to mpin/ endpoints; the others post to registration/ endpoints.
	 */
	public enum APITYPE {
		NondaniFragment, OTPFragment, PasswordTewaFragment,
		TapashilTapasaneFragment,SendOTP,Forget_NondaniFragment,Forget_OTPFragment,
        Forget_PasswordTewaFragment,Forget_TapashilTapasaneFragment,Forget_SendOTP
	};

	/**
	 * Stores only the arguments the chosen type uses; the rest keep their defaults, which are
	 * empty strings for name, password and otp and null for mobileNumber.
	 */
	public RegisterController(Context c, APITYPE apitype, String strjanagananaId,String otp,String mobileNumber, String name,String password, Handler Handler, DBAdapter db,String apkversion) {
		this.c = c;
		mHandler=Handler;
		this.db=db;
		this.apitype=apitype;
        sharedPreferences = c.getApplicationContext().getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE);
        this.apkversion=apkversion;
		switch (this.apitype) {
			case SendOTP:
				this.strjanagananaId=strjanagananaId;
				this.Server_url=this.Server_url+"registration/resendOTP.json";
				break;
            case Forget_SendOTP:
                this.strjanagananaId=strjanagananaId;
                this.Server_url="https://mobile-backend.example/OMSMob//mpin/resendOTP.json";
                break;
            case Forget_NondaniFragment:
                this.strjanagananaId=strjanagananaId;
                this.Server_url="https://mobile-backend.example/OMSMob//mpin/register.json";
                break;
			case NondaniFragment:
				this.strjanagananaId=strjanagananaId;
				this.Server_url=this.Server_url+"registration/register.json";
				break;
			case OTPFragment:
				this.otp=otp;
				this.strjanagananaId=strjanagananaId;
				this.Server_url=this.Server_url+"registration/verifyOTP.json";
				break;
            case Forget_OTPFragment:
                this.otp=otp;
                this.strjanagananaId=strjanagananaId;
                this.Server_url="https://mobile-backend.example/OMSMob//mpin/verifyOTP.json";
                break;
			case PasswordTewaFragment:
				this.strjanagananaId=strjanagananaId;
				this.password=password;
				this.Server_url=this.Server_url+"registration/setMPIN.json";
				break;
			case TapashilTapasaneFragment:
				this.strjanagananaId=strjanagananaId;
                this.name=name;
                this.mobileNumber=mobileNumber;
				this.Server_url=this.Server_url+"registration/sendOTP.json";
				break;
            case Forget_TapashilTapasaneFragment:
                this.strjanagananaId=strjanagananaId;
                this.name=name;
                this.mobileNumber=mobileNumber;
                this.Server_url="https://mobile-backend.example/OMSMob//mpin/sendOTP.json";
                break;
            case Forget_PasswordTewaFragment:
                this.strjanagananaId=strjanagananaId;
                this.password=password;
                this.Server_url="https://mobile-backend.example/OMSMob//mpin/setMPIN.json";
                break;
			default:
				break;
		}
	}

	@Override
	protected void onPreExecute() {
        // Indeterminate and shown on the UI thread; onPostExecute dismisses it before notifying
        // the Handler.
        pdialog = ProgressDialog.show(c, "", "Please wait...", true);
	}

	@Override
	protected String doInBackground(Void... params) {
		return sendLoginRequest();
	}

	@Override
	protected void onPostExecute(String Result) {
		super.onPostExecute(Result);
        pdialog.dismiss();
		// Maps the result to Message.arg1: success gives 1 with nondaniData, 301 gives 2 with the
		// mobile number, 408 gives 3, 303 gives 4, 507 gives 5 and 506 gives 6. For example, a
		// reply with STS 303 stores its MSG in otpRunningMsg, returns "303" and arrives here as
		// arg1 4.
		if (Result.equals("success")) {
			Message m = new Message();
			m.obj = nondaniData;
			m.arg1 = 1;
			mHandler.sendMessage(m);
		} else if(Result.equalsIgnoreCase("301")){
			Message m = new Message();
			m.obj = mobile_no;
			m.arg1 = 2;
			mHandler.sendMessage(m);
		} else if(Result.equalsIgnoreCase("408")){
			Message m = new Message();
			m.obj = meetingRunningMsg;
			m.arg1 = 3;
			mHandler.sendMessage(m);
		} else if(Result.equalsIgnoreCase("303")){
			Message m = new Message();
			m.obj = otpRunningMsg;
			m.arg1 = 4;
			mHandler.sendMessage(m);
		} else if(Result.equalsIgnoreCase("507")){
			Message m = new Message();
			m.obj = resetMsg;
			m.arg1 = 5;
			mHandler.sendMessage(m);
		} else if(Result.equalsIgnoreCase("506")){
			Message m = new Message();
			m.obj = resetMsg;
			m.arg1 = 6;
			mHandler.sendMessage(m);
		} else {
			Message m = new Message();
			m.obj = Result;
			m.arg1 = 0;
			mHandler.sendMessage(m);
		}

	}

	private String sendLoginRequest() {
		try {

			// Post data
			JSONObject objLogin = new JSONObject();
			// Adds the type-specific fields. Only NondaniFragment sends apkVersion, only the OTP
			// types send otp, and only the PasswordTewa types send mpin.
			switch (this.apitype) {
			
			case SendOTP:
				objLogin.put("jangananaId", strjanagananaId);
				break;
                case Forget_SendOTP:
                    objLogin.put("jangananaId", strjanagananaId);
                    break;
                    case Forget_NondaniFragment:
                        objLogin.put("jangananaId", strjanagananaId);
                        break;
			case NondaniFragment:
				objLogin.put("jangananaId", strjanagananaId);
                objLogin.put("apkVersion", apkversion);
				break;
			case OTPFragment:
				objLogin.put("otp", otp);
				objLogin.put("jangananaId", strjanagananaId);
				break;
                case Forget_OTPFragment:
                    objLogin.put("otp", otp);
                    objLogin.put("jangananaId", strjanagananaId);
                    break;
			case PasswordTewaFragment:
				objLogin.put("jangananaId", strjanagananaId);
				objLogin.put("mpin", password);
				break;
			case TapashilTapasaneFragment:
				objLogin.put("jangananaId", strjanagananaId);
				break;
                case Forget_TapashilTapasaneFragment:
                    objLogin.put("jangananaId", strjanagananaId);
                    break;
                case Forget_PasswordTewaFragment:
                    objLogin.put("jangananaId", strjanagananaId);
                    objLogin.put("mpin", password);
                    break;
			default:
				break;
			}
			// These device fields are added for every type, after the switch.
			objLogin.put("imei1", Utilities.getImeiNo(c));
			objLogin.put("deviceId", "12:34:56:78:91:20");
			objLogin.put("deviceType", "Android");
			objLogin.put("notificationId", "1234567890");

			String postData = objLogin.toString();
			// mpin and otp are masked in the logged copy of the request
			JSONObject logObject = new JSONObject(postData);
			if (logObject.has("mpin")) logObject.put("mpin", "****");
			if (logObject.has("otp")) logObject.put("otp", "****");
			String logData = logObject.toString();
            Logger.addlog(this.c," Request: "+logData,db);
            // Runs on the background thread; validateResponse returns a reply that starts with
            // "Error:" unchanged.
            response = HttpRequest.sendPostRequestJSON(this.c, Server_url, postData.getBytes());
            Logger.addlog(this.c," Response: "+response,db);
            if (Constants.LOG_ENABLE) {
                Log.d(TAG, "sendLoginRequest: " + logData);
                Logger.addlog(this.c, " Request: "+logData, db);
                Logger.addlog(this.c, " Response: "+response, db);
            }

			return validateResponse(response);
		} catch (JSONException e) {
			// A failure while building the JSON returns the exception text, which onPostExecute
			// reports with arg1 0.
			return e.toString();
		}
		}

	private String validateResponse(String response) {
		Log.d(TAG, "validateResponse: " + response);
		if (response.startsWith("Error:"))
			return response;
		try {
			JSONObject jsonRes = new JSONObject(response);
			String status = jsonRes.optString("STS");
			String message = jsonRes.optString("MSG");
			
			// CONTENT may be missing or not an object (status 301 reads it as a string), so it is
			// replaced by an empty object and the optString calls below do not fail.
			JSONObject jsonSuccContent = jsonRes.optJSONObject("CONTENT");
			if (jsonSuccContent == null) jsonSuccContent = new JSONObject();

            // Recreated for every parsed reply, but sent to the Handler only on success.
            nondaniData = new NondaniData();
			// check for success response
			if (status.trim().equals("200")) {
				switch (this.apitype) {
				// Caches the returned identity both in temp preferences and in the static
				// UserLoginData for the following registration steps.
				case NondaniFragment:
					Log.v(TAG, "validateResponse for NondaniFragment - " +
							"saving response data to temp preferences..");
					sharedPreferences.edit().putString(Constants.temp_Pref_Janganana_ID,
							jsonSuccContent.optString("jangananaid")).apply();
					sharedPreferences.edit().putString(Constants.temp_Pref_Name,
							jsonSuccContent.optString("name")).apply();
					sharedPreferences.edit().putString(Constants.temp_Pref_MobileNo,
							jsonSuccContent.optString("mobileNo")).apply();

					UserLoginData.jnsmId= jsonSuccContent.optString("jangananaid");
					UserLoginData.name= jsonSuccContent.optString("name");
					UserLoginData.mobileNo= jsonSuccContent.optString("mobileNo");
					break;
                    case Forget_NondaniFragment:
                        Log.v(TAG, "validateResponse for Forget_NondaniFragment - " +
                                "saving response data to temp preferences..");
                        sharedPreferences.edit().putString(Constants.temp_Pref_Janganana_ID,
                                jsonSuccContent.optString("jangananaid")).apply();
                        sharedPreferences.edit().putString(Constants.temp_Pref_Name,
                                jsonSuccContent.optString("name")).apply();
                        sharedPreferences.edit().putString(Constants.temp_Pref_MobileNo,
                                jsonSuccContent.optString("mobileNo")).apply();

                        UserLoginData.jnsmId= jsonSuccContent.optString("jangananaid");
                        UserLoginData.name= jsonSuccContent.optString("name");
                        UserLoginData.mobileNo= jsonSuccContent.optString("mobileNo");
                        break;
                    case PasswordTewaFragment:
						// Keeps the photo URL returned after the MPIN is set.
						sharedPreferences.edit().putString(Constants.post_registration_Pref_PhotoUrl,
							jsonSuccContent.optString("imageUrl")).apply();
					break;
                        case Forget_PasswordTewaFragment:
                        // A successful MPIN reset marks registration as completed.
                        sharedPreferences.edit().putBoolean(Constants.isRegistrationCompleted, true).apply();
                        break;
										default:
										break;

				}
				// Copies CONTENT into nondaniData; with an empty CONTENT its fields are left
				// unset.
				if(jsonSuccContent!=null && jsonSuccContent.toString()!="null" && jsonSuccContent.toString()!="" && jsonSuccContent.length()!=0){
					
					JSONObject jsonSuccContent1 = new JSONObject(jsonSuccContent.toString());
					nondaniData.setName(jsonSuccContent1.optString("name"));
					nondaniData.setJangananaId(jsonSuccContent1.optString("jangananaid"));
					nondaniData.setMobileNo(jsonSuccContent1.optString("mobileNo"));
                    nondaniData.setAppVersion(jsonSuccContent1.optString("appVersion"));
                    nondaniData.setAppVersionBeta(jsonSuccContent1.optString("appVersionBeta"));
                    nondaniData.setAppUrl(jsonSuccContent1.optString("appUrl"));
				}
				return "success";

			} else if(status.trim().equals("301")){
				// Status 301 carries the mobile number as a plain string in CONTENT.
				mobile_no=jsonRes.optString("CONTENT");
				return "301";
			} else if(status.trim().equals("303")){
				otpRunningMsg=message.toString();
				return "303";
			}
			else if(status.trim().equals("408")){
				meetingRunningMsg=message.toString();
				return "408";
			}else if(status.trim().equals("507")){
				// Statuses 507 and 506 ignore MSG and use local string resources instead.
				resetMsg=c.getString(R.string.error_code_507_msg);
				return "507";
			}else if(status.trim().equals("506")){
				resetMsg=c.getString(R.string.error_code_506);
				return "506";
			} else {
				// Any other status is turned into a message by Utilities.handleFailResponse and
				// ends in the arg1 0 branch.
				return Utilities.handleFailResponse(this.c, status, message);
			}

		} catch (Exception e) {
			// A parse failure returns a fixed text, which is also reported with arg1 0.
			e.printStackTrace();
			// if any error in parsing data
			return "Service currently not available";
		}
	}
}
