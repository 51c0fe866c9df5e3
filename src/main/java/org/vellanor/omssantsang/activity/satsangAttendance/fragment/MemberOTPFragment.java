/*
 * Runs the OTP step of member registration. It asks the server to send a one-time code, waits
 * three minutes before another send is allowed, and checks a four-digit code that is either typed
 * in or read from an incoming SMS. sendOtp and isReadyToMoveNext each start a
 * MemberRegistrationController, whose result comes back as a Message to SendOTPController or
 * verifiyOTPController; each handler branches on arg1. A successful check records the member
 * locally when the activity holds NondaniData, then asks the hosting RegisterMemberActivity to
 * advance. otpCounter, countDownTimer and isVisible carry state across visibility changes, sends
 * and timer expiry.
 */
package org.vellanor.omssantsang.activity.satsangAttendance.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;

import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.SmsListener;
import org.vellanor.omssantsang.UserLoginData;
import org.vellanor.omssantsang.activity.OtpSenderListActivity;
import org.vellanor.omssantsang.activity.satsangAttendance.RegisterMemberActivity;
import org.vellanor.omssantsang.activity.satsangAttendance.controller.MemberRegistrationController;
import org.vellanor.omssantsang.app.App;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.NondaniData;
import org.vellanor.omssantsang.reciever.SMSReceiver;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.Utilities;
import org.vellanor.omssantsang.utils.Validation;

public class MemberOTPFragment extends ParentFragment {

