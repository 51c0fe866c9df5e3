/*
 * Registration step that shows the member found by the previous lookup and decides whether the
 * flow may continue. putDataToFragment receives a NondaniData and fills in the name, a masked
 * mobile number, the janganana id and the device IMEI, recording whether the mobile number was
 * valid. isReadyToMoveNext then either asks for transfer confirmation when the member already
 * carries a sevakendra name, or allows the move only if that number was valid. onCreateView must
 * run before putDataToFragment, since the latter writes into the views it binds.
 */
package org.vellanor.omssantsang.activity.satsangAttendance.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.UserLoginData;
import org.vellanor.omssantsang.activity.satsangAttendance.RegisterMemberActivity;
import org.vellanor.omssantsang.custom.ConfirmationInstructionDialog;
import org.vellanor.omssantsang.model.NondaniData;
import org.vellanor.omssantsang.utils.Utilities;

public class MemberDetailFragment extends ParentFragment {

    private static final String TAG = "MemberDetailFragment";
    private View view;
    Context mContext;

    private EditText ed_janagananaNo, ed_Name, ed_MobileNo;

    private TextView tv_imeiNo, tv_info_mem;

    /**
     * Starts false and is set only in putDataToFragment. Asking to move on before any data arrives
     * therefore shows the mobile number error.
     */
    private boolean isValidDataEntered;

    private String substringMobileNo;

    private NondaniData nondaniData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_member_detail, null);
        ed_janagananaNo = view.findViewById(R.id.ed_janagananaNo);
        ed_Name = view.findViewById(R.id.ed_Name);
        ed_MobileNo = view.findViewById(R.id.ed_MobileNo);
        tv_imeiNo = view.findViewById(R.id.tv_imeiNo);
        tv_info_mem = view.findViewById(R.id.tv_info_mem);
        String member_info = getResources().getString(R.string.member_confirm_tv);
        tv_info_mem.setText(Html.fromHtml(member_info));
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
        // The transfer check comes first. A non-blank sevakendra name opens the confirmation
        // dialog and returns false even when the mobile number was valid, and moving on then
        // depends on the dialog's Proceed button.
        if (nondaniData != null) {
            if (!Utilities.isNullOrBlank(nondaniData.getSevakendraName())) {
                showTransferConfirmationDialog();
                return false;
            }
        }
        if (isValidDataEntered) {
            return true;
        } else {
            Utilities.showErrorDialog(mContext, getString(R.string.label_error), "Please update your mobile number from Janganana", false);
            return false;
        }
    }

    @Override
    public void putDataToFragment(Object object) {
        nondaniData = (NondaniData) object;
        ed_Name.setText(nondaniData.getName());
        if (nondaniData.getMobileNo() != null && Utilities.isValidPhone(nondaniData.getMobileNo())) {
            // substring(6, 10) needs at least ten characters. For 9876543210 this keeps 3210, and
            // replacing the whole number with six asterisks then gives ******3210.
            substringMobileNo = nondaniData.getMobileNo().substring(6, 10);
            ed_MobileNo.setText(nondaniData.getMobileNo().replace(nondaniData.getMobileNo(), "******") + substringMobileNo);
            ed_janagananaNo.setText(nondaniData.getJangananaId());
            isValidDataEntered = true;
            tv_imeiNo.setText(Utilities.getImeiNo(mContext));
        } else {
            isValidDataEntered = false;
            Utilities.showErrorDialog(mContext, getString(R.string.label_error), "Please update your mobile number from Janganana", false);
        }
    }

    /**
     * Both getters read static fields of UserLoginData, not nondaniData, so they can differ from
     * what the fields on screen show.
     */
    public String getMobileNo() {
        return UserLoginData.mobileNo;
    }

    public String getName() {
            return UserLoginData.name;
    }

    public void showTransferConfirmationDialog() {

        String str_dialog_msg = getResources().getString(R.string.str_transfer_santsang);
        // The resource string is formatted with three values in order: member name, existing
        // sevakendra name, new sevakendra name.
        String finalMessage = String.format(str_dialog_msg, nondaniData.getName(), nondaniData.getExistingSevakendraName(), nondaniData.getSevakendraName());
        new ConfirmationInstructionDialog("", mContext, R.style.AlertDialogTheme, finalMessage, new ConfirmationInstructionDialog.onOkBtnListener() {
            // The reason passed in is ignored here. Proceed calls checkMobileNumberDialog on the
            // host, which must be a RegisterMemberActivity or the cast throws, and Cancel leaves
            // the user on this step.
            @Override
            public void onOkClick(String reason) {
                ((RegisterMemberActivity) getActivity()).checkMobileNumberDialog();
            }

            @Override
            public void onCancelClick() {
            }
        },
                mContext.getString(R.string.proceed_btn),
                mContext.getString(R.string.back_btn)).setMessage(finalMessage);
    }

}
