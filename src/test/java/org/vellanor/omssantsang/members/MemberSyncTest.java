package org.vellanor.omssantsang.members;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.OmsDashboardActivity;
import org.vellanor.omssantsang.app.App;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.testutil.AppTestCase;

import omsstub.OmsServer;

/** The Sync Data tile sends the members kept on the phone; the server's refusals are shown and stay for a later sync. */
public class MemberSyncTest extends AppTestCase {

    @Test
    public void syncSendsKeptMembersAndBadgeShowsTheRest() {
        OmsDashboardActivity dashboard = MemberScreens.paidDashboard("SK1003", "4321");
        // The members the wizard keeps live in the app's own database.
        DBAdapter db = ((App) dashboard.getApplication()).getDb();
        // two registrations the wizard kept: one the server knows, one it does not
        db.insertMember("SK1003", "11002002", "imei", "62c7c7042511c086", "Android", "1234567890", "", "");
        db.insertMember("SK1003", "19999999", "imei", "62c7c7042511c086", "Android", "1234567890", "", "");

        // The Sync Data tile sends every kept member in one go.
        MemberScreens.tap(dashboard, "डेटा सिंक");
        // An accepted member is removed from the phone and a refused one stays, so the count drops
        // from 2 to 1.
        await("sync done", () -> db.getMembers().size() == 1);
        assertEquals("19999999", db.getMembers().get(0).getJangananaId());
        // The server records which sevakendra registered the accepted member.
        assertEquals("SK1003", OmsServer.state().member("11002002").regSk);
        // the refusal is told, not shown as a finished sync
        await("refusal shown", () -> awaitDialog() instanceof AlertDialog);
        assertEquals("Janganana ID 19999999 not found.",
                ((TextView) awaitDialog().findViewById(android.R.id.message)).getText().toString());

        RecyclerView grid = dashboard.findViewById(R.id.rv_grid);
        // The badge counts the members still kept, here 1. The tile is found by its label; if the
        // grid has no such tile the check returns false and await tries again.
        await("badge", () -> {
            for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
                View tile = MemberScreens.row(grid, i);
                TextView badge = tile.findViewById(R.id.tv_badge);
                if ("डेटा सिंक".contentEquals(((TextView) tile.findViewById(R.id.tv_label)).getText())) {
                    return badge.getVisibility() == View.VISIBLE && "1".contentEquals(badge.getText());
                }
            }
            return false;
        });
    }
}
