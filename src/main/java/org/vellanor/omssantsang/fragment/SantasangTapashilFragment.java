/*
 * Shows a read-only summary of the stored sevakendra registration details and the device IMEI. It
 * has no input, so it always lets the flow move on. putDataToFragment fills every view from shared
 * preferences, so it must be called after onCreateView has bound the views and loaded the
 * preferences.
 */
package org.vellanor.omssantsang.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.UserLoginData;
import org.vellanor.omssantsang.model.NondaniData;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.Utilities;

public class SantasangTapashilFragment extends ParentFragment {

    Context mContext;
    private View view;
    SharedPreferences sharedPreferences;

    private TextView tv_sevakendra_id;
    private TextView tv_sevakendra_adhyaksh;
    private TextView tv_sevakendra_mob;
    private TextView tv_sevakendra_jilha;
    private TextView tv_sevakendra_peeth;
    private TextView tv_sevakendra;
    private TextView tv_sevakendra_taluka;
    private TextView tv_sevakendra_village;
    private String mobileNoFragment;
    NondaniData model;
    private TextView tv_imeiNo;

    private static final String TAG = "TapashilTapasaneFragment";
    private String substringMobileNo;

    public SantasangTapashilFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mContext = this.getActivity();

        // The preferences are loaded here, not in onActivityCreated, so putDataToFragment can use
        // them as soon as the view exists.
        sharedPreferences = mContext.getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE);

        view = inflater.inflate(R.layout.fragment_santasang_tapshil, null);

        tv_imeiNo = (TextView) view.findViewById(R.id.tv_imeiNo);
        tv_sevakendra_id = (TextView) view.findViewById(R.id.tv_sevakendra_id);
        tv_sevakendra_adhyaksh = (TextView) view.findViewById(R.id.tv_sevakendra_adhyaksh);
        tv_sevakendra_mob = (TextView) view.findViewById(R.id.tv_sevakendra_mob);
        tv_sevakendra = (TextView) view.findViewById(R.id.tv_sevakendra);
        tv_sevakendra_taluka = (TextView) view.findViewById(R.id.tv_sevakendra_taluka);
        // The district view id is bound to the jilha field.
        tv_sevakendra_jilha = (TextView) view.findViewById(R.id.tv_sevakendra_district);
        tv_sevakendra_peeth = (TextView) view.findViewById(R.id.tv_sevakendra_peeth);
        tv_sevakendra_village = (TextView) view.findViewById(R.id.tv_sevakendra_village);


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
        // Nothing is entered on this page, so moving next is always allowed.
        return true;
    }

    @Override
    public void putDataToFragment(Object data) {

        // The data must be a NondaniData or null; any other type throws ClassCastException before
        // any view is filled.
        model = (NondaniData) data;
        tv_sevakendra_id.setText(sharedPreferences.getString(Constants.temp_Pref_SevakendraId, ""));
        tv_sevakendra_adhyaksh.setText(sharedPreferences.getString(Constants.temp_Pref_Name, ""));
        tv_sevakendra_mob.setText(sharedPreferences.getString(Constants.temp_Pref_MobileNo, ""));
        // tv_sevakendra shows the stored village, while tv_sevakendra_village at the end shows the
        // stored sevakendra name.
        tv_sevakendra.setText(sharedPreferences.getString(Constants.temp_Pref_SevakendraVillage, ""));
        tv_sevakendra_taluka.setText(sharedPreferences.getString(Constants.temp_Pref_SevakendraTalukaName, ""));
        tv_sevakendra_jilha.setText(sharedPreferences.getString(Constants.temp_Pref_SevakendraJilhaName, ""));
        tv_sevakendra_peeth.setText(sharedPreferences.getString(Constants.temp_Pref_SevakendraPeethName, ""));
        tv_sevakendra_village.setText(sharedPreferences.getString(Constants.temp_Pref_SevakendraName, ""));

        // The IMEI comes from Utilities, not from preferences, so it reflects the current device.
        tv_imeiNo.setText(Utilities.getImeiNo(mContext));
    }


    public String getMobileNo() {

        // Returns the full mobile number from the static UserLoginData, without the masking
        // applied in TapashilTapasaneFragment.
        return  UserLoginData.mobileNo;
    }

}
