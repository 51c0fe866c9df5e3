/*
 * Walks the sevakendra subscription payment screens, from the online payment tile through the SK
 * id, information and details screens to the PayU checkout, and checks what OmsServer records.
 * openSevakendraId marks the scheme as a santsang scheme before logging in as SK1003; openDetails
 * and details continue to the details screen once its loading dialog closes.
 * PayUCheckoutPro.completeNextPayment makes the next checkout succeed, and without it the payment
 * ends FAILED. The tests cover paying for another sevakendra with saujanya, id and field
 * validation, the unpaid outcome and the UPI branch.
 */
package org.vellanor.omssantsang.skpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.payu.checkoutpro.PayUCheckoutPro;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.vellanor.omssantsang.LoginActivity;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.OmsDashboardActivity;
import org.vellanor.omssantsang.activity.payment.PaymentOptionsActivity;
import org.vellanor.omssantsang.activity.payment.UpiPaymentActivity;
import org.vellanor.omssantsang.activity.payment.Santsang.SevaKendraIdActivity;
import org.vellanor.omssantsang.activity.payment.Santsang.SevakendraDetailsForPaymentActivity;
import org.vellanor.omssantsang.activity.payment.Santsang.SevakendraInformationActivity;
import org.vellanor.omssantsang.activity.payment.payment_history.PaymentReceiptActivity;
import org.vellanor.omssantsang.model.payment.PaymentInititateResponse;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.Utilities;

import omsstub.OmsServer;
import omsstub.State;

/** Pay the santsang subscription of a sevakendra (id → information → details with saujanya → PayU). */
public class SevakendraPaymentTest extends SkpayTestCase {

    /** Dashboard → Online Payment → a santsang scheme → SK id screen. */
    private SevaKendraIdActivity openSevakendraId() throws Exception {
        // Set before login so the scheme list offers a santsang scheme, whose pay button leads to
        // the SK id screen.
        OmsServer.state().config.scheme.isSantasangScheme = "Y";
        OmsDashboardActivity dashboard = logIn("SK1003", "4321");
        clickTile(dashboard, "ऑनलाईन पेमेंट");
        PaymentOptionsActivity options = follow(dashboard, PaymentOptionsActivity.class);
        RecyclerView list = options.findViewById(R.id.paymentoptionlist);
        // The scheme cards load asynchronously, and only the first card's pay button is used.
        await("scheme card", () -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.btn_pay).performClick();
        return follow(options, SevaKendraIdActivity.class);
    }

    private SevakendraDetailsForPaymentActivity openDetails(String skId) throws Exception {
        SevaKendraIdActivity idScreen = openSevakendraId();
        type(idScreen, R.id.et_SevakendraId, skId);
        click(idScreen, R.id.btn_proceed);
        SevakendraInformationActivity info = follow(idScreen, SevakendraInformationActivity.class);
        return details(info);
    }

    /** Proceeds to the details screen once its payment scheme has loaded. */
    private static SevakendraDetailsForPaymentActivity details(SevakendraInformationActivity info) {
        click(info, R.id.btn_proceed);
        SevakendraDetailsForPaymentActivity pay = follow(info, SevakendraDetailsForPaymentActivity.class);
        // The latest dialog right after the details screen opens is taken to be its loading
        // dialog; waiting for it to close means the scheme has loaded before any field is used.
        Dialog loading = ShadowDialog.getLatestDialog();
        await("payment scheme", () -> !loading.isShowing());
        return pay;
    }

    private static void saujanya(Activity pay, String name, String mobile, String smarnarth, String relation) {
        // Fills the four saujanya fields and submits them; empty strings are passed through as
        // typed so validation can be tested.
        type(pay, R.id.et_name, name);
        type(pay, R.id.et_mobile_no, mobile);
        type(pay, R.id.et_smarnarth_name, smarnarth);
        type(pay, R.id.et_smarnarth_relation, relation);
        click(pay, R.id.btn_proceed);
    }

    /** The information popup's OK, then PayU (the stand-in) answers. */
    private static void payThroughPopup() {
        awaitDialogWith(R.id.btn_ok).findViewById(R.id.btn_ok).performClick();
    }

