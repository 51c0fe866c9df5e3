package org.vellanor.omssantsang.members;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;
import static org.vellanor.omssantsang.testutil.AppTestCase.awaitDialog;
import static org.vellanor.omssantsang.testutil.AppTestCase.click;
import static org.vellanor.omssantsang.testutil.AppTestCase.follow;
import static org.vellanor.omssantsang.testutil.AppTestCase.launch;
import static org.vellanor.omssantsang.testutil.AppTestCase.logIn;
import static org.vellanor.omssantsang.testutil.AppTestCase.payAndGoHome;
import static org.vellanor.omssantsang.testutil.AppTestCase.type;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.OmsDashboardActivity;
import org.vellanor.omssantsang.activity.payment.PaymentOptionsActivity;
import org.vellanor.omssantsang.activity.payment.Santsang.SantsangHajeriActivity;
import org.vellanor.omssantsang.activity.satsangAttendance.RegisterMemberActivity;
import org.vellanor.omssantsang.activity.satsangAttendance.fragment.MemberNondaniFragment;

/** Shared steps of the members tests. */
final class MemberScreens {

    private MemberScreens() {
    }
    /** Logs in, pays the subscription through Online Payment (PayU told to succeed), and goes home. */
    static OmsDashboardActivity paidDashboard(String sevakendraId, String mpin) {
        // Payment happens through the Online Payment tile; payAndGoHome hands back the dashboard.
        OmsDashboardActivity dashboard = logIn(sevakendraId, mpin);
        return payAndGoHome(follow(tap(dashboard, "ऑनलाईन पेमेंट"), PaymentOptionsActivity.class));
    }

    /** Taps the dashboard tile with this (Marathi) label. */
    static OmsDashboardActivity tap(OmsDashboardActivity dashboard, String label) {
        RecyclerView grid = dashboard.findViewById(R.id.rv_grid);
        // The first tile whose label matches exactly is pressed, and the search stops there.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            if (label.contentEquals(((TextView) row(grid, i).findViewById(R.id.tv_label)).getText())) {
                press(row(grid, i));
                return dashboard;
            }
        }
        // A missing label fails the test instead of passing silently.
        throw new AssertionError("no tile " + label);
    }

    static View row(RecyclerView list, int position) {
        // The list is measured and laid out so its view holders exist; without a layout
        // findViewHolderForAdapterPosition finds nothing. Rows that do not fit in 3000 px get no
        // holder, and itemView then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks and lets the button's bounce play out. */
    static void press(View view) {
        assertTrue(view.performClick());
        // The main looper is paused, so the click's delayed callbacks only run while it idles for
        // these 2 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The registration hub as the tile "Registration" opens it. */
    static SantsangHajeriActivity hub() {
        // Opened straight from an intent, with no dashboard tap and no payment step.
        return launch(SantsangHajeriActivity.class, new Intent(RuntimeEnvironment.getApplication(), SantsangHajeriActivity.class));
    }

    /** The hub's tv_1 and the instructions' Yes: the member wizard. */
    static RegisterMemberActivity openWizard(SantsangHajeriActivity hub) {
        // tv_1 shows the instructions dialog, and only its btn_confirm starts the wizard.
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
        // The table draws its fixed first column and its scrolling cells as separate children, so
        // cells of one row are matched by their top edge. The first child whose text3 ends with
        // the id sets that top.
        Integer top = null;
        for (int i = 0; i < table.getChildCount() && top == null; i++) {
            TextView first = table.getChildAt(i).findViewById(R.id.text3);
            if (first != null && first.getText().toString().endsWith(jangananaId)) {
                top = table.getChildAt(i).getTop();
            }
        }
        View last = null;
        // When no row matched, top stays null and this loop is skipped.
        for (int i = 0; top != null && i < table.getChildCount(); i++) {
            View found = table.getChildAt(i).findViewById(id);
            // Later children overwrite earlier ones, so the last cell with this id at that height
            // is returned.
            if (found != null && table.getChildAt(i).getTop() == top) {
                last = found;
            }
        }
        // Both a missing row and a row without this cell end here.
        if (last == null) {
            throw new AssertionError("no row " + jangananaId);
        }
        return last;
    }

    /** Rows shown by the table (its fixed first column, header and hidden group row left out). */
    static int rows(ViewGroup table) {
        int rows = 0;
        for (int i = 0; i < table.getChildCount(); i++) {
            // Only first-column cells carry text3, so each one counts as one row.
            if (table.getChildAt(i).findViewById(R.id.text3) != null) {
                rows++;
            }
        }
        return rows;
    }

    /** The view of the activity's fragment of this type (the wizard's pages share ids). */
    static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        // activity.findViewById could return a view from another page because the pages share ids;
        // the first fragment of the type is used. Its view is null until the fragment has been
        // created.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
