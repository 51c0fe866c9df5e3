/*
 * Drives the UPI payment screen through three outcomes against the OmsServer state: the payment
 * arriving while a QR code is shown, leaving unpaid after opening a UPI app, and the countdown
 * running out. Each test reaches the screen through openUpi and moves time only through the main
 * looper, so the screen's timer and repeated status checks run at set moments. The server's last
 * payment record links the UPI link shown on screen to the status the tests assert.
 */
package org.vellanor.omssantsang.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.vellanor.omssantsang.payment.PaymentSteps.awaitPopup;
import static org.vellanor.omssantsang.payment.PaymentSteps.checkout;
import static org.vellanor.omssantsang.payment.PaymentSteps.message;
import static org.vellanor.omssantsang.payment.PaymentSteps.tap;
import static org.vellanor.omssantsang.payment.PaymentSteps.text;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import omsstub.OmsServer;
import omsstub.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.payment.PaymentActivity;
import org.vellanor.omssantsang.activity.payment.UpiPaymentActivity;
import org.vellanor.omssantsang.activity.payment.payment_history.PaymentReceiptActivity;
import org.vellanor.omssantsang.activity.util.ConfirmationMessageDialog;
import org.vellanor.omssantsang.custom.SuccessPopup;
import org.vellanor.omssantsang.testutil.AppTestCase;

/** A UPI scheme: pay by UPI app or QR while the screen polls the payment's status. */
public class UpiPaymentTest extends AppTestCase {

    /**
     * Runs before each test so the scheme opened here is set to the SBI_UPI payment type, which
     * openUpi relies on to land on UpiPaymentActivity.
     */
    @Before
    public void upiScheme() {
        OmsServer.state().config.scheme.paymentType = "SBI_UPI";
    }

    /**
     * Logs in as SK1003 with mpin 4321, opens the scheme and checks out; checkout must come before
     * follow, because follow expects the UPI screen to have been started from the payment screen.
     */
    private static UpiPaymentActivity openUpi() {
        PaymentActivity pay = PaymentSteps.openScheme(logIn("SK1003", "4321"), PaymentActivity.class);
        checkout(pay);
        return follow(pay, UpiPaymentActivity.class);
    }

    /**
     * Advances the paused main looper's clock by the given number of seconds and runs every posted
     * task that falls due, so timers and status checks fire without real waiting.
     */
    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void payByQrCode() throws Exception {
        UpiPaymentActivity upi = openUpi();
        assertEquals("पेमेंट रक्कम :₹ 500.00", text(upi, R.id.tv_payment_amount));
        ((CheckBox) upi.findViewById(R.id.cbQR)).setChecked(true);
        ImageView qr = upi.findViewById(R.id.ivQRCode);
        assertEquals(View.VISIBLE, qr.getVisibility());
        // The QR code is read back from the drawn bitmap's pixels with ZXing, so the test checks
        // the encoded link and not just that an image is shown.
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String scanned = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        State.Payment payment = OmsServer.state().lastPayment();
        assertTrue(scanned, scanned.startsWith("upi://pay?") && scanned.contains("tr=" + payment.serverTokenNo));

        wait(10); // a status check: nothing received yet
        // The countdown keeps running and the screen stays open after a check that found nothing.
        assertEquals("02:49", text(upi, R.id.tv_timer));
        assertFalse(upi.isFinishing());

        // Marks the payment as received on the server, so the next status check, which falls
        // within the next ten seconds, shows the success popup.
        assertTrue(OmsServer.state().upiPaymentArrived(payment.serverTokenNo));
        wait(10);
        SuccessPopup paid = (SuccessPopup) awaitPopup(SuccessPopup.class);
        List<Runnable> checks = new ArrayList<>();
        // From here on every AsyncTask the app starts is collected into checks instead of running,
        // so their count shows whether any further status check was started; passing null
        // afterwards restores normal execution.
        ShadowPausedAsyncTask.overrideExecutor(checks::add);
        wait(180); // paid: no more status checks, nor the last one when the time runs out
        ShadowPausedAsyncTask.overrideExecutor(null);
        assertEquals(0, checks.size());
        // The screen finishes and opens the receipt only after OK is tapped on the success popup.
        tap(paid.findViewById(R.id.btn_ok));
        assertEquals("SUCCESS", payment.status);
        assertTrue(upi.isFinishing());
        follow(upi, PaymentReceiptActivity.class);
    }

    @Test
    public void payNowOpensUpiAppsAndConfirmingUnpaidClosesTheScreen() {
        UpiPaymentActivity upi = openUpi();
        tap(upi, R.id.btn_pay_now);
        // Pay now starts a chooser, and the UPI app intent it wraps is a VIEW intent carrying the
        // same token in its link.
        Intent chooser = shadowOf(upi).getNextStartedActivity();
        Intent upiApp = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, upiApp.getAction());
        assertTrue(upiApp.getDataString().contains("tr=" + OmsServer.state().lastPayment().serverTokenNo));

        // Back asks for confirmation first, and cancelling it keeps the screen open.
        upi.onBackPressed();
        ConfirmationMessageDialog leave = (ConfirmationMessageDialog) awaitPopup(ConfirmationMessageDialog.class);
        ((Button) leave.findViewById(R.id.btn_cancel)).performClick();
        assertFalse(upi.isFinishing());

        // Confirming before any payment has arrived shows the not-received alert; the idle lets
        // its OK finish the screen, and the server status stays INITIATED.
        tap(upi, R.id.btn_confirm);
        AlertDialog notPaid = (AlertDialog) awaitPopup(AlertDialog.class);
        assertEquals("Payment not received yet.", message(notPaid));
        notPaid.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(upi.isFinishing());
        assertEquals("INITIATED", OmsServer.state().lastPayment().status);
    }

    @Test
    public void timeRunsOutWithALastStatusCheck() {
        UpiPaymentActivity upi = openUpi();
        // 180 seconds uses up the whole countdown; at 00:00 a last status check runs and, with
        // nothing paid, shows the not-received alert.
        wait(180);
        AlertDialog notPaid = (AlertDialog) awaitPopup(AlertDialog.class);
        assertEquals("00:00", text(upi, R.id.tv_timer));
        assertEquals("Payment not received yet.", message(notPaid));
    }
}
