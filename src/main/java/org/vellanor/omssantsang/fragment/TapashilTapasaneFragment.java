/*
 * Shows the logged-in user's census id, a masked name, a masked mobile number and the device IMEI,
 * all taken from static UserLoginData. The host may move past this page only if the mobile number
 * is valid. putDataToFragment sets isValidDataEntered from Utilities.isValidPhone, and
 * isReadyToMoveNext reads that flag, so the flag stays false until putDataToFragment has run with
 * a valid number. getMobileNo rebuilds the masked number from the last four digits saved during
 * that call.
 */
package org.vellanor.omssantsang.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.UserLoginData;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.NondaniData;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.Utilities;

public class TapashilTapasaneFragment extends ParentFragment {

    Context mContext;
    private View view;
    Context context;

    SharedPreferences sharedPreferences;
    private DBAdapter db;
    private EditText ed_MobileNo;
    private EditText ed_Name;
    private EditText ed_janagananaNo;
    private LinearLayout ll_imei;
    /**
     * False by default, so moving next is refused until putDataToFragment accepts the phone
     * number.
     */
    boolean isValidDataEntered;
    private TextView tv_imeiNo;
    NondaniData model;

    updateDatatoOTPFragment updateDatatoOTPFragment;
    private String mobileNoFragment;
    String mobile, name;

    private static final String TAG = "TapashilTapasaneFragment";
    private String substringMobileNo;


    public TapashilTapasaneFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mContext = this.getActivity();

        sharedPreferences = mContext.getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE);

        view = inflater.inflate(R.layout.fragment_tapshiltapasane, null);

        ed_janagananaNo = (EditText) view.findViewById(R.id.ed_janagananaNo);
        ed_Name = (EditText) view.findViewById(R.id.ed_Name);
        ed_MobileNo = (EditText) view.findViewById(R.id.ed_MobileNo);
        tv_imeiNo = (TextView) view.findViewById(R.id.tv_imeiNo);
        return view;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean isReadyToMoveNext() {
        if(isValidDataEntered){
            return true;
        }
            // The same dialog as in putDataToFragment is shown again on each refused attempt.
            Utilities.showErrorDialog(mContext, getString(R.string.label_error),
                    "Please update your mobile number from Janganana", false);

        return false;
    }

    @Override
    public void putDataToFragment(Object data) {

            model = (NondaniData) data;

        // Mask the middle of the name, keeping the first and last three characters
        String name = UserLoginData.name;
        // Expects a name of at least three characters. For example, "Ramchandra" (10 characters)
        // gives "Ram", then 10 - 6 = 4 stars, then "dra", which shows as "Ram****dra".
        String firstChars = name.substring(0, 3);
        String lastChars = name.substring(name.length() - 3);
        String secondPart="";
        for (int i=0;i<name.length()-6;i++)
        {
          secondPart+="*";
        }
        ed_Name.setText(firstChars+""+secondPart+""+lastChars);
        if (Utilities.isValidPhone(UserLoginData.mobileNo)) {
            // Keeps the characters at indexes 6 to 9, the last four of a 10-digit number; for
            // example, 9876543210 gives 3210.
            substringMobileNo = UserLoginData.mobileNo.substring(6,10);
            // Replacing the whole string with "******" always yields exactly six stars, so the
            // example shows as ******3210 whatever the earlier digits were.
            ed_MobileNo.setText(UserLoginData.mobileNo.replace(UserLoginData.mobileNo, "******")+""+substringMobileNo);
            ed_janagananaNo.setText(UserLoginData.jnsmId);
            isValidDataEntered = true;
            tv_imeiNo.setText(Utilities.getImeiNo(mContext));
        } else {
            // On an invalid number, the views keep whatever they held before, and only the flag
            // and the dialog change.
            isValidDataEntered = false;
            Utilities.showErrorDialog(mContext, getString(R.string.label_error),
                    "Please update your mobile number from Janganana", false);
        }

    }

    public String getMobileNo() {
        // Uses substringMobileNo saved by putDataToFragment; if that call never saw a valid
        // number, the string concatenation appends "null" after the six stars.
        mobileNoFragment = UserLoginData.mobileNo.replace(UserLoginData.mobileNo, "******")+(substringMobileNo);

        return mobileNoFragment;
    }

}
