/*
 * Collects an ID from the user, validates it, and sends it to the server through
 * SantsangRegistrationController, with the reply arriving later in registerControllerHandler.
 * isReadyToMoveNext checks the input in stages: the Validation result, an "SK" prefix, then
 * Utilities.isValidSevakendra. It then picks the normal or forgotten-mPIN request from the
 * "forget_mpin" preference. The handler either shows a server message or, for a member reply with
 * an accepted app version, hides the keyboard and hands the data to MainActivity. onCreateView
 * must run first, because the other methods rely on mContext and ed_janagananaNo.
 */
package org.vellanor.omssantsang.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.vellanor.omssantsang.MainActivity;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.app.App;
import org.vellanor.omssantsang.controller.SantsangRegistrationController;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.NondaniData;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.Utilities;
import org.vellanor.omssantsang.utils.Validation;

/**
 * Single-input registration step; moving to the next screen is driven by the network reply, not by
 * isReadyToMoveNext.
 */
public class NondaniFragment extends ParentFragment {

    private static final String TAG = NondaniFragment.class.getSimpleName();

    private View view;
    private EditText ed_janagananaNo;
    private Utilities utilities;
    private DBAdapter db;
    private String imei;
    Context mContext;

    private App app;
    String apkVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {

        // Set here and reused by isReadyToMoveNext, getCurrentVersion and the handler for
        // preferences, dialogs and system services.
        mContext = getActivity();

        // Inflated with a null parent, so layout parameters that depend on the container are not
        // applied to the root view.
        view = inflater.inflate(R.layout.fragment_nondani, null);
        utilities = new Utilities(mContext);

        app = new App();
        ed_janagananaNo = (EditText) view.findViewById(R.id.ed_janagananaNo);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    /**
     * Looks up the hard-coded package name rather than the running context's own package. If that
     * package is absent, the exception is caught and an empty string is returned.
     */
    private String getCurrentVersion() {
        String version = new String();
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo("org.vellanor.omssantsang.uat.secure", 0);
            int versioncode = pInfo.versionCode;
            version = pInfo.versionName;
            Log.v("Login", "Version code: " + versioncode + " Version name: " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    @Override
    public void putDataToFragment(Object data) {

    }

    /**
     * Set once a request has been dispatched, not when it succeeds, so isSantasang reports true
     * after any sent request.
     */
    boolean sk = false;


    @Override
    public boolean isReadyToMoveNext() {
        // Defaults to false when the preference was never written, which selects the normal
        // request below.
        boolean isForgotmPin = mContext.getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE).getBoolean("forget_mpin", false);
        String validateValue = Validation.isValidateJanaganana(mContext, ed_janagananaNo.getText().toString());
        // The validator returns a string rather than a boolean, and any result beginning with
        // "false" counts as a failure.
        if (!validateValue.startsWith("false")) {
            // The prefix test trims and upper-cases first, so " sk123" passes here.
            if (ed_janagananaNo.getText().toString().trim().toUpperCase().startsWith("SK")) {
                //check sevakendra valid or not
                if (!Utilities.isValidSevakendra(ed_janagananaNo.getText().toString().trim())) {

                    Utilities.showErrorDialog(mContext, getString(R.string.label_error), getString(R.string.enter_valid_skid), true);
                } else {
                    apkVersion = getCurrentVersion();
                    if (isForgotmPin) {
                        if (ed_janagananaNo.getText().toString().trim().toUpperCase().startsWith("SK")) {
                            // Sends the upper-cased but untrimmed text; execute runs the request
                            // and the result later reaches registerControllerHandler.
                            new SantsangRegistrationController(mContext,
                                    SantsangRegistrationController.APITYPE.Forget_NondaniFragment, ed_janagananaNo.getText().toString().toUpperCase(), "", "", "",
                                    "", registerControllerHandler, db, apkVersion).execute();
                            sk = true;
                        }
                    } else {
                        if (ed_janagananaNo.getText().toString().trim().toUpperCase().startsWith("SK")) {
                            new SantsangRegistrationController(mContext,
                                    SantsangRegistrationController.APITYPE.NondaniFragment, ed_janagananaNo.getText().toString().toUpperCase(), "", "", "",
                                    "", registerControllerHandler, db, apkVersion).execute();
                            sk = true;
                        } else {
                            Utilities.showErrorDialog(mContext, getString(R.string.label_error), getString(R.string.enter_valid_skid), true);
                        }
                    }


                }

            } else {
                Utilities.showErrorDialog(mContext, getString(R.string.label_error), getString(R.string.enter_valid_skid), true);
            }
        } else {
            Utilities.showErrorDialog(mContext, getString(R.string.label_error), getString(R.string.enter_valid_skid), true);
        }

        // Always false, so the caller never advances on its own; navigation happens only in the
        // handler after a successful reply.
        return false;
    }


    public boolean isSantasang() {

        if (sk) {
            return true;
        }
        return false;
    }



    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
     * handleMessage runs on that thread.
     */
    Handler registerControllerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Replies can arrive after the fragment is detached; continuing would cast or use a
            // null activity further down.
            if (getActivity() == null) {
                return;
            }
            // arg1 values 3, 0, 5, 6 and 7 each carry a String message shown in an INFO dialog.
            // Any other arg1 is treated as a member reply whose obj is a NondaniData.
            if (msg.arg1 == 3) {
                String s = (String) msg.obj;
                Log.v("LoginResponse", "Custom Response: " + s);
                Utilities.showErrorDialog(mContext, "INFO", s, false);

            } else if (msg.arg1 == 0) {
                String s = (String) msg.obj;
                Log.v("LoginResponse", "Custom Response: " + s);
                Utilities.showErrorDialog(mContext, "INFO", s, false);

            } else if (msg.arg1 == 5) {
                String s = (String) msg.obj;
                Log.v("LoginResponse", "Custom Response: " + s);
                Utilities.showErrorDialog(mContext, "INFO", s, false);
            } else if (msg.arg1 == 6) {
                String s = (String) msg.obj;
                Log.v("LoginResponse", "Custom Response: " + s);
                Utilities.showErrorDialog(mContext, "INFO", s, false);
            } else if (msg.arg1 == 7) {
                String s = (String) msg.obj;
                Log.v("LoginResponse", "Custom Response: " + s);
                Utilities.showErrorDialog(mContext, "INFO", s, false);
            } else {
                NondaniData santsangMemberData = new NondaniData();
                // The cast replaces the fresh instance above; a null obj makes the handler do
                // nothing.
                santsangMemberData = (NondaniData) msg.obj;
                if (santsangMemberData != null) {

                    // Proceeds if either the app version or the beta version equals "1.2.8",
                    // ignoring case. For example, appVersion "1.3.0" with beta "1.2.8" still
                    // proceeds; otherwise the update dialog is shown.
                    if (santsangMemberData.getAppVersion().equalsIgnoreCase("1.2.8") || santsangMemberData.getAppVersionBeta().equalsIgnoreCase("1.2.8")) {
                        if ((ed_janagananaNo.getText().toString().trim().toUpperCase().startsWith("SK"))) {
                            // Both IDs get the raw field text, with its original case and spacing,
                            // not the upper-cased value that was sent.
                            santsangMemberData.setSevakendra_id(ed_janagananaNo.getText().toString());
                            santsangMemberData.setName(santsangMemberData.getName());
                            santsangMemberData.setJangananaId(ed_janagananaNo.getText().toString());
                        } else {
                            santsangMemberData.setName(santsangMemberData.getName());
                            santsangMemberData.setJangananaId(ed_janagananaNo.getText().toString());
                        }
                        // The keyboard is closed from whichever view holds focus before the screen
                        // changes, and is skipped if nothing is focused.
                        View view = getActivity().getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        ((MainActivity) getActivity()).moveNextToTapshilTapasaneFragment(santsangMemberData);
                    } else {
                        // Shows the update prompt with the URL from the reply instead of moving
                        // on.
                        Utilities.updatedAppDialog(mContext, santsangMemberData.getAppUrl());
                    }
                }
            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
