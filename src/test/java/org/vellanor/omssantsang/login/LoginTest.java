/*
 * Drives the login screen in Robolectric. The Screens helpers open it, tick its boxes, type the id
 * and MPIN and read its message dialogs, and AppTestCase's follow checks which screen comes next.
 * Each test launches a fresh LoginActivity. The first test keeps stored state across three
 * launches, so what one login remembers is what the next one sees. The cases are an online login
 * followed by an offline one, a refusal from the server, local checks made before any request, a
 * language switch, and the terms and helpline links.
 */
package org.vellanor.omssantsang.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.vellanor.omssantsang.login.Screens.awaitMessage;
import static org.vellanor.omssantsang.login.Screens.openLogin;
import static org.vellanor.omssantsang.login.Screens.ready;
import static org.vellanor.omssantsang.login.Screens.submit;
import static org.vellanor.omssantsang.login.Screens.text;
import static org.vellanor.omssantsang.login.Screens.tick;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Spinner;

import org.junit.Test;
import org.vellanor.omssantsang.LoginActivity;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.OmsDashboardActivity;
import org.vellanor.omssantsang.testutil.AppTestCase;
import org.vellanor.omssantsang.utils.Constants;

/** Logging in with a sevakendra id and MPIN. */
public class LoginTest extends AppTestCase {

    @Test
    public void logsInOnlineThenAgainTheSameDayWithoutNetwork() {
        LoginActivity login = openLogin();
        // Ticking remember-me makes this first login store the id and MPIN, which the offline
        // login below needs.
        tick(login, R.id.ch_terms);
        tick(login, R.id.chrememberme);
        submit(login, "SK1001", "1234");
        follow(login, OmsDashboardActivity.class);

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network through the ConnectivityManager shadow makes the app see no
        // connection from here on.
        shadowOf(cm).setActiveNetworkInfo(null);
        login = openLogin();
        // The relaunched screen is prefilled with the pair remembered above.
        assertEquals("SK1001", text(login, R.id.et_jangananaNo));
        assertEquals("1234", text(login, R.id.ed_password));
        // With no network, this login can succeed only from what the first login stored.
        submit(login, "SK1001", "1234");
        follow(login, OmsDashboardActivity.class);

        login = openLogin();
        // An MPIN that differs from the stored one gets the no-internet message rather than an
        // MPIN error, so offline only the remembered pair is accepted.
        submit(login, "SK1001", "9999");
        assertEquals(context.getString(R.string.error_internet_connection), awaitMessage());
    }

    @Test
    public void wrongMpinShowsTheServersRefusal() {
        LoginActivity login = openLogin();
        tick(login, R.id.ch_terms);
        submit(login, "SK1001", "9999");
        assertEquals(context.getString(R.string.incorrrect_mpin), awaitMessage());
        // peekNextStartedActivity does not consume the record, and null means the refusal opened
        // no other screen.
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void refusesIncompleteEntriesBeforeAskingTheServer() {
        LoginActivity login = openLogin();
        // The terms box is checked first: valid credentials are still refused while it is
        // unticked.
        submit(login, "SK1001", "1234");
        assertEquals(context.getString(R.string.terms_n_condition), awaitMessage());
        tick(login, R.id.ch_terms);
        // The checks run in this order: empty fields, then a two-digit MPIN, then an all-digit id
        // that lacks the sevakendra form.
        submit(login, "", "");
        assertEquals(context.getString(R.string.error_valid_id_password), awaitMessage());
        submit(login, "SK1001", "12");
        assertEquals(context.getString(R.string.error_invalid_password), awaitMessage());
        submit(login, "11001001", "1234");
        assertEquals(context.getString(R.string.enter_valid_skid), awaitMessage());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void switchingToHindiReopensTheScreenInHindi() {
        LoginActivity login = openLogin();
        ((Spinner) login.findViewById(R.id.spn_language)).setSelection(1);
        // Idling runs the spinner's selection callback, which restarts LoginActivity; ready then
        // clears the storage permission request the new screen makes.
        shadowOf(Looper.getMainLooper()).idle();
        LoginActivity hindi = ready(follow(login, LoginActivity.class));
        assertEquals(1, ((Spinner) hindi.findViewById(R.id.spn_language)).getSelectedItemPosition());
        assertEquals("पंजीकरण", text(hindi, R.id.tv_registration));
    }

    @Test
    public void termsLinkOpensThePolicyAndHelplineOpensTheDialer() {
        LoginActivity login = openLogin();
        click(login, R.id.tvTermsAndCondition);
        // getNextStartedActivity consumes this intent, so the call below sees the dial intent.
        Intent web = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Constants.PRIVACY_POLICY_URL, web.getDataString());
        click(login, R.id.tv_helpLine);
        Intent dial = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + context.getString(R.string.STR_HELPLINE_NO), dial.getDataString());
    }
}
