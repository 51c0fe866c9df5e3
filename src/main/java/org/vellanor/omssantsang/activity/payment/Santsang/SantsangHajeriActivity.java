/*
 * Presents a menu whose labels, colour and visibility depend on the boolean extra "tvAttlabel1",
 * read in getIntentData. When the extra is false or absent, the first option asks for confirmation
 * before opening RegisterMemberActivity, the second opens SevakendraRegisteredMemActivity and the
 * fourth opens OperatorActivity. When the extra is true, the menu is relabelled for attendance and
 * onClick starts nothing. A toolbar offers back and a home button that reopens the dashboard.
 */
package org.vellanor.omssantsang.activity.payment.Santsang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.BaseActivity;
import org.vellanor.omssantsang.activity.OmsDashboardActivity;
import org.vellanor.omssantsang.activity.satsangAttendance.RegisterMemberActivity;
import org.vellanor.omssantsang.custom.ConfirmationInstructionMessageDialog;

public class SantsangHajeriActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    /**
     * Defaults to false, so a missing extra gives the registration menu.
     */
    private boolean isRegistration = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_santsang_hajeri);

        initToolbar();

        tv1 = findViewById(R.id.tv_1);
        tv2 = findViewById(R.id.tv_2);
        tv3 = findViewById(R.id.tv_3);
        tv4 = findViewById(R.id.tv_4);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);

        getIntentData();
    }

    /**
     * Example: an Intent with tvAttlabel1 = true shows the member and guest attendance labels on
     * an orange first option, with tv3 visible and tv4 gone. Without the extra, the registration
     * labels appear on a green first option, with tv4 visible and tv3 gone.
     */
    private void getIntentData() {

        if (getIntent() != null) {
            isRegistration = getIntent().getBooleanExtra("tvAttlabel1", false);
            if (!isRegistration) {
                tv1.setText(R.string.register_new_member);
                tv2.setText(R.string.new_register_member);
                tv1.setBackground(getDrawable(R.drawable.rounded_corner_button_green));
                tv3.setVisibility(View.GONE);
                tv4.setVisibility(View.VISIBLE);
            } else {
                tv1.setText(R.string.member_hajeri);
                tv2.setText(R.string.guest_varishta_hajeri);
                tv1.setBackground(getDrawable(R.drawable.rounded_corner_button_orange));
                tv3.setVisibility(View.VISIBLE);
                tv4.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each case acts only when isRegistration is false, so in attendance mode taps on these
        // views start nothing.
        if (getIntent() != null) {
            switch (v.getId()) {
                case R.id.tv_1:
                    if (!isRegistration) {
                        showInstructionDialog();
                    }

                    break;
                case R.id.tv_2:
                    if (!isRegistration) {
                        startActivity(new Intent(this, SevakendraRegisteredMemActivity.class));
                    }
                    break;
                case R.id.tv_4:
                    if (!isRegistration) {
                        startActivity(new Intent(this, OperatorActivity.class));
                    }
                    break;
            }
        }
    }

    /**
     * Passes yes and no labels. Only the yes path (onOkClick) continues to RegisterMemberActivity;
     * cancel leaves the user on this menu.
     */
    private void showInstructionDialog() {
        new ConfirmationInstructionMessageDialog("", mContext, R.style.AlertDialogTheme, mContext.getString(R.string.str_satsang_reg_instruct),
                new ConfirmationInstructionMessageDialog.onOkBtnListener() {
                    @Override
                    public void onOkClick() {
                        startActivity(new Intent(SantsangHajeriActivity.this, RegisterMemberActivity.class));
                    }

                    @Override
                    public void onCancelClick() {
                    }
                }, mContext.getString(R.string.label_yes), mContext.getString(R.string.label_no));
    }

    private void initToolbar() {
        Button btnHome = findViewById(R.id.btn_home);
        Button btnBack = findViewById(R.id.btn_back);
        TextView tvToolbarTitle = findViewById(R.id.toolbar_title);
        tvToolbarTitle.setText(getString(R.string.regi_new_number));

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, OmsDashboardActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes any screens above an existing dashboard
                // instance, so going home does not leave this menu beneath it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }
}
