/*
 * Registration step where the user types a janganana number and the app looks the member up.
 * isReadyToMoveNext validates the number and rejects one already stored locally. It then starts
 * MemberRegistrationController with the number, the first stored sevakendra id, the IMEI and a
 * version string, and returns false. The reply arrives in mRegisterControllerHandler, which shows
 * messages by status code or, on success, passes the returned NondaniData to the host activity,
 * first asking for a transfer reason when one is needed. onCreateView must run first because it
 * sets db, the view and the preferences.
 */
package org.vellanor.omssantsang.activity.satsangAttendance.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.satsangAttendance.RegisterMemberActivity;
import org.vellanor.omssantsang.activity.satsangAttendance.controller.MemberRegistrationController;
import org.vellanor.omssantsang.activity.satsangAttendance.datahoolder.MemberSantsang;
import org.vellanor.omssantsang.activity.satsangAttendance.datahoolder.Sevakendra;
import org.vellanor.omssantsang.app.App;
import org.vellanor.omssantsang.custom.ConfirmationInstructionDialog;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.NondaniData;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.Utilities;
import org.vellanor.omssantsang.utils.Validation;

public class MemberNondaniFragment extends ParentFragment {


    private static final String TAG = "NondaniFragment";
    private View view;
    Context mContext;
    private String imei,apkVersion;
    private EditText ed_janagananaNo;
    private DBAdapter db;
    private App app;
    SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_member_nondani, null);
        app = (App) getActivity().getApplication();
        db = app.getDb();
        app = new App();
        ed_janagananaNo = view.findViewById(R.id.ed_janagananaNo);
        // Same preferences file whose Authorization entry the handler blanks when the controller
        // reports a 601 or 602 message.
        sharedPreferences = mContext.getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Reads versionName for the package name written in the call, not for the context's own
     * package. If that package is not found, the stack trace is printed and an empty string is
     * returned, which is then passed on as apkVersion.
     */
    private String getCurrentVersion() {
        String version = new String();
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo("org.vellanor.omssantsang.uat.secure", 0);
            int verCode = pInfo.versionCode;
            version = pInfo.versionName;
            Log.v("MemberRegist", "Version code: " + verCode + " Version name: " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    public boolean isReadyToMoveNext() {

        // Validation returns text rather than a boolean. Any result starting with false is treated
        // as an invalid number.
        String msgValJangNo = Validation.isValidateJanaganana(mContext,ed_janagananaNo.getText().toString());

        if(msgValJangNo.startsWith("false")){

            Utilities.showOneBtnDialog(mContext,getResources().getString(R.string.STR_ERROR),getResources().getString(R.string.STR_ERROR_BLANK_JANAGANANA_NO),true);

        }else if(isLocalRecordExists(ed_janagananaNo.getText().toString())){

            // Reached for a valid number that is already among the locally stored members; no
            // lookup request is made.
            Utilities.showOneBtnDialog(mContext,getResources().getString(R.string.STR_ERROR),getResources().getString(R.string.STR_ERROR_DUPLICATE_JANAGANANA_NO),true);

        }else{

            apkVersion = getCurrentVersion();

            List<Sevakendra> sevakendras  = db.getSevakendras();
            // Needs at least one stored Sevakendra, since get(0) on an empty list throws
            // IndexOutOfBoundsException. Only the first record's id is sent.
            String sevakendra = sevakendras.get(0).getSevakendraId();

            new MemberRegistrationController(mContext,
                    MemberRegistrationController.APITYPE.NondaniFragment,
                    ed_janagananaNo.getText().toString(),
                    sevakendra,
                    "",Utilities.getImeiNo(mContext),
                    mRegisterControllerHandler,
                    db,
                    apkVersion).execute();

        }


        // Returns false on every branch. The page change happens later in gotoNextdetails, once
        // the handler gets a successful reply.
        return false;
    }

    /**
     * Linear scan of db.getMembers() comparing janganana ids with TextUtils.equals. Any exception,
     * including one from the database read, is swallowed and reported as no match, so the request
     * then goes ahead.
     */
    @SuppressLint("NewApi")
    private boolean isLocalRecordExists(String ed_janagananaNo) {
        try {
            ArrayList<MemberSantsang> memberSantsangs = db.getMembers();

            if (memberSantsangs != null && memberSantsangs.size() > 0) {
                for (MemberSantsang member : memberSantsangs) {
                    if (TextUtils.equals(member.getJangananaId(), ed_janagananaNo)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;

    }

    @Override
    public void putDataToFragment(Object object) {

    }

    boolean sk=false;

    public boolean isSantasang() {
        return sk ? true : false;
    }

    // arg1 carries the request status code sent by the registration controller
    Handler mRegisterControllerHandler = new Handler() {
        @SuppressLint({"HandlerLeak", "ShowToast"})
        @Override
        public void handleMessage(Message msg) {
            try {
                // Codes 3, 5 and 6 are handled alike: obj is read as a String and shown in an INFO
                // dialog.
                if (msg.arg1 == 3) {
                    String message = (String) msg.obj;
                    Log.v("mRegisterControlleR", "Custom Response: " + message);
                    Utilities.showErrorDialog(mContext, "INFO", message, false);
                } else if (msg.arg1 == 0) {
                    String message = (String) msg.obj;
                    Log.v("mRegisterControlleR", "Custom Response: " + message);
                    // A reply whose text starts with 601 or 602 blanks the stored Authorization
                    // value and deletes user data, samiti master and pending approval rows before
                    // the token expiry alert is shown. Any other code 0 text is shown as INFO.
                    if (message.startsWith("601") || message.startsWith("602")) {
                        sharedPreferences.edit().putString("Authorization", "").apply();
                        db.deleteUserData();
                        db.deleteSamitiMaster();
                        db.deletePendingApproval();
                        Utilities.showTokenExpireAlertBox(mContext, message);
                    } else {
                        Utilities.showErrorDialog(mContext, "INFO", message, false);
                    }
                } else if (msg.arg1 == 5) {
                    String message = (String) msg.obj;
                    Log.v("mRegisterControlleR", "Custom Response: " + message);
                    Utilities.showErrorDialog(mContext, "INFO", message, false);
                } else if (msg.arg1 == 6) {
                    String message = (String) msg.obj;
                    Log.v("mRegisterControlleR", "Custom Response: " + message);
                    Utilities.showErrorDialog(mContext, "INFO", message, false);
                } else {
                    // Any other code is the success path, and obj must be a NondaniData. A
                    // different type throws ClassCastException, which the catch below turns into a
                    // toast, and a null obj does nothing.
                    NondaniData obj = (NondaniData) msg.obj;
                    if (obj != null) {
                        String transferMessage = obj.getTransferMessage();
                        // A non-empty transfer message means the member must confirm and give a
                        // reason before moving on. A null or empty one moves on at once.
                        if (transferMessage != null && !transferMessage.isEmpty()) {
                            showAlert(obj);
                        } else {
                            gotoNextdetails(obj);
                        }
                    }
                }
            } catch (Exception ex) {
                Log.d(TAG, ex.getLocalizedMessage());
                Toast.makeText(getContext(), ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    };

    /**
     * Hides the soft keyboard from whichever view has focus, then hands obj to the host, which
     * must be a RegisterMemberActivity or the cast throws.
     */
    private void gotoNextdetails(NondaniData obj) {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        ((RegisterMemberActivity) getActivity()).moveNextToTapshilTapasaneFragment(obj);
    }

    private void showAlert(final NondaniData nondaniData) {
        // The dialog body is the HTML message converted to plain text; setMessage is then called
        // with the raw transfer message.
        Spanned spannedMessage = Html.fromHtml(nondaniData.getTransferMessage());
        new ConfirmationInstructionDialog("", mContext, R.style.AlertDialogTheme, spannedMessage.toString(),new ConfirmationInstructionDialog.onOkBtnListener() {
            @Override
            public void onOkClick(String reason) {
                // The reason typed in the dialog is stored on the NondaniData before it is passed
                // on, so the next step receives it. Back does nothing here, so the user stays on
                // this step.
                nondaniData.setTransferReason(reason);
                gotoNextdetails(nondaniData);
            }

            @Override
            public void onCancelClick() {
            }
        },
                mContext.getString(R.string.proceed_btn),
                mContext.getString(R.string.back_btn)).setMessage(nondaniData.getTransferMessage());
    }



}
