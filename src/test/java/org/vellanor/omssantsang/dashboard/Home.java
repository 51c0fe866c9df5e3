/*
 * Helpers the dashboard tests share for acting on the screen by visible text: finding a grid tile
 * by label, tapping it, reading a TextView, waiting for a showing dialog that contains some text
 * and pressing its positive button. The waits go through AppTestCase.await, and tap and positive
 * end with an always-true await for the pass it makes after the click.
 */
package org.vellanor.omssantsang.dashboard;

import static org.junit.Assert.fail;
import static org.vellanor.omssantsang.testutil.AppTestCase.await;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.vellanor.omssantsang.R;

/** The dashboard as the user reaches and uses it. */
final class Home {

    private Home() {
    }
    /** Labels of the grid's tiles, in order. */
    static List<String> tiles(Activity home) {
        RecyclerView grid = home.findViewById(R.id.rv_grid);
        List<String> labels = new ArrayList<>();
        // Only children the RecyclerView has laid out are read, not every adapter item.
        for (int i = 0; i < grid.getChildCount(); i++) {
            labels.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_label)).getText().toString());
        }
        return labels;
    }

    static View tile(Activity home, String label) {
        RecyclerView grid = home.findViewById(R.id.rv_grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (label.equals(((TextView) tile.findViewById(R.id.tv_label)).getText().toString())) {
                return tile;
            }
        }
        // fail throws, so the null return is never reached; it exists only because the method must
        // return a value.
        fail("no tile " + label + " in " + tiles(home));
        return null;
    }

    static void tap(Activity home, String label) {
        tile(home, label).performClick();
        await("tap on " + label, () -> true);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for a showing dialog holding this text. */
    static Dialog awaitDialogWith(String text) {
        Dialog[] shown = new Dialog[1];
        await("a dialog with " + text, () -> {
            // Only the most recently created dialog is checked; a dialog still showing underneath
            // it is never searched.
            Dialog d = ShadowDialog.getLatestDialog();
            if (d == null || !d.isShowing()) {
                return false;
            }
            StringBuilder all = new StringBuilder();
            texts(d.getWindow().getDecorView(), all);
            shown[0] = d;
            return all.toString().contains(text);
        });
        return shown[0];
    }

    static void positive(Dialog dialog) {
        // Handles both AndroidX and framework AlertDialog; any other Dialog type fails the cast.
        View button = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        button.performClick();
        await("dialog closed", () -> true);
    }

    private static void texts(View view, StringBuilder out) {
        // Unlike collectTexts in StartAppTest, hidden views are included, so text in a gone view
        // still matches.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
