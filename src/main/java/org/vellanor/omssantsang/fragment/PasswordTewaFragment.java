/*
 * Collects a PIN and its confirmation, checks them when the host calls isReadyToMoveNext, and then
 * starts a registration controller. The controller is chosen by two things: whether the
 * "forget_mpin" flag is set, and whether a sevakendra id is stored. Each controller reports back
 * through the SetMPINController handler, which either shows the error text or finishes the setup.
 * On success it clears stored user tables, writes completion data and the PIN to shared
 * preferences, and restarts LoginActivity. Views are bound in onCreateView and preferences in
 * onActivityCreated, so both must run before isReadyToMoveNext or a message reaches the handler.
 */
package org.vellanor.omssantsang.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.vellanor.omssantsang.LoginActivity;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.app.App;
import org.vellanor.omssantsang.controller.RegisterController;
import org.vellanor.omssantsang.controller.SantsangRegistrationController;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.Utilities;
import org.vellanor.omssantsang.utils.Validation;

public class PasswordTewaFragment extends ParentFragment {

    Context mContext;

    private View view;

    private EditText ed_password, ed_password_cnf;

    SharedPreferences sharedPreferences;
    private DBAdapter db;

    NondaniFragment nondaniFragment;


    public PasswordTewaFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = this.getActivity();

        view = inflater.inflate(R.layout.fragment_passwordthewa, null);

        db = ((App) getActivity().getApplication()).getDb();

