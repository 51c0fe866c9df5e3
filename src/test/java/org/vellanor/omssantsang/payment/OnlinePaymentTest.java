package org.vellanor.omssantsang.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.vellanor.omssantsang.payment.PaymentSteps.awaitPopup;
import static org.vellanor.omssantsang.payment.PaymentSteps.tap;
import static org.vellanor.omssantsang.payment.PaymentSteps.text;

import android.view.View;

import com.payu.checkoutpro.PayUCheckoutPro;

import java.io.File;
import java.nio.file.Files;

import omsstub.OmsServer;
import omsstub.State;

import org.junit.Test;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.payment.PaymentActivity;
import org.vellanor.omssantsang.activity.payment.payment_history.PaymentReceiptActivity;
import org.vellanor.omssantsang.custom.GpayInformationPopup;
import org.vellanor.omssantsang.custom.SuccessPopup;
import org.vellanor.omssantsang.testutil.AppTestCase;

/** J15: online payment through PayU. */
public class OnlinePaymentTest extends AppTestCase {

    @Test
    public void payForSelf() throws Exception {
        PaymentActivity pay = PaymentSteps.openScheme(PaymentSteps.logIn("SK1003", "4321"), PaymentActivity.class);
        await("scheme amount", () -> text(pay, R.id.tv_amount).equals("500"));
        tap(pay, R.id.btn_pay);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.main_frame).getVisibility());

        PayUCheckoutPro.completeNextPayment();
        tap(pay, R.id.btn_add_cash);
        tap(awaitPopup(GpayInformationPopup.class).findViewById(R.id.btn_ok));
        tap(awaitPopup(SuccessPopup.class).findViewById(R.id.btn_ok));

        State.Payment paid = OmsServer.state().lastPayment();
        assertEquals("SUCCESS", paid.status);
        assertNotNull(OmsServer.state().sevakendra("SK1003").paidUntil);
        PaymentReceiptActivity receipt = follow(pay, PaymentReceiptActivity.class);
        await("receipt", () -> receipt.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        File pdf = new File(receipt.getCacheDir(), "generatePayReceiptDocSatsang.json.pdf");
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").contains(paid.invoiceNo));
    }
}
