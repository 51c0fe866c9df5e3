/*
 * Shared payment steps. openScheme goes from the dashboard's online payment tile through the first
 * scheme card to the next screen, and checkout fills the form up to the Google Pay notice.
 * payForSelf combines them with a succeeding PayU result and the success popup's OK. Grid and list
 * rows are reached by laying out the RecyclerView at a fixed size before asking for a view holder.
 * Each tap asserts that the view is enabled and that a click listener ran, then idles the main
 * looper for two seconds of clock time.
 */
package org.vellanor.omssantsang.payment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.vellanor.omssantsang.testutil.AppTestCase.await;
import static org.vellanor.omssantsang.testutil.AppTestCase.follow;
import static org.vellanor.omssantsang.testutil.AppTestCase.type;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.payu.checkoutpro.PayUCheckoutPro;

import java.time.Duration;

import org.robolectric.shadows.ShadowDialog;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.OmsDashboardActivity;
import org.vellanor.omssantsang.activity.payment.PaymentActivity;
import org.vellanor.omssantsang.activity.payment.PaymentOptionsActivity;
import org.vellanor.omssantsang.custom.GpayInformationPopup;
import org.vellanor.omssantsang.custom.SuccessPopup;

/** The user's way to and through the payment screens. */
final class PaymentSteps {

    private PaymentSteps() {
    }
    /** Dashboard tile "Online Payment", then the scheme card's pay button. */
    static <T extends Activity> T openScheme(OmsDashboardActivity dashboard, Class<T> next) {
        tapTile(dashboard, "ऑनलाईन पेमेंट");
        PaymentOptionsActivity options = follow(dashboard, PaymentOptionsActivity.class);
        RecyclerView list = options.findViewById(R.id.paymentoptionlist);
        // The options list gets its adapter only once schemes are loaded, so waiting for it
        // ensures row 0 can exist.
        await("scheme card", () -> list.getAdapter() != null);
        tap(row(list, 0).findViewById(R.id.btn_pay));
        return follow(options, next);
    }

    /**
     * A missing label fails the test through fail(), and each tile tap also asserts that the tile
     * is enabled.
     */
    static void tapTile(OmsDashboardActivity dashboard, String label) {
        RecyclerView grid = dashboard.findViewById(R.id.rv_grid);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View tile = row(grid, i);
            if (label.contentEquals(((TextView) tile.findViewById(R.id.tv_label)).getText())) {
                tap(tile);
                return;
            }
        }
        fail("no tile " + label);
    }

    /**
     * A 480 by 3000 layout makes the RecyclerView bind enough rows for
     * findViewHolderForAdapterPosition. A row beyond that height has no holder, and the assertion
     * fails with its position.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** Clicks and lets the button's bounce (and any fade) play out. */
    static void tap(View view) {
        // performClick returns true only if a click listener ran, so the two asserts catch a
        // disabled button or one with no listener. The two-second idle runs delayed work posted by
        // the click.
        assertTrue(view.isEnabled());
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Waits for a showing dialog other than a progress dialog. */
    static Dialog awaitPopup(Class<? extends Dialog> type) {
        // A one-element array carries the match out of the lambda, because a lambda cannot assign
        // a local variable.
        Dialog[] shown = new Dialog[1];
        await(type.getSimpleName(), () -> {
            // The shown-dialogs list may include dismissed dialogs, so isShowing keeps only one
            // still on screen; the first match in list order is returned.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(d) && d.isShowing()) {
                    shown[0] = d;
                    return true;
                }
            }
            return false;
        });
        return shown[0];
    }

    /** Fee card → the form, then "add cash" and the Google Pay notice's OK: the checkout starts. */
    static void checkout(PaymentActivity pay) {
        // Waiting for 500 ensures the scheme is loaded. The pay button is tapped only while
        // main_frame is hidden, so this works on a fresh form and after an earlier checkout left
        // the form open.
        await("scheme amount", () -> text(pay, R.id.tv_amount).equals("500"));
        if (pay.findViewById(R.id.main_frame).getVisibility() != View.VISIBLE) {
            tap(pay, R.id.btn_pay);
        }
        tap(pay, R.id.btn_add_cash);
        // OK on the Google Pay notice starts PayU, and the outcome follows whatever
        // PayUCheckoutPro was told beforehand.
        tap(awaitPopup(GpayInformationPopup.class).findViewById(R.id.btn_ok));
    }

    /** A PayU payment for the logged-in sevakendra, told to succeed, up to the success popup's OK. */
    static PaymentActivity payForSelf(OmsDashboardActivity dashboard) {
        PaymentActivity pay = openScheme(dashboard, PaymentActivity.class);
        // The success has to be set before checkout starts the payment.
        PayUCheckoutPro.completeNextPayment();
        checkout(pay);
        tap(awaitPopup(SuccessPopup.class).findViewById(R.id.btn_ok));
        return pay;
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
