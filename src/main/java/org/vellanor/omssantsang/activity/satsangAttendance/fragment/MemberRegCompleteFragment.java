package org.vellanor.omssantsang.activity.satsangAttendance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.vellanor.omssantsang.R;

/**
 * Last step of the member wizard: the member is registered (kept for Sync Data), or in edit mode the photo is updated.
 */
public class MemberRegCompleteFragment extends ParentFragment {

    private TextView tv_success_msg;
    /**
     * Kept until the view exists, because putDataToFragment may arrive before onCreateView.
     */
    private boolean isEdit = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_member_reg_complete, null);
        tv_success_msg = view.findViewById(R.id.tv_success_msg);
        showMessage();
        return view;
    }

    @Override
    public void putDataToFragment(Object data) {
        // data must be a Boolean; anything else, or null, throws here.
        isEdit = (boolean) data;
        showMessage();
    }

    private void showMessage() {
        // Null until onCreateView, which then shows the remembered message.
        if (tv_success_msg != null) {
            tv_success_msg.setText(isEdit ? R.string.str_member_photo_updated : R.string.str_member_registered);
        }
    }
}
