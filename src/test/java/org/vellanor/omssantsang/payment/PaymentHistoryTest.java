/*
 * Tests the payment history screen after one self payment and with none. It also checks the
 * receipt opened from a history row and shared as a PDF, and PaymentSuccessActivity launched
 * directly with a payment's invoice token. The cell helper lays out the history table at a fixed
 * size and finds a cell by its text4 text, so amounts and the View link can be checked and tapped.
 * Receipt contents are checked by reading the PDF bytes as ISO-8859-1 and looking for the invoice
 * number.
 */
package org.vellanor.omssantsang.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.vellanor.omssantsang.payment.PaymentSteps.tap;
import static org.vellanor.omssantsang.payment.PaymentSteps.tapTile;
import static org.vellanor.omssantsang.payment.PaymentSteps.text;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import omsstub.OmsServer;
import omsstub.State;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.OmsDashboardActivity;
import org.vellanor.omssantsang.activity.payment.PaymentSuccessActivity;
import org.vellanor.omssantsang.activity.payment.payment_history.PaymentHistoryActivity;
import org.vellanor.omssantsang.activity.payment.payment_history.PaymentReceiptActivity;
import org.vellanor.omssantsang.testutil.AppTestCase;
import org.vellanor.omssantsang.utils.Utilities;

/** Payment history, viewing and sharing a receipt, and the receipt screen nothing opens. */
public class PaymentHistoryTest extends AppTestCase {

    /**
     * The table is measured and laid out at 480 by 800 so that its cells are in place before they
     * are searched. Only children with a text4 view count, and the whole text must match; the
     * first match wins.
     */
    private static TextView cell(ViewGroup table, String text) {
        table.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        table.layout(0, 0, 480, 800);
        for (int i = 0; i < table.getChildCount(); i++) {
            TextView cell = table.getChildAt(i).findViewById(R.id.text4);
            if (cell != null && text.contentEquals(cell.getText())) {
                return cell;
            }
        }
        // The test fails here when no laid-out cell carries the text.
        throw new AssertionError("no cell " + text);
    }

    @Test
    public void historyListsThePaymentAndItsReceiptIsShared() throws Exception {
        OmsDashboardActivity dashboard = logIn("SK1003", "4321");
        PaymentSteps.payForSelf(dashboard);
        State.Payment paid = OmsServer.state().lastPayment();

        tapTile(dashboard, "पेमेंट इतिहास");
        PaymentHistoryActivity history = follow(dashboard, PaymentHistoryActivity.class);
        await("history", () -> history.findViewById(R.id.container).getVisibility() == View.VISIBLE);
        // One payment of 500 gives a total of ₹ 500, and the no-payment test expects ₹ 0.
        assertEquals("एकूण रक्कम : ₹ 500", text(history, R.id.tv_total_amount));
        ViewGroup table = history.findViewById(R.id.tablefixheaders);
        // Finding 500.00 checks the amount column, with two decimals, before the View cell of the
        // same table is tapped.
        cell(table, "500.00");
        tap(cell(table, "View"));

        PaymentReceiptActivity receipt = follow(history, PaymentReceiptActivity.class);
        await("receipt", () -> receipt.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        tap(receipt, R.id.btn_share);
        // Share targets WhatsApp directly with the receipt as a PDF stream. The stream is read
        // back through the content resolver and must start with the %PDF header and contain
        // Receipt No followed by the invoice number.
        Intent share = shadowOf(receipt).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("application/pdf", share.getType());
        Uri pdf = share.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = receipt.getContentResolver().openInputStream(pdf)) {
            String body = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            assertTrue(body.startsWith("%PDF") && body.contains("Receipt No: " + paid.invoiceNo));
        }
        // btn_back1 finishes the receipt screen.
        tap(receipt, R.id.btn_back1);
        assertTrue(receipt.isFinishing());
    }

    @Test
    public void noPaymentsYetShowsNoData() {
        OmsDashboardActivity dashboard = logIn("SK1003", "4321");
        tapTile(dashboard, "पेमेंट इतिहास");
        PaymentHistoryActivity history = follow(dashboard, PaymentHistoryActivity.class);
        // With no payments, the no-data container is shown instead of the table.
        await("no data", () -> history.findViewById(R.id.container_nodata).getVisibility() == View.VISIBLE);
        assertEquals("एकूण रक्कम : ₹ 0", text(history, R.id.tv_total_amount));
    }

    @Test
    public void paymentSuccessScreenDownloadsTheReceipt() throws Exception {
        PaymentSteps.payForSelf(logIn("SK1003", "4321"));
        State.Payment paid = OmsServer.state().lastPayment();
        // Opened directly, with the server's invoice token as the url extra.
        PaymentSuccessActivity success = launch(PaymentSuccessActivity.class,
                new Intent(context, PaymentSuccessActivity.class).putExtra("url", paid.invoiceToken));
        // The receipt must arrive at OMS-Data/Receipt.pdf under the app's file directory. The wait
        // also needs the latest dialog to be off screen before the file is read.
        File pdf = new File(Utilities.getFileDirPath(success), "OMS-Data/Receipt.pdf");
        await("receipt downloaded", () -> pdf.length() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).contains(paid.invoiceNo));
    }
}
