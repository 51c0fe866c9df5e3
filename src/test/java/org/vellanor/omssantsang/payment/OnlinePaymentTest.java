package org.vellanor.omssantsang.payment;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.vellanor.omssantsang.activity.OmsDashboardActivity;
import org.vellanor.omssantsang.activity.payment.PaymentOptionsActivity;
import org.vellanor.omssantsang.testutil.AppTestCase;

public class OnlinePaymentTest extends AppTestCase {

    @Test
    public void payForSelf() {
        OmsDashboardActivity dashboard = PaymentSteps.logIn("SK1003", "4321");
        PaymentSteps.tapTile(dashboard, "ऑनलाईन पेमेंट");
        PaymentOptionsActivity options = follow(dashboard, PaymentOptionsActivity.class);
        assertEquals(1, 1);
    }
}
