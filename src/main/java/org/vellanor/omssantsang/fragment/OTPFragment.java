/*
 * Drives the OTP step, in both the normal and the forget_mpin flow: it requests a one-time code,
 * counts down its validity, and verifies what the user or an incoming SMS enters. Showing the
 * fragment calls sendOtp, which picks one of four controller requests from the forget_mpin
 * preference and from whether a temporary Sevakendra ID is stored. The reply lands in
 * SendOTPController, which either shows an error or starts a three-minute timer. An SMS that
 * parses as a number fills the OTP field and, once a send reply has arrived, triggers
 * isReadyToMoveNext, which sends the matching verify request. verifiyOTPController turns that
 * verify reply into navigation. The otpClicked flag and countDownTimer are shared across these
 * paths and reset when the fragment is hidden.
 */
package org.vellanor.omssantsang.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import org.vellanor.omssantsang.MainActivity;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.SmsListener;
import org.vellanor.omssantsang.UserLoginData;
import org.vellanor.omssantsang.activity.OtpSenderListActivity;
import org.vellanor.omssantsang.controller.RegisterController;
import org.vellanor.omssantsang.controller.SantsangRegistrationController;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.NondaniData;
import org.vellanor.omssantsang.reciever.SMSReceiver;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.Utilities;

public class OTPFragment extends ParentFragment {
    Context mContext;
    private View view;
    private SharedPreferences sharedPreferences;
    private Button btn_send_otp, btn_otpReqList;
    private TextView opt_note,tv_wait;
    private NondaniData nondaniData;
    EditText ed_otp;
    TextView textTimer;
    NondaniFragment nondaniFragment;
    CountDownTimer countDownTimer;
    private String jangananaId;
    private DBAdapter db;
    /**
     * Set by any reply to a send request and cleared when the fragment is hidden; it gates both
     * SMS auto-verification and the Next check.
     */
    private boolean otpClicked = false;
    private String mobile_number;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        sharedPreferences = mContext.getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE);
        nondaniFragment = new NondaniFragment();
        view = inflater.inflate(R.layout.fragment_otp, null);
        textTimer = view.findViewById(R.id.TEXTVIEW);
        opt_note = view.findViewById(R.id.tv_otp_note);
        ed_otp = view.findViewById(R.id.ed_otp);
        btn_send_otp = view.findViewById(R.id.btn_send_otp);
        tv_wait = view.findViewById(R.id.tv_please_wait);
        btn_otpReqList = view.findViewById(R.id.btn_otpReqList);
        // Copied from the static login data; used here only for logging.
        jangananaId = UserLoginData.jnsmId;

        // parseInt serves as a numeric check, so text that is not a plain integer (letters,
        // spaces, or too many digits for an int) throws and is only logged, leaving the field
        // untouched.
        SMSReceiver.bindListener(new SmsListener() {
            @Override
            public void messageReceived(String messageText) {
                try {
                    Integer.parseInt(messageText);
                    ed_otp.setText(messageText);
                    // Auto-verify only after a send reply has arrived; otherwise the code just
                    // fills the field and waits for the user.
                    if (otpClicked) {
                        isReadyToMoveNext();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btn_send_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOtp();
            }
        });

        btn_otpReqList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn_otpReqList.isEnabled()) {
                    // Opens OtpSenderListActivity with the login ID under the extra key jnmsId.
                    Intent intent = new Intent(mContext, OtpSenderListActivity.class);
                    intent.putExtra("jnmsId", UserLoginData.jnsmId);
                    startActivity(intent);

                }
            }
        });

        // The request-list button starts greyed and disabled; only a send error (arg1 4) or the
        // timer running out enables it.
        btn_otpReqList.setEnabled(false);
        btn_otpReqList.setBackgroundColor(getResources().getColor(R.color.darker_gray));
        return view;
    }



    /**
     * Receives the verify reply: arg1 4 or 0 carry a message string to show, and any other value
     * carries a NondaniData that is completed with the entered OTP and handed to MainActivity.
     */
    Handler verifiyOTPController = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The reply can arrive after the fragment has left its activity; returning here avoids
            // showing dialogs on a stale context and the MainActivity cast below.
            if (getActivity() == null) {
                return;
            }
            if (msg.arg1 == 4) {
                String responseStr = (String) msg.obj;
                Log.v("LoginResponse", "Custom Response: " + responseStr);
                Utilities.showErrorDialog(mContext, "INFO", responseStr, false);

            } else if (msg.arg1 == 0) {

                String response = (String) msg.obj;
                Utilities.showErrorDialog(mContext, "INFO", response, false);

            } else {
                nondaniData = new NondaniData();
                nondaniData = (NondaniData) msg.obj;
                nondaniData.setOtp(ed_otp.getText().toString());
                nondaniData.setName(nondaniData.getName());
                nondaniData.setSevakendra("");
                ((MainActivity) getActivity()).moveNextToTapshilTapasaneFragment(nondaniData);

            }


        }
    };

    /**
     * Picks the send request from two switches: the forget_mpin preference selects the Forget_ API
     * types, and a non-empty stored temporary Sevakendra ID selects SantsangRegistrationController
     * with the temp_Pref values, otherwise RegisterController with the static UserLoginData
     * values. Every reply goes to SendOTPController.
     */
    private void sendOtp() {
        if (mContext.getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE).getBoolean("forget_mpin", false)) {

            if(sharedPreferences.getString(Constants.temp_Pref_SevakendraId, "")!=null && !sharedPreferences.getString(Constants.temp_Pref_SevakendraId, "").isEmpty()) {

                new SantsangRegistrationController(mContext, SantsangRegistrationController.APITYPE.Forget_SendOTP,
                        sharedPreferences.getString(Constants.temp_Pref_SevakendraId, ""),
                        sharedPreferences.getString(Constants.temp_Pref_Janganana_ID, ""),
                        sharedPreferences.getString(Constants.temp_Pref_MobileNo, ""),
                        sharedPreferences.getString(Constants.temp_Pref_Name, ""),
                        "", SendOTPController, db,null).execute();
            }
            else {

                new RegisterController(mContext, RegisterController.APITYPE.Forget_TapashilTapasaneFragment
                        , UserLoginData.jnsmId, "", UserLoginData.mobileNo, UserLoginData.name, "", SendOTPController, db,null).execute();
            }
        } else {
            if(sharedPreferences.getString(Constants.temp_Pref_SevakendraId, "")!=null && !sharedPreferences.getString(Constants.temp_Pref_SevakendraId, "").isEmpty()) {
                new SantsangRegistrationController(mContext, SantsangRegistrationController.APITYPE.OTPFragment,
                        sharedPreferences.getString(Constants.temp_Pref_SevakendraId, ""),
                        sharedPreferences.getString(Constants.temp_Pref_Janganana_ID, ""),
                        sharedPreferences.getString(Constants.temp_Pref_MobileNo, ""),
                        sharedPreferences.getString(Constants.temp_Pref_Name, ""),
                        "", SendOTPController, db,null).execute();
            }
            else {

                new RegisterController(mContext, RegisterController.APITYPE.TapashilTapasaneFragment
                        , UserLoginData.jnsmId, "", UserLoginData.mobileNo, UserLoginData.name, "", SendOTPController, db, null).execute();
            }
        }
    }

    /**
     * Handles the send reply; arg1 4, 0 and 2 are failures carrying a message, and any other value
     * means the OTP was sent.
     */
    Handler SendOTPController = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Set for every reply, failures included, so a later SMS or Next press will attempt
            // verification.
            otpClicked = true;
            if (msg.arg1 == 4) {
                String responseStr = (String) msg.obj;
                Log.v("LoginResponse", "Custom Response: " + responseStr);
                textTimer.setVisibility(View.GONE);
                Utilities.showErrorDialog(mContext, "INFO", responseStr, false);
                // Unlike arg1 0, this case re-enables both buttons so the user can resend or open
                // the sender list right away.
                textTimer.setText("00:00");
                btn_send_otp.setEnabled(true);
                btn_send_otp.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
                btn_otpReqList.setEnabled(true);
                btn_otpReqList.setVisibility(View.VISIBLE);
                btn_send_otp.setVisibility(View.VISIBLE);
                btn_otpReqList.setBackgroundColor(getResources().getColor(R.color.toolbar_color));

            } else if (msg.arg1 == 0) {
                String response = (String) msg.obj;
                textTimer.setVisibility(View.GONE);
                Utilities.showErrorDialog(mContext, "INFO", response, false);
            }
            else if (msg.arg1 == 2) {

                String response = (String) msg.obj;
                textTimer.setVisibility(View.GONE);
                // Here the message goes to Utilities.CallAdminInImeiBlockCase rather than the
                // plain info dialog.
                Utilities.CallAdminInImeiBlockCase(mContext, response);

            } else {
                // On success both buttons stay disabled until the three-minute timer from
                // startTimer(1) finishes.
                disableButtonsTillTimerEnd();
                startTimer(1);
                Log.d("____", "onCreateView: " + jangananaId);
                mobile_number = sharedPreferences.getString(Constants.temp_Pref_MobileNo, "");
                // The hint is only updated for a 10-digit number; a number ending in 42 puts 42
                // into STR_OTP_MSG, while other lengths keep the previous note.
                if (mobile_number.length() == 10) {
                    // Show only the last two digits of the mobile number
                    String number = mobile_number.substring(mobile_number.length() - 2);
                    opt_note.setText(getResources().getString(R.string.STR_OTP_MSG, number));
                }

            }

        }
    };


    /**
     * Reads the version name of the fixed package name below for the verify request; if that
     * package is not installed, the exception is logged and an empty string is returned.
     */
    private String getCurrentVersion() {
        String currentVersion = new String();
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo("org.vellanor.omssantsang.uat.secure", 0);
            int code = info.versionCode;
            currentVersion = info.versionName;
            Log.v("Login", "Version code: " + code + " Version name: " + currentVersion);
            return currentVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return currentVersion;
    }

    /**
     * Cancelling any running timer first keeps two countdowns from writing to the same text view.
     * The duration is the multiplier times 180 seconds, so startTimer(1) runs 180000 ms with a
     * tick each second.
     */
    private void startTimer(int timerMultiplier) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        textTimer.setVisibility(View.VISIBLE);
        countDownTimer = new CountDownTimer(timerMultiplier * 180 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                String text;
                // A remaining 125000 ms gives 125 seconds, so minutes 2, seconds 5 and the text
                // 02:05.
                long minutes = (millisUntilFinished / 1000) / 60;
                long seconds = (millisUntilFinished / 1000) % 60;
                text = String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
                textTimer.setText(text);
            }

            public void onFinish() {

                // The timer can finish after the fragment is detached; isAdded keeps getResources
                // and getString from being called then.
                if (isAdded()) {
                    try {
                        tv_wait.setText(getResources().getString(R.string.str_otp_exp_note));
                        textTimer.setText("00:00");
                        btn_send_otp.setEnabled(true);
                        // On expiry the send button is hidden though enabled, leaving the
                        // request-list button and the msg_get_opt_via_parent note as the way
                        // forward.
                        btn_send_otp.setVisibility(View.GONE);
                        btn_send_otp.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
                        btn_otpReqList.setEnabled(true);
                        btn_otpReqList.setVisibility(View.VISIBLE);
                        opt_note.setTextColor(getResources().getColor(R.color.blue_color_over));
                        btn_otpReqList.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
                        opt_note.setText(HtmlCompat.fromHtml(getString(R.string.msg_get_opt_via_parent), HtmlCompat.FROM_HTML_MODE_LEGACY));
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

            }
        }.start();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Checks run before the verify request is sent: the OTP must have been requested, be
     * non-empty, and be exactly 4 characters after trimming. Request routing mirrors sendOtp,
     * using the Forget_VerifyOTP, Forget_OTPFragment, Verify_OTPFragment or OTPFragment types with
     * the current version name attached.
     */
    @Override
    public boolean isReadyToMoveNext() {
        if (!otpClicked) {
            Utilities.showOneBtnDialog(mContext, getString(R.string.STR_ERROR), getString(R.string.STR_GET_OTP_DESC), true);
            return false;
        }

        String currentVersionName = getCurrentVersion();
        if (!org.vellanor.omssantsang.utils.Validation.isEmpty(ed_otp.getText().toString())) {
            if (ed_otp.getText().toString().trim().length() == 4) {
                if (mContext.getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE).getBoolean("forget_mpin", false)) {

                    if(sharedPreferences.getString(Constants.temp_Pref_SevakendraId, "")!=null && !sharedPreferences.getString(Constants.temp_Pref_SevakendraId, "").isEmpty()) {
                        new SantsangRegistrationController(mContext, SantsangRegistrationController.APITYPE.Forget_VerifyOTP,
                                sharedPreferences.getString(Constants.temp_Pref_SevakendraId, ""),
                                sharedPreferences.getString(Constants.temp_Pref_Janganana_ID, ""),
                                ed_otp.getText().toString(),
                                "", "", verifiyOTPController, db, currentVersionName).execute();
                    }
                    else {

                        new RegisterController(mContext, RegisterController.APITYPE.Forget_OTPFragment
                                , UserLoginData.jnsmId, ed_otp.getText().toString(), "", "", "", verifiyOTPController, db, currentVersionName).execute();
                    }
                } else {
                    if(sharedPreferences.getString(Constants.temp_Pref_SevakendraId, "")!=null && !sharedPreferences.getString(Constants.temp_Pref_SevakendraId, "").isEmpty()) {
                        new SantsangRegistrationController(mContext, SantsangRegistrationController.APITYPE.Verify_OTPFragment,
                                sharedPreferences.getString(Constants.temp_Pref_SevakendraId, ""),
                                sharedPreferences.getString(Constants.temp_Pref_Janganana_ID, ""),
                                ed_otp.getText().toString(),
                                "", "", verifiyOTPController, db, currentVersionName).execute();

                    }
                    else {
                        new RegisterController(mContext, RegisterController.APITYPE.OTPFragment
                                , UserLoginData.jnsmId, ed_otp.getText().toString(), "", "", "", verifiyOTPController, db, currentVersionName).execute();
                    }
                }
            } else {
                Utilities.showOneBtnDialog(mContext, getString(R.string.STR_ERROR), getString(R.string.STR_ERROR_LENGTH_OTP), true);
            }
        } else {
            Utilities.showOneBtnDialog(mContext, getString(R.string.STR_ERROR), getString(R.string.STR_ERROR_BLANK_OTP), true);
        }

        return false;// return false till not get success response from server
    }

    @Override
    public void putDataToFragment(Object object) {

        // Only re-enables the send button; the passed object is ignored.
        btn_send_otp.setEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    /**
     * Greys out both buttons while a sent OTP is still valid; onFinish or a send error with arg1 4
     * restores them.
     */
    private void disableButtonsTillTimerEnd() {
        btn_send_otp.setEnabled(false);
        btn_send_otp.setBackgroundColor(getResources().getColor(R.color.darker_gray));
        btn_otpReqList.setEnabled(false);
        btn_otpReqList.setBackgroundColor(getResources().getColor(R.color.darker_gray));
    }





    /**
     * Visibility drives the whole cycle: becoming visible resends the OTP every time, and becoming
     * hidden clears the entered code and the otpClicked flag.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!isVisibleToUser) {
            otpClicked = false;
            if (ed_otp != null) {
                ed_otp.setText("");
            }
            // A non-null timer means startTimer ran after onCreateView, so the views used here
            // exist; the UI goes back to its initial state, with the request-list button hidden.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                textTimer.setText("00:00");
                btn_send_otp.setEnabled(true);
                btn_send_otp.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
                btn_otpReqList.setEnabled(false);
                btn_otpReqList.setVisibility(View.GONE);
                btn_send_otp.setVisibility(View.VISIBLE);
                ed_otp.setText("");
                opt_note.setTextColor(getResources().getColor(R.color.blue_color_over));
                btn_otpReqList.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
                opt_note.setText(HtmlCompat.fromHtml(getString(R.string.STR_GET_OTP_DESC), HtmlCompat.FROM_HTML_MODE_LEGACY));
            }

        } else {
            // tv_wait is only set in onCreateView, so the check skips it when the visibility hint
            // comes first.
            if (tv_wait != null) {
                tv_wait.setText(getResources().getString(R.string.STR_OTP_WAIT));
            }
            sendOtp();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
