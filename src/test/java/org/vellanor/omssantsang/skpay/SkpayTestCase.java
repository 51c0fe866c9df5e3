/*
 * Helpers for this package's tests that keep polling through AppTestCase.await until the dashboard
 * grid or a dialog is in the wanted state, then click or return the view they found. Each one
 * fails the test with its label if the state does not arrive in time.
 */
package org.vellanor.omssantsang.skpay;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.OmsDashboardActivity;
import org.vellanor.omssantsang.testutil.AppTestCase;

/** Logs in through the login screen, as the user does, and finds the dashboard's tiles. */
abstract class SkpayTestCase extends AppTestCase {
    /**
     * A tile counts only while it is attached to the grid, so a tile scrolled out of view is never
     * found and the wait times out. With no break in the loop, the last child whose label matches
     * is the one clicked.
     */
    static void clickTile(OmsDashboardActivity dashboard, String label) {
        RecyclerView grid = dashboard.findViewById(R.id.rv_grid);
        // A one-slot array lets the lambda store the match, since a lambda can only capture
        // effectively final locals.
        View[] tile = new View[1];
        await("tile " + label, () -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                TextView text = grid.getChildAt(i).findViewById(R.id.tv_label);
                // contentEquals compares characters against any CharSequence, so a styled label
                // still matches plain text.
                if (label.contentEquals(text.getText())) {
                    tile[0] = grid.getChildAt(i);
                }
            }
            return tile[0] != null;
        });
        tile[0].performClick();
    }

    /** Waits for the showing dialog that holds this view. */
    static Dialog awaitDialogWith(int viewId) {
        Dialog[] shown = new Dialog[1];
        // The latest dialog is stored in the same test that checks it, so the caller gets the
        // dialog that passed on the final poll.
        await("a dialog with view " + viewId, () -> (shown[0] = ShadowDialog.getLatestDialog()) != null
                && shown[0].isShowing() && shown[0].findViewById(viewId) != null);
        return shown[0];
    }

    /** Waits for the showing dialog with this message. */
    static Dialog awaitMessage(String text) {
        Dialog[] shown = new Dialog[1];
        await("a dialog saying " + text, () -> {
            shown[0] = ShadowDialog.getLatestDialog();
            // A dialog with no android.R.id.message view never matches, so waiting for one times
            // out.
            TextView message = shown[0] == null || !shown[0].isShowing() ? null
                    : shown[0].findViewById(android.R.id.message);
            return message != null && text.contentEquals(message.getText());
        });
        return shown[0];
    }
}