        ed_password = (EditText) view.findViewById(R.id.ed_password);
        ed_password_cnf = (EditText) view.findViewById(R.id.ed_password_cnf);

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The handler also reads this instance, so it must be set before any controller is started
        // from isReadyToMoveNext.
        sharedPreferences = mContext.getApplicationContext().getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE);
        nondaniFragment = new NondaniFragment();

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // putDataToFragment is empty here, so this call has no effect on the page.
        putDataToFragment(null);
    }


    @Override
    public void putDataToFragment(Object data) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Returns false on every path, including a valid PIN; on success the page is left only when
     * the handler starts LoginActivity.
     */
    @Override
    public boolean isReadyToMoveNext() {
        // The reset flag defaults to false, so a missing key is treated as first-time
        // registration.
        boolean isReset = mContext.getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE).getBoolean("forget_mpin", false);
        // The PIN must be exactly USER_PIN_MAX_CHAR long, checked first. If that constant is
        // non-zero, a passing first field cannot be empty, so the blank-PIN dialog below is
        // reached only when the confirmation is empty.
        if (ed_password.getText().toString().length() == LoginActivity.USER_PIN_MAX_CHAR) {
            if (!Validation.isEmpty(ed_password.getText().toString())
                    && !Validation.isEmpty(ed_password_cnf.getText().toString())) {
                if (ed_password.getText().toString().equals(ed_password_cnf.getText().toString())) {
                    // The id read here is passed only to the RegisterController branches; the
                    // SantsangRegistrationController branches read the same key again through
                    // sharedPreferences.
                    String janganana_ID = mContext.getSharedPreferences("Prefs", Context.MODE_PRIVATE).getString(Constants.temp_Pref_Janganana_ID, "");
                    Log.v("PasswordTewaFrag", "JG ID: " + janganana_ID);

                    // The reset and first-time branches pass the same arguments and differ only in
                    // the APITYPE value given to each controller.
                    if (isReset) {
                        //Forget Password
                        if (sharedPreferences.getString(Constants.temp_Pref_SevakendraId, "") != null && !(sharedPreferences.getString(Constants.temp_Pref_SevakendraId, "").isEmpty())) {
                            new SantsangRegistrationController(mContext, SantsangRegistrationController.APITYPE.Forget_PasswordTewaFragment, sharedPreferences.getString(Constants.temp_Pref_SevakendraId, ""), sharedPreferences.getString(Constants.temp_Pref_Janganana_ID, ""), "", ed_password.getText().toString(), sharedPreferences.getString(Constants.pravachanLanguage, ""), SetMPINController, db, null).execute();
                        } else {
                            new RegisterController(mContext, RegisterController.APITYPE.Forget_PasswordTewaFragment, janganana_ID, "", "", "", ed_password.getText().toString(), SetMPINController, db, null).execute();

                        }
                    } else {
                        // A stored, non-empty sevakendra id selects SantsangRegistrationController
                        // with that id, the census id, the PIN and the language; otherwise
                        // RegisterController gets only the census id and the PIN.
                        if (sharedPreferences.getString(Constants.temp_Pref_SevakendraId, "") != null && !(sharedPreferences.getString(Constants.temp_Pref_SevakendraId, "").isEmpty())) {
                            new SantsangRegistrationController(mContext, SantsangRegistrationController.APITYPE.PasswordTewaFragment, sharedPreferences.getString(Constants.temp_Pref_SevakendraId, ""), sharedPreferences.getString(Constants.temp_Pref_Janganana_ID, ""), "", ed_password.getText().toString(), sharedPreferences.getString(Constants.pravachanLanguage, ""), SetMPINController, db, null).execute();
                        } else {
                            new RegisterController(mContext, RegisterController.APITYPE.PasswordTewaFragment, janganana_ID, "", "", "", ed_password.getText().toString(), SetMPINController, db, null).execute();

                        }
                    }
                } else {
                    Utilities.showOneBtnDialog(mContext, getString(R.string.STR_ERROR), getString(R.string.STR_ERROR_NOT_MATCH_PWD), true);
                }
            } else {
                Utilities.showOneBtnDialog(mContext, getString(R.string.STR_ERROR), getString(R.string.STR_ERROR_BLANK_PWD), true);
            }
        } else {
            Utilities.showOneBtnDialog(mContext, getString(R.string.STR_ERROR), getString(R.string.STR_ERROR_LENGTH_PWD), true);
        }

        return false;
    }


    /**
     * Built with the no-argument Handler constructor, so it handles messages on the Looper of the
     * thread that created the fragment. The controllers above signal failure with arg1 of 0 and
     * the message text in obj.
     */
    Handler SetMPINController = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.arg1 == 0) {
                String error = (String) msg.obj;
                Utilities.showErrorDialog(mContext, "INFO", error, false);
            } else {

                //Clear previous LoginData;
                db.deleteUserData();
                // These tables are deleted along with the user data just above, before the new
                // login flow starts.
                db.deleteSamitiMaster();
                db.deletePendingApproval();

                Intent intent = new Intent(mContext, org.vellanor.omssantsang.LoginActivity.class);
                // Clears the back stack, so Back cannot return to the registration pages.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                // Marks registration complete before the other values are copied.
                sharedPreferences.edit().putBoolean(Constants.isRegistrationCompleted, true).apply();

                String sevakID = sharedPreferences.getString(Constants.temp_Pref_SevakendraId, "");
                String sevakName = sharedPreferences.getString(Constants.temp_Pref_SevakendraName, "");
                String phone = sharedPreferences.getString(Constants.temp_Pref_MobileNo, "");

                // The post-registration census id key is given the stored sevakendra id, and the
                // mobile number is copied to its post-registration key.
                sharedPreferences.edit().putString(Constants.post_registration_Pref_Janganana_ID, sevakID).apply();
                sharedPreferences.edit().putString(Constants.temp_Pref_SevakendraName, sevakName).apply();
                sharedPreferences.edit().putString(Constants.post_registration_Pref_MobileNo, phone).apply();

                sharedPreferences.edit().remove("entry_key").apply();
                // The PIN is read from the field when the success message arrives, so the field
                // must still hold what was validated.
                sharedPreferences.edit().putString("entry_key", ed_password.getText().toString()).apply();

                intent.putExtra("skname", sharedPreferences.getString(Constants.temp_Pref_SevakendraVillage, ""));
                // If the fragment has been detached by the time the result arrives, no navigation
                // happens, but the database and preferences changes above are already applied.
                if (getActivity() != null) {
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        }

        ;
    };


}