    private static Intent awaitStarted(Activity from, Class<?> type) {
        // Peeking leaves the intent queued; the one-element array lets the lambda hand out the
        // intent it found once the next started activity is of the wanted class.
        Intent[] next = new Intent[1];
        await(type.getSimpleName(), () -> (next[0] = shadowOf(from).peekNextStartedActivity()) != null
                && type.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    @Test
    public void paysForAnotherSevakendraOnBehalfOfADonor() throws Exception {
        SevaKendraIdActivity idScreen = openSevakendraId();
        // The id field starts out filled with the logged-in SK1003.
        assertEquals("SK1003", ((TextView) idScreen.findViewById(R.id.et_SevakendraId)).getText().toString());
        type(idScreen, R.id.et_SevakendraId, "SK1001");
        click(idScreen, R.id.btn_proceed);

        SevakendraInformationActivity info = follow(idScreen, SevakendraInformationActivity.class);
        assertEquals("Ramesh Patil", ((TextView) info.findViewById(R.id.tv_sevakendra_adhyaksh)).getText().toString());
        assertEquals("Shivaji Nagar", ((TextView) info.findViewById(R.id.tv_sevakendra)).getText().toString());
        assertEquals("Pune", ((TextView) info.findViewById(R.id.tv_sevakendra_jilha)).getText().toString());

        SevakendraDetailsForPaymentActivity pay = details(info);
        // The saujanya section stays hidden until radioButton2 is chosen.
        assertFalse(pay.findViewById(R.id.ll_soujnya).isShown());
        click(pay, R.id.radioButton2);
        assertTrue(pay.findViewById(R.id.ll_soujnya).isShown());
        saujanya(pay, "Anil Shah", "9876543210", "Kamala Shah", "Mother");

        Dialog confirm = awaitDialogWith(R.id.detailMsg);
        String message = ((TextView) confirm.findViewById(R.id.detailMsg)).getText().toString();
        assertTrue(message, message.contains("Kamala Shah") && message.contains("Anil Shah")
                && message.contains("Shivaji Nagar"));
        // Set before confirming, so the checkout that starts after the popup reports success.
        PayUCheckoutPro.completeNextPayment();
        confirm.findViewById(R.id.btnokg).performClick();
        payThroughPopup();

        Dialog success = awaitDialogWith(R.id.SuccessTitle);
        assertEquals(pay.getString(R.string.label_payment_done),
                ((TextView) success.findViewById(R.id.SuccessTitle)).getText().toString());
        success.findViewById(R.id.btn_ok).performClick();
        Intent receipt = awaitStarted(pay, PaymentReceiptActivity.class);

        State.Payment paid = OmsServer.state().lastPayment();
        assertEquals("SUCCESS", paid.status);
        assertEquals("SK1001", paid.skId);
        assertEquals("Anil Shah", paid.payerName);
        assertEquals("Kamala Shah", paid.behalfOf);
        assertTrue(paid.saujanya, paid.saujanya.contains("Anil Shah"));
        // The receipt opens with the server's invoice token as its url; only SK1001 gets a
        // paidUntil date, while the payer's own SK1003 stays unpaid.
        assertEquals(paid.invoiceToken, receipt.getStringExtra("url"));
        assertNotNull(OmsServer.state().sevakendra("SK1001").paidUntil);
        assertNull(OmsServer.state().sevakendra("SK1003").paidUntil);
    }

    /** Malformed, unknown and unregistered ids are refused; an expired session goes back to the login. */
    @Test
    public void sevakendraIdIsChecked() throws Exception {
        SevaKendraIdActivity idScreen = openSevakendraId();
        String invalid = idScreen.getString(R.string.enter_valid_skid);
        // Each pair is an id and its expected message: a wrong prefix, a non-numeric suffix, an
        // unknown id (404) and an unregistered id (537); none of them opens a new screen.
        for (String[] id : new String[][] {{"XY1001", invalid}, {"SK10A", invalid},
                {"SK9999", idScreen.getString(R.string.error_code_404_msg)},
                {"SK1002", idScreen.getString(R.string.error_code_537_msg)}}) {
            type(idScreen, R.id.et_SevakendraId, id[0]);
            click(idScreen, R.id.btn_proceed);
            awaitMessage(id[1]).dismiss();
        }
        assertNull(shadowOf(idScreen).peekNextStartedActivity());

        // With tokens expired, the next id check brings the session alert; its OK leads to login
        // and leaves Authorization stored as an empty string.
        OmsServer.state().expireTokens();
        type(idScreen, R.id.et_SevakendraId, "SK1001");
        click(idScreen, R.id.btn_proceed);
        ((AlertDialog) awaitMessage("Session expired. Please log in again.")).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        awaitStarted(idScreen, LoginActivity.class);
        assertEquals("", idScreen.getSharedPreferences(Constants.Prefs, 0).getString("Authorization", null));
    }

    @Test
    public void saujanyaFieldsAreChecked() throws Exception {
        SevakendraDetailsForPaymentActivity pay = openDetails("SK1001");
        click(pay, R.id.radioButton2);
        // Checked in order: all fields empty gives the generic error, a mobile number starting
        // with 5 is refused where one starting with 9 passes, and a smarnarth name without a
        // relation gives the smarnarth error.
        saujanya(pay, "", "", "", "");
        awaitMessage(pay.getString(R.string.please_enter_valid_data)).dismiss();
        saujanya(pay, "Anil Shah", "5876543210", "", "");
        awaitMessage(pay.getString(R.string.STR_ERROR_VALID_MOB_NO)).dismiss();
        saujanya(pay, "Anil Shah", "9876543210", "Kamala Shah", "");
        awaitMessage(pay.getString(R.string.STR_ERROR_SM_EMPTY)).dismiss();

        // a donor without smarnarth is confirmed with the shorter text; cancel pays nothing
        saujanya(pay, "Anil Shah", "9876543210", "", "");
        // Without a smarnarth, the confirmation is the STR_CONFIRM_PAYMENT text filled with the
        // donor and the sevakendra.
        Dialog confirm = awaitDialogWith(R.id.detailMsg);
        assertEquals(String.format(pay.getString(R.string.STR_CONFIRM_PAYMENT), "Anil Shah", "Shivaji Nagar"),
                ((TextView) confirm.findViewById(R.id.detailMsg)).getText().toString());
        // Cancel closes the confirmation and no payment is initiated on the server.
        confirm.findViewById(R.id.btncancelg).performClick();
        assertFalse(confirm.isShowing());
        assertNull(OmsServer.state().lastPayment());
    }

    /** PayU's default answer (not paid) leaves the sevakendra unpaid and says so. */
    @Test
    public void unconfirmedPaymentLeavesSevakendraUnpaid() throws Exception {
        SevakendraDetailsForPaymentActivity pay = openDetails("SK1001");
        // completeNextPayment is not called here, so the checkout fails: the server marks the
        // payment FAILED and no transaction file is left.
        click(pay, R.id.btn_proceed);
        payThroughPopup();
        awaitMessage(pay.getString(R.string.label_payment_error));
        assertEquals("FAILED", OmsServer.state().lastPayment().status);
        assertNull(OmsServer.state().sevakendra("SK1001").paidUntil);
        assertFalse(Utilities.isTranstFilePresent(pay));
    }

    /** A santsang scheme paid by UPI goes to the UPI screen with the scheme's amount. */
    @Test
    public void upiSchemeOpensTheUpiScreen() throws Exception {
        // With the SBI_UPI type, the popup's OK starts UpiPaymentActivity in place of PayU,
        // passing an amount of 500, the flow "arti" and the initiate response carrying the server
        // token.
        OmsServer.state().config.scheme.paymentType = "SBI_UPI";
        SevakendraDetailsForPaymentActivity pay = openDetails("SK1001");
        click(pay, R.id.btn_proceed);
        payThroughPopup();
        Intent upi = awaitStarted(pay, UpiPaymentActivity.class);
        assertEquals(500.0, upi.getDoubleExtra("amount", 0), 0);
        assertEquals("arti", upi.getStringExtra("flow"));
        assertEquals(OmsServer.state().lastPayment().serverTokenNo,
                ((PaymentInititateResponse) upi.getSerializableExtra("hashModelRequest")).getServerTokenNo());
    }
}
