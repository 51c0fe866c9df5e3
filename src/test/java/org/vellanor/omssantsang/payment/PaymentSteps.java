package org.vellanor.omssantsang.payment;

import static org.junit.Assert.fail;
import static org.vellanor.omssantsang.testutil.AppTestCase.click;
import static org.vellanor.omssantsang.testutil.AppTestCase.follow;
import static org.vellanor.omssantsang.testutil.AppTestCase.launch;
import static org.vellanor.omssantsang.testutil.AppTestCase.type;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.vellanor.omssantsang.LoginActivity;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.OmsDashboardActivity;

/** The user's way to the payment screens: log in, then tap a dashboard tile. */
final class PaymentSteps {

    private PaymentSteps() {
    }

    static OmsDashboardActivity logIn(String sevakendraId, String mpin) {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.et_jangananaNo, sevakendraId);
        type(login, R.id.ed_password, mpin);
        ((CheckBox) login.findViewById(R.id.ch_terms)).setChecked(true);
        click(login, R.id.activity_login_access_code_login);
        return follow(login, OmsDashboardActivity.class);
    }

    static void tapTile(OmsDashboardActivity dashboard, String label) {
        RecyclerView grid = dashboard.findViewById(R.id.rv_grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 1600);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (label.contentEquals(((TextView) tile.findViewById(R.id.tv_label)).getText())) {
                tile.performClick();
                return;
            }
        }
        fail("no tile " + label);
    }
}
