/*
 * Tests PayU checkout in PaymentActivity: paying for the logged-in sevakendra and getting a
 * receipt PDF, paying for a member found by name search, and declined and cancelled checkouts. It
 * also covers the refusal to renew a subscription that is still valid, and a session that expires
 * between opening a payment on the server and reporting PayU's result. PayUCheckoutPro is told
 * before each checkout how the next payment ends. Outcomes are checked in OmsServer's state: the
 * last payment's status and target, and each sevakendra's paidUntil date.
 */
package org.vellanor.omssantsang.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.vellanor.omssantsang.payment.PaymentSteps.awaitPopup;
import static org.vellanor.omssantsang.payment.PaymentSteps.checkout;
import static org.vellanor.omssantsang.payment.PaymentSteps.message;
import static org.vellanor.omssantsang.payment.PaymentSteps.row;
import static org.vellanor.omssantsang.payment.PaymentSteps.tap;
import static org.vellanor.omssantsang.payment.PaymentSteps.text;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.payu.checkoutpro.PayUCheckoutPro;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import omsstub.OmsServer;
import omsstub.State;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.vellanor.omssantsang.LoginActivity;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.OmsDashboardActivity;
import org.vellanor.omssantsang.activity.payment.PaymentActivity;
import org.vellanor.omssantsang.activity.payment.SeachUserActvity;
import org.vellanor.omssantsang.activity.payment.payment_history.PaymentReceiptActivity;
import org.vellanor.omssantsang.custom.GpayInformationPopup;
import org.vellanor.omssantsang.custom.SuccessPopup;
import org.vellanor.omssantsang.testutil.AppTestCase;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.Utilities;

/** Online payment through PayU, for the sevakendra itself or for another member. */
public class OnlinePaymentTest extends AppTestCase {

    /**
     * The payment the server recorded last, whatever its status.
     */
    private static State.Payment lastPayment() {
        return OmsServer.state().lastPayment();
    }

    /**
     * A sevakendra counts as paid once the server has set a paidUntil date for it.
     */
    private static boolean paid(String sevakendraId) {
        return OmsServer.state().sevakendra(sevakendraId).paidUntil != null;
    }

