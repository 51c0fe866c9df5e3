/*
 * Tests the operator screen opened from the registration hub's tv_4: which members start ticked,
 * ticking and saving a new operator, and refreshing before the list arrives and after unsaved
 * ticks. It also covers members whose tick cannot change and the maximum number of operators. The
 * private helpers open the screen and wait for the expected number of member rows, find a member's
 * tick button by Janganana id, and read its state from the drawable it was created from. Saved
 * choices are checked in OmsServer's member records.
 */
package org.vellanor.omssantsang.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.robinhood.ticker.TickerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.OmsDashboardActivity;
import org.vellanor.omssantsang.activity.payment.Santsang.OperatorActivity;
import org.vellanor.omssantsang.activity.payment.Santsang.SantsangHajeriActivity;
import org.vellanor.omssantsang.testutil.AppTestCase;

import omsstub.OmsServer;

/** Attendance operators are appointed from the registered members. */
public class OperatorTest extends AppTestCase {

    private OperatorActivity open() {
        return open(3);
    }

    /**
     * The wait is on the row count, not on a loading flag, so callers must pass the count the
     * server holds for the logged-in sevakendra: three for SK1003 and four for SK1001 in these
     * tests.
     */
    private OperatorActivity open(int members) {
        SantsangHajeriActivity hub = MemberScreens.hub();
        click(hub, R.id.tv_4);
        OperatorActivity operators = follow(hub, OperatorActivity.class);
        await("members from the server", () -> MemberScreens.rows(operators.findViewById(R.id.tablefixheaders)) == members);
        return operators;
    }

    private static ImageButton check(OperatorActivity operators, String jangananaId) {
        return (ImageButton) MemberScreens.cell(operators.findViewById(R.id.tablefixheaders), jangananaId, R.id.iv0);
    }

    /**
     * A tick is read from the resource id its drawable was created from, through Robolectric's
     * shadow, because the ImageButton itself carries no checked state.
     */
    private static boolean checked(ImageButton check) {
        return shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.zm_ic_chk_checked;
    }

    @Test
    public void appointedOperatorIsSavedAndShownAgain() {
        logIn("SK1003", "4321");
        OperatorActivity operators = open();
        TickerView ticker = operators.findViewById(R.id.tvTickerView);
        // 11003001 is already an operator on the server before any tick, so the ticker starts at
        // 1.
        assertEquals("1", ticker.getText());
        assertTrue(checked(check(operators, "11003001")));

        // Ticking 11003002 raises the count to 2 and makes the save button visible; in the toggle
        // test, where no tick changes, it stays GONE.
        check(operators, "11003002").performClick();
        await("selected", () -> checked(check(operators, "11003002")) && "2".equals(ticker.getText()));
        assertEquals(View.VISIBLE, operators.findViewById(R.id.btnSetOperator).getVisibility());
        click(operators, R.id.btnSetOperator);
        await("success popup", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        // The success popup's OK leads back to the dashboard, and by then the server's record for
        // 11003002 has operator flag Y.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        follow(operators, OmsDashboardActivity.class);
        assertEquals("Y", OmsServer.state().member("11003002").operator);

        // Reopening loads the list from the server again, so the tick and the count of 2 must come
        // from the saved data.
        OperatorActivity again = open();
        assertTrue(checked(check(again, "11003002")));
        assertEquals("2", ((TickerView) again.findViewById(R.id.tvTickerView)).getText());
    }

    @Test
    public void refreshBeforeTheListAndAfterUnsavedTicks() {
        logIn("SK1003", "4321");
        SantsangHajeriActivity hub = MemberScreens.hub();
        click(hub, R.id.tv_4);
        // Queued AsyncTasks are collected here instead of run, so refresh is pressed while the
        // first member load is still pending. Restoring the executor before running them lets any
        // later task run normally.
        List<Runnable> tasks = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        OperatorActivity operators = follow(hub, OperatorActivity.class);
        click(operators, R.id.btn_refresh); // the server has not answered yet
        ShadowPausedAsyncTask.overrideExecutor(null);
        tasks.forEach(Runnable::run);
        await("members from the server", () -> MemberScreens.rows(operators.findViewById(R.id.tablefixheaders)) == 3);

        check(operators, "11003002").performClick();
        await("selected", () -> checked(check(operators, "11003002")));
        click(operators, R.id.btn_refresh); // not saved: the server's operators come back
        await("refreshed", () -> !checked(check(operators, "11003002")));
        // The refresh has undone the tick, so saving is refused with the selection error string
        // and the server flag stays N.
        click(operators, R.id.btnSetOperator);
        TextView message = awaitDialog().findViewById(android.R.id.message);
        assertEquals(operators.getString(R.string.error_select_five_people), message.getText().toString());
        assertEquals("N", OmsServer.state().member("11003002").operator);
    }

    @Test
    public void samitiAndBhaktaMembersCannotBeToggled() {
        logIn("SK1003", "4321");
        OperatorActivity operators = open();

        // 11003001 is the operator ticked from the start, and its refusal says it cannot be
        // removed.
        check(operators, "11003001").performClick();
        TextView message = awaitDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("cannot be removed"));
        awaitDialog().dismiss();

        // 11003003 is refused with a different message. Neither click changes a tick or shows the
        // save button.
        check(operators, "11003003").performClick();
        message = awaitDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("not permitted"));
        assertTrue(checked(check(operators, "11003001")));
        assertTrue(!checked(check(operators, "11003003")));
        assertEquals(View.GONE, operators.findViewById(R.id.btnSetOperator).getVisibility());
    }

    @Test
    public void noMoreOperatorsThanTheLimit() {
        // The limit is set on the server before logging in and opening the screen.
        OmsServer.state().config.maxOperators = 1;
        logIn("SK1001", "1234");
        OperatorActivity operators = open(4);
        // SK1001's list has four members, and ticking 11001002 fills the single allowed slot.
        check(operators, "11001002").performClick();
        await("selected", () -> checked(check(operators, "11001002")));

        check(operators, "11001003").performClick();
        TextView message = awaitDialog().findViewById(android.R.id.message);
        // The refusal names the limit as a separate word, hence the spaces around 1.
        assertTrue(message.getText().toString().contains(" 1 "));
        assertTrue(!checked(check(operators, "11001003")));
    }
}
