package org.vellanor.omssantsang.members;

import static org.robolectric.Shadows.shadowOf;
import static org.vellanor.omssantsang.testutil.AppTestCase.awaitDialog;
import static org.vellanor.omssantsang.testutil.AppTestCase.click;
import static org.vellanor.omssantsang.testutil.AppTestCase.follow;
import static org.vellanor.omssantsang.testutil.AppTestCase.launch;
import static org.vellanor.omssantsang.testutil.AppTestCase.type;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.RuntimeEnvironment;
import org.vellanor.omssantsang.LoginActivity;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.OmsDashboardActivity;
import org.vellanor.omssantsang.activity.payment.Santsang.SantsangHajeriActivity;
import org.vellanor.omssantsang.activity.satsangAttendance.RegisterMemberActivity;
import org.vellanor.omssantsang.activity.satsangAttendance.fragment.MemberNondaniFragment;

/** Shared steps of the members tests. */
final class MemberScreens {

    private MemberScreens() {
    }

    /** Logs in through the login screen and returns the dashboard. */
    static OmsDashboardActivity login(String sevakendraId, String mpin) {
        // the user allowed what the app asked for at its start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS, Manifest.permission.CAMERA);
        LoginActivity login = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.et_jangananaNo, sevakendraId);
        type(login, R.id.ed_password, mpin);
        ((CheckBox) login.findViewById(R.id.ch_terms)).setChecked(true);
        click(login, R.id.activity_login_access_code_login);
        return follow(login, OmsDashboardActivity.class);
    }

    /** Registration hub (tile "Registration"), tv_1 and the instructions' Yes: the member wizard. */
    static RegisterMemberActivity openWizard() {
        SantsangHajeriActivity hub = launch(SantsangHajeriActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SantsangHajeriActivity.class));
        click(hub, R.id.tv_1);
        awaitDialog().findViewById(R.id.btn_confirm).performClick();
        return follow(hub, RegisterMemberActivity.class);
    }

    /** Types the Janganana id on the first step and taps Next. */
    static void enterJangananaId(RegisterMemberActivity wizard, String id) {
        ((EditText) page(wizard, MemberNondaniFragment.class).findViewById(R.id.ed_janagananaNo)).setText(id);
        click(wizard, R.id.bt_nxt);
    }

    /** The rightmost cell (view with this id) in the table row whose first column ends with the Janganana id. */
    static View cell(ViewGroup table, String jangananaId, int id) {
        Integer top = null;
        for (int i = 0; i < table.getChildCount() && top == null; i++) {
            TextView first = table.getChildAt(i).findViewById(R.id.text3);
            if (first != null && first.getText().toString().endsWith(jangananaId)) {
                top = table.getChildAt(i).getTop();
            }
        }
        View last = null;
        for (int i = 0; top != null && i < table.getChildCount(); i++) {
            View found = table.getChildAt(i).findViewById(id);
            if (found != null && table.getChildAt(i).getTop() == top) {
                last = found;
            }
        }
        if (last == null) {
            throw new AssertionError("no row " + jangananaId);
        }
        return last;
    }

    /** Rows shown by the table (its fixed first column, header and hidden group row left out). */
    static int rows(ViewGroup table) {
        int rows = 0;
        for (int i = 0; i < table.getChildCount(); i++) {
            if (table.getChildAt(i).findViewById(R.id.text3) != null) {
                rows++;
            }
        }
        return rows;
    }

    /** The view of the activity's fragment of this type (the wizard's pages share ids). */
    static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