    @Test
    public void payForSelf() throws Exception {
        PaymentActivity pay = PaymentSteps.payForSelf(logIn("SK1003", "4321"));
        assertEquals("SUCCESS", lastPayment().status);
        assertTrue(paid("SK1003"));
        // After a successful checkout isTranstFilePresent must be false, while in the
        // expired-session test that file still holds TXN_FROMAPK_COMPLETED.
        assertFalse(Utilities.isTranstFilePresent(pay));
        PaymentReceiptActivity receipt = follow(pay, PaymentReceiptActivity.class);
        await("receipt", () -> receipt.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // The receipt screen is expected to leave its PDF in the cache directory under this name.
        // The bytes are decoded as ISO-8859-1, one char per byte, so the invoice number can be
        // found as plain text.
        File pdf = new File(receipt.getCacheDir(), "generatePayReceiptDocSatsang.json.pdf");
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").contains(lastPayment().invoiceNo));
    }

    @Test
    public void payForAnotherMember() {
        PaymentActivity pay = PaymentSteps.openScheme(logIn("SK1003", "4321"), PaymentActivity.class);
        // Waiting for 500 makes sure the scheme data has arrived before the pay button is used.
        await("scheme amount", () -> text(pay, R.id.tv_amount).equals("500"));
        tap(pay, R.id.btn_pay);
        ((RadioButton) pay.findViewById(R.id.radioButton2)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This first search, Sunitha, finds nobody and raises a toast; the retry with sunita fills
        // the list.
        type(pay, R.id.et_search, "Sunitha");
        tap(pay, R.id.btn_search_name);

        SeachUserActvity search = follow(pay, SeachUserActvity.class);
        await("nobody found", () -> "No user found,please try again".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView users = search.findViewById(R.id.rv_users);
        type(search, R.id.et_search, "sunita");
        tap(search, R.id.btn_search);
        await("members found", () -> users.getAdapter() != null);
        tap(row(users, 0).findViewById(R.id.btn_select));
        assertTrue(search.isFinishing());
        // Robolectric does not deliver an activity result by itself, so the finished search
        // screen's result intent is handed to PaymentActivity here.
        shadowOf(pay).receiveResult(search.getIntent(), Activity.RESULT_OK, shadowOf(search).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The chosen member's name is filled in, and the search field now holds their Janganana
        // id.
        assertEquals("Sunita Jadhav", text(pay, R.id.tv_name));
        assertEquals("11001002", text(pay, R.id.et_search));

        PayUCheckoutPro.completeNextPayment();
        checkout(pay);
        awaitPopup(SuccessPopup.class);
        // The payment is recorded for 11001002, and SK1001's subscription becomes paid rather than
        // the payer's.
        assertEquals("11001002", lastPayment().forId);
        assertTrue(paid("SK1001"));
        assertFalse(paid("SK1003"));
    }

    @Test
    public void declinedOrCancelledCheckoutLeavesSubscriptionUnpaid() {
        PaymentActivity pay = PaymentSteps.openScheme(logIn("SK1003", "4321"), PaymentActivity.class);
        checkout(pay); // the stand-in declines unless told otherwise
        // Without a prior instruction, the checkout ends in a Payment failed dialog and a FAILED
        // server record.
        AlertDialog failed = (AlertDialog) awaitPopup(AlertDialog.class);
        assertEquals("Payment failed.", message(failed));
        assertEquals("FAILED", lastPayment().status);
        failed.dismiss();

        // The form is still open, so checkout's pay-button step is not needed: add cash and the
        // Google Pay notice's OK start the second attempt.
        PayUCheckoutPro.cancelNextPayment();
        tap(pay, R.id.btn_add_cash);
        tap(awaitPopup(GpayInformationPopup.class).findViewById(R.id.btn_ok));
        AlertDialog cancelled = (AlertDialog) awaitPopup(AlertDialog.class);
        assertEquals("Payment cancelled.", message(cancelled));
        assertEquals("CANCELLED", lastPayment().status);
        // Neither a failed nor a cancelled payment sets paidUntil.
        assertFalse(paid("SK1003"));
    }

    @Test
    public void paidSubscriptionIsNotRenewedEarly() {
        OmsDashboardActivity dashboard = logIn("SK1003", "4321");
        PaymentSteps.payForSelf(dashboard);
        // The paidUntil date from the first payment is the end date the refusal quotes, with
        // renewal allowed from the following day.
        LocalDate end = OmsServer.state().sevakendra("SK1003").paidUntil;
        DateTimeFormatter dmy = DateTimeFormatter.ofPattern("dd-MM-yyyy");

        // A second checkout right after paying is refused before any payment is opened, so the
        // server still holds only one payment.
        checkout(PaymentSteps.openScheme(dashboard, PaymentActivity.class));
        AlertDialog early = (AlertDialog) awaitPopup(AlertDialog.class);
        // Both dates use dd-MM-yyyy; plusDays(1) rolls an end date on the last day of a month into
        // the next month, and into the next year on the last day of the year.
        assertEquals("आपली सदस्यता " + end.format(dmy) + " पर्यंत वैध आहे. आपण " + end.plusDays(1).format(dmy)
                + " पासून नूतनीकरण करू शकता.", message(early));
        assertEquals(1, OmsServer.state().payments.size());
    }

    @Test
    public void sessionExpiredWhileReportingCheckoutAsksToLogInAgain() {
        PaymentActivity pay = PaymentSteps.openScheme(logIn("SK1003", "4321"), PaymentActivity.class);
        List<Runnable> tasks = new ArrayList<>();
        // Running the queued AsyncTasks one by one by hand lets the tokens expire between the task
        // that opens the payment and the task that reports PayU's answer.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        PayUCheckoutPro.completeNextPayment();
        checkout(pay);
        tasks.remove(0).run(); // the payment is opened on the server
        // Only the report call sees the expired token, so the payment stays INITIATED on the
        // server.
        OmsServer.state().expireTokens();
        shadowOf(Looper.getMainLooper()).idle(); // PayU answers, the app reports it
        tasks.remove(0).run();

        AlertDialog expired = (AlertDialog) awaitPopup(AlertDialog.class);
        assertTrue(message(expired), message(expired).endsWith("Session expired. Please log in again."));
        // The Authorization preference is left as an empty string, not removed.
        assertEquals("", pay.getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE).getString("Authorization", null));
        // The local transaction file still records the completed checkout, although the server was
        // never told.
        assertTrue(Utilities.readFromFile(Utilities.getTrasncFile(pay)).contains("TXN_FROMAPK_COMPLETED"));
        assertEquals("INITIATED", lastPayment().status);
        // The dialog's positive button leads to LoginActivity.
        expired.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        follow(pay, LoginActivity.class);
    }
}
