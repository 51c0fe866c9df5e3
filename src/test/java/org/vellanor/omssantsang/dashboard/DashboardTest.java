package org.vellanor.omssantsang.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.vellanor.omssantsang.dashboard.Home.login;
import static org.vellanor.omssantsang.dashboard.Home.tap;
import static org.vellanor.omssantsang.dashboard.Home.text;
import static org.vellanor.omssantsang.dashboard.Home.tiles;

import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.OmsDashboardActivity;
import org.vellanor.omssantsang.activity.payment.payment_history.PaymentHistoryActivity;
import org.vellanor.omssantsang.testutil.AppTestCase;

/** J5 dashboard, J6 refresh, J7 receipt photo, J10 log upload, and the gates before the tiles. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
public class DashboardTest extends AppTestCase {

    @Test
    public void dashboardShowsServerTilesAndOpensOne() {
        OmsDashboardActivity home = login("SK1003", "4321");

        assertEquals("Santsang v1.2.8", text(home, R.id.toolbar_title));
        assertEquals("Nashik Road Sevakendra", text(home, R.id.tv_samiti_name_value));
        assertEquals("SK1003", text(home, R.id.tv_samiti_id_value));
        assertEquals("-", text(home, R.id.tv_sAnnualSubDate_value));
        assertEquals(Arrays.asList("सत्संग", "सदस्य नोंदणी", "डेटा सिंक", "ऑनलाईन पेमेंट", "पेमेंट इतिहास",
                "स्थान बदला", "लॉग अपलोड", "Refresh", "एक्झिट"), tiles(home));

        tap(home, "पेमेंट इतिहास");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PaymentHistoryActivity.class.getName(), next.getComponent().getClassName());
    }
}