    private View view;
    EditText ed_otp;
    private Button btn_send_otp;
    private CountDownTimer countDownTimer;
    private DBAdapter db;
    private App app;
    private SharedPreferences sharedPreferences;
    private String jangananaId;
    private Button btn_otpReqList;
    private TextView opt_note;
    Context mContext;
    // Handles the result of the OTP verification request
    Handler verifiyOTPController = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 > 1) {
                String responseMsg = (String) msg.obj;
                Log.v("LoginResponse", "Custom Response: " + responseMsg);
                Utilities.showErrorDialog(mContext, "INFO", responseMsg, false);
            }
            if (msg.arg1 == 0) {
                String responseMsg = (String) msg.obj;
                String errorMsg = responseMsg.startsWith("500") || responseMsg.startsWith("501") ? responseMsg.substring(3) : responseMsg;
                Utilities.showErrorDialog(mContext, "INFO", errorMsg, false);
            } else if (msg.arg1 == 1) {
                // If the activity has no NondaniData, the short-circuit skips the insert and the
                // step advances at once. Otherwise the step advances only when insertMember
                // returns a positive value; a failed insert leaves the user on this step with no
                // message.
                NondaniData nondaniData = ((RegisterMemberActivity) getActivity()).getNondaniData();
                if (nondaniData == null || db.insertMember(sharedPreferences.getString("memberSid", ""),
                        sharedPreferences.getString("memberJid", ""),
                        Utilities.getImeiNo(mContext), "62c7c7042511c086", "Android",
                        "1234567890", "", nondaniData.getTransferReason()) > 0) {
                    ((RegisterMemberActivity) getActivity()).moveNextToSuccessFragment();
                }
            }
        }
    };
    // Handles the result of the send OTP request
    Handler SendOTPController = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 4) {
                String responseMsg = (String) msg.obj;
                Log.v("LoginResponse", "Custom Response: " + responseMsg);
                textTimer.setVisibility(View.GONE);
                Utilities.showErrorDialog(mContext, "INFO", responseMsg, false);
                textTimer.setText("00:00");
                btn_send_otp.setEnabled(true);
                btn_send_otp.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
                btn_otpReqList.setEnabled(true);
                btn_otpReqList.setVisibility(View.VISIBLE);
                btn_send_otp.setVisibility(View.VISIBLE);
                btn_otpReqList.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
            } else if (msg.arg1 == 0) {
                String responseMsg = (String) msg.obj;
                textTimer.setVisibility(View.GONE);
                Utilities.showErrorDialog(mContext, "INFO", responseMsg, false);
            } else if (msg.arg1 == 2) {
                String responseMsg = (String) msg.obj;
                textTimer.setVisibility(View.GONE);
                Utilities.CallAdminInImeiBlockCase(mContext, responseMsg);
            } else {
                // The buttons are greyed out before the timer starts, so no second send or list
                // request can happen during the wait; onFinish turns them back on.
                disableButtonsTillTimerEnd();
                startTimer(1);
                Log.d("____", "onCreateView: " + jangananaId);
                // The note shows only the last two digits, and only for a ten-digit number, so a
                // number ending in 42 shows "42". Any other length leaves the note as it was.
                mobile_number = sharedPreferences.getString(Constants.temp_Pref_MobileNo, "");
                if (mobile_number.length() == 10) {
                    String lastDigits = mobile_number.substring(mobile_number.length() - 2);
                    opt_note.setText(getResources().getString(R.string.STR_OTP_MSG, lastDigits));
                }
            }
        }
    };
    TextView textTimer;
    private TextView tv_wait;
    private String mobile_number;
    /**
     * Counts sends since the fragment was last hidden. Once it reaches 3, onFinish stops
     * re-enabling the resend button.
     */
    private int otpCounter = 0;
    /**
     * Set true when the fragment becomes visible, so onCreateView can send the OTP if the
     * visibility hint came before the view existed.
     */
    private boolean isVisible = false;

    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @SuppressLint("NewApi")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The context, database, preferences and views are bound before any listener or sendOtp
        // can run, because the handlers and the timer use them directly.
        mContext = getActivity();
        app = (App) getActivity().getApplication();
        db = app.getDb();
        sharedPreferences = getActivity().getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE);
        view = inflater.inflate(R.layout.fragment_otp, null);
        textTimer = view.findViewById(R.id.TEXTVIEW);
        opt_note = view.findViewById(R.id.tv_otp_note);
        ed_otp = view.findViewById(R.id.ed_otp);
        btn_send_otp = view.findViewById(R.id.btn_send_otp);
        btn_otpReqList = view.findViewById(R.id.btn_otpReqList);
        
        jangananaId = RegisterMemberActivity.jID;
        tv_wait = view.findViewById(R.id.tv_please_wait);
        // Only text that parses as an int is accepted. Words, or digits beyond int range, throw
        // and are only printed. Accepted text fills the field and starts checking at once, through
        // the same length check as a typed code.
        SMSReceiver.bindListener(new SmsListener() {
            @Override
            public void messageReceived(String messageText) {
                try {
                    Integer.parseInt(messageText);
                    ed_otp.setText(messageText);
                    isReadyToMoveNext();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        
        btn_send_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendOtp();
            }
        });
        
        // The click handler checks isEnabled again. The button starts disabled and grey, and stays
        // so until a timer ends or a send fails with arg1 4.
        btn_otpReqList.setOnClickListener(v -> {
            if (btn_otpReqList.isEnabled()) {
                Intent i = new Intent(mContext, OtpSenderListActivity.class);
                i.putExtra("jnmsId", UserLoginData.jnsmId);
                startActivity(i);
            }
        });
        btn_otpReqList.setEnabled(false);
        btn_otpReqList.setBackgroundColor(getResources().getColor(R.color.darker_gray));
        
        // Covers the case where setUserVisibleHint(true) ran before the view existed and so could
        // not send.
        if (isVisible) {
            sendOtp();
        }
        return view;
    }
    
    
    /**
     * Shows the wait message with the parent's name from preferences, rendered as HTML. It then
     * counts the attempt and starts the send request; the reply arrives in SendOTPController.
     */
    private void sendOtp() {
        String parentName = sharedPreferences.getString(RegisterMemberActivity.MemJidName, "");
        String waitMsg = String.format(getResources().getString(R.string.STR_MEMBER_OTP_WAIT), parentName);
        tv_wait.setText(HtmlCompat.fromHtml(waitMsg, HtmlCompat.FROM_HTML_MODE_LEGACY));
        otpCounter++;
        MemberRegistrationController controller = new MemberRegistrationController(mContext, MemberRegistrationController.APITYPE.MemberOTPFragment,
                sharedPreferences.getString(RegisterMemberActivity.MemJid, ""), "",
                "", "",
                SendOTPController, db, null);
        controller.execute();
    }
    
    /**
     * Any running timer is cancelled first, so only one countdown writes to textTimer. The length
     * is factor times 180 seconds with a tick every second. With factor 1 that is 180000 ms, and a
     * tick with 125000 ms left shows 125 s as "02:05".
     */
    private void startTimer(int factor) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        textTimer.setVisibility(View.VISIBLE);
        countDownTimer = new CountDownTimer(factor * 180 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long totalSec = millisUntilFinished / 1000;
                long min = totalSec / 60;
                long sec = totalSec % 60;
                textTimer.setText(String.format("%02d", min) + ":" + String.format("%02d", sec));
            }
            
            @Override
            public void onFinish() {
                // isAdded stops the timer from touching resources after the fragment is detached.
                // Once the time is up, the OTP request list is always enabled and the note asks
                // for the code through the parent. Resend is offered only while fewer than three
                // sends have been made.
                if (isAdded()) {
                    try {
                        textTimer.setText("00:00");
                        if (otpCounter < 3) {
                            btn_send_otp.setEnabled(true);
                            btn_send_otp.setVisibility(View.VISIBLE);
                            btn_send_otp.setText(getResources().getString(R.string.resend_member_otp));
                            btn_send_otp.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
                        }
                        btn_otpReqList.setEnabled(true);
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
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    
    /**
     * Every path returns false, so the wizard never advances from this return value; advancing
     * happens later in verifiyOTPController. An empty field, or a trimmed length other than 4,
     * shows an error dialog instead of calling the server.
     */
    @Override
    public boolean isReadyToMoveNext() {
        
        if (!Validation.isEmpty(ed_otp.getText().toString())) {
            if (ed_otp.getText().toString().trim().length() == 4) {
                MemberRegistrationController controller = new MemberRegistrationController(mContext, MemberRegistrationController.APITYPE.Verify_OTPFragment,
                        sharedPreferences.getString("memberJid", ""), "",
                        ed_otp.getText().toString(), "",
                        verifiyOTPController, db, null);
                controller.execute();
            } else {
                Utilities.showOneBtnDialog(mContext, getString(R.string.STR_ERROR), getString(R.string.STR_ERROR_LENGTH_OTP), true);
            }
        } else {
            Utilities.showOneBtnDialog(mContext, getString(R.string.STR_ERROR), getString(R.string.STR_ERROR_BLANK_OTP), true);
        }
        return false;
    }
    
    /**
     * The data argument is ignored; the call only re-enables the send button.
     */
    @Override
    public void putDataToFragment(Object data) {
        btn_send_otp.setEnabled(true);
    }
    
    private void disableButtonsTillTimerEnd() {
        btn_send_otp.setEnabled(false);
        btn_send_otp.setBackgroundColor(getResources().getColor(R.color.darker_gray));
        
        btn_otpReqList.setEnabled(false);
        btn_otpReqList.setBackgroundColor(getResources().getColor(R.color.darker_gray));
    }
    
    /**
     * Hiding resets the step: the counter goes back to 0 and the code field is cleared. If a timer
     * was ever created, it is cancelled and the buttons and note return to their first state.
     * Showing sends a new OTP only when tv_wait is set, which means onCreateView has run;
     * otherwise isVisible lets onCreateView send it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            otpCounter = 0;
            if (ed_otp != null) {
                ed_otp.setText("");
            }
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
            isVisible = isVisibleToUser;
            if (tv_wait != null) {
                sendOtp();
            }
        }
        
    }
    
    /**
     * This step handles no retry fallback.
     */
    @Override
    public void setRetryFallback(int retryType, int isRetry) {
        
    }
}
