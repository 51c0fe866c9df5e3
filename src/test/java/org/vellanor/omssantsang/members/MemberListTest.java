/*
 * Logs in as SK1003, opens the registered-member list from the hub and counts table rows through
 * the MemberScreens helpers. The search box filters by name or mobile and the close button clears
 * it. Refresh reloads from the stub server after its state changes, and tapping a mobile cell
 * dials.
 */
package org.vellanor.omssantsang.members;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.payment.Santsang.SantsangHajeriActivity;
import org.vellanor.omssantsang.activity.payment.Santsang.SevakendraRegisteredMemActivity;
import org.vellanor.omssantsang.testutil.AppTestCase;

import omsstub.OmsServer;

/** The sevakendra's registered members from the server: search, refresh, call. */
public class MemberListTest extends AppTestCase {

    @Test
    public void listsSearchesRefreshesAndDials() {
        logIn("SK1003", "4321");
        SantsangHajeriActivity hub = MemberScreens.hub();
        click(hub, R.id.tv_2);
        SevakendraRegisteredMemActivity list = follow(hub, SevakendraRegisteredMemActivity.class);
        ViewGroup table = list.findViewById(R.id.tablefixheaders);
        // The rows appear only after the server replies, so the test waits until there are three.
        await("members from the server", () -> MemberScreens.rows(table) == 3);

        type(list, R.id.et_search, "lata");
        assertEquals(1, MemberScreens.rows(table));
        // Searching by mobile number narrows the table to one row, just as a name does.
        type(list, R.id.et_search, "9000003003");
        assertEquals(1, MemberScreens.rows(table));
        MemberScreens.cell(table, "11003003", R.id.text3);
        click(list, R.id.iv_close_button);
        // Closing the search brings back all three rows.
        assertEquals(3, MemberScreens.rows(table));

        // meanwhile the member's registration moved elsewhere: refresh asks the server again
        OmsServer.state().member("11003003").regSk = "SK1001";
        click(list, R.id.btn_refresh);
        // After the reload, the member now registered at SK1001 no longer appears, so three rows
        // become two.
        await("refreshed list", () -> MemberScreens.rows(table) == 2);

        MemberScreens.cell(table, "11003002", R.id.text4).performClick();
        // The dial intent may be started after the click returns, so the test polls for it before
        // consuming it.
        await("dialer", () -> shadowOf(list).peekNextStartedActivity() != null);
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9000003002", dial.getDataString());
    }
}
