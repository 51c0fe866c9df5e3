/*
 * Runs MainActivity, the wizard behind both registration and forgot-MPIN, through its ViewPager
 * pages: id (0), sevakendra details (1), OTP (2) and new MPIN (3). Screens waits for page changes
 * and answers the wizard's dialogs. AppTestCase's deliverSms feeds in the SMS the stub OmsServer
 * sent to a mobile, and OmsServer.state() is read to see what the server kept. The remaining tests
 * check the validation steps, a refused OTP, mismatched MPINs, and leaving the wizard while a
 * request is pending.
 */
package org.vellanor.omssantsang.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.vellanor.omssantsang.login.Screens.answer;
import static org.vellanor.omssantsang.login.Screens.awaitMessage;
import static org.vellanor.omssantsang.login.Screens.awaitOtpSent;
import static org.vellanor.omssantsang.login.Screens.awaitPage;
import static org.vellanor.omssantsang.login.Screens.forgotMpinUpToOtp;
import static org.vellanor.omssantsang.login.Screens.next;
import static org.vellanor.omssantsang.login.Screens.openLogin;
import static org.vellanor.omssantsang.login.Screens.press;
import static org.vellanor.omssantsang.login.Screens.ready;
import static org.vellanor.omssantsang.login.Screens.shown;
import static org.vellanor.omssantsang.login.Screens.tapLogin;
import static org.vellanor.omssantsang.login.Screens.text;
import static org.vellanor.omssantsang.login.Screens.tick;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.vellanor.omssantsang.LoginActivity;
import org.vellanor.omssantsang.MainActivity;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.OmsDashboardActivity;
import org.vellanor.omssantsang.testutil.AppTestCase;

import omsstub.OmsServer;

/** The sevakendra registration wizard and its forgot-MPIN variant. */
public class RegistrationTest extends AppTestCase {

    @Test
    public void registersASevakendraWithTheOtpFromTheSmsThenLogsInWithTheNewMpin() {
        LoginActivity login = openLogin();
        click(login, R.id.tv_registration);
        MainActivity wizard = follow(login, MainActivity.class);
        assertEquals(context.getString(R.string.STR_REGISTRATION), text(wizard, R.id.tv_label));
        type(wizard, R.id.ed_janagananaNo, "SK1002");
        next(wizard);
        // The details page is filled from the server's record for SK1002.
        awaitPage(wizard, 1);
        assertEquals("SK1002", text(wizard, R.id.tv_sevakendra_id));
        assertEquals("Suresh Deshmukh", text(wizard, R.id.tv_sevakendra_adhyaksh));
        assertEquals("9000002001", text(wizard, R.id.tv_sevakendra_mob));

        // Next opens the app's confirmation dialogs in turn, answered below with press and answer.
        next(wizard);
        press(R.id.btn_procced);                          // yes, this sevakendra
        ((Spinner) shown().findViewById(R.id.spinner1)).setSelection(2);
        // Idling lets the spinner's selection listener run before proceed reads the chosen
        // language.
        shadowOf(Looper.getMainLooper()).idle();
        press(R.id.btn_procced);                          // santsang in Hindi
        answer(DialogInterface.BUTTON_POSITIVE);          // confirm the language
        answer(DialogInterface.BUTTON_POSITIVE);          // the mobile number is mine
        awaitPage(wizard, 2);
        // The OTP must have gone out before the SMS arrives, so the test waits for the countdown
        // view.
        awaitOtpSent(wizard);
        // The delivered SMS carries the real OTP, which is checked and moves the wizard to the
        // MPIN page.
        deliverSms("9000002001");
        awaitPage(wizard, 3);

        type(wizard, R.id.ed_password, "5678");
        type(wizard, R.id.ed_password_cnf, "5678");
        next(wizard);
        // Saving the new MPIN returns to the login screen, and ready clears its permission
        // request.
        LoginActivity back = ready(follow(wizard, LoginActivity.class));
        assertEquals("SK1002", text(back, R.id.et_jangananaNo));
        assertEquals("5678", text(back, R.id.ed_password));
        // The assertion message shows the text actually found if "Kothrud" is missing.
        assertTrue(text(back, R.id.tv_user_name), text(back, R.id.tv_user_name).contains("Kothrud"));
        // Spinner position 2 is stored on the server as the language code "hindi".
        assertEquals("hindi", OmsServer.state().sevakendra("SK1002").langCode);
        tick(back, R.id.ch_terms);
        // Tapping login with no typing shows that the wizard left the new id and MPIN in the
        // fields.
        tapLogin(back);
        follow(back, OmsDashboardActivity.class);
    }

    @Test
    public void forgotMpinRefusesAWrongOtpAndUnequalMpinsThenTheNewMpinLogsInUnremembered() {
        MainActivity wizard = forgotMpinUpToOtp("SK1001");
        assertEquals(context.getString(R.string.STR_FORGOT_MPIN), text(wizard, R.id.tv_label));
        // Three digits are refused for length before the server is asked.
        type(wizard, R.id.ed_otp, "123");
        next(wizard);
        assertEquals(context.getString(R.string.STR_ERROR_LENGTH_OTP), awaitMessage());
        type(wizard, R.id.ed_otp, "0000");
        next(wizard);
        assertEquals(context.getString(R.string.STR_INCORRECT_OTP), awaitMessage());
        // An OTP with a leading zero must fill the field as "0427", with nothing dropped; it is
        // then checked and refused.
        deliverSmsText("Your OMS Santsang OTP is 0427. Do not share it with anyone.");
        assertEquals("0427", text(wizard, R.id.ed_otp));
        assertEquals(context.getString(R.string.STR_INCORRECT_OTP), awaitMessage());
        deliverSms("9000001001");
        awaitPage(wizard, 3);

        type(wizard, R.id.ed_password, "2468");
        type(wizard, R.id.ed_password_cnf, "2469");
        // A confirmation that differs by one digit is refused before anything is saved.
        next(wizard);
        assertEquals(context.getString(R.string.STR_ERROR_NOT_MATCH_PWD), awaitMessage());
        type(wizard, R.id.ed_password_cnf, "2468");
        next(wizard);
        LoginActivity back = ready(follow(wizard, LoginActivity.class));
        tick(back, R.id.ch_terms);
        CheckBox remember = back.findViewById(R.id.chrememberme);
        // Each tick flips remember-me, and the loop ends once it is clear; the bound of 4 keeps
        // the test from spinning if it never clears.
        for (int i = 0; i < 4 && remember.isChecked(); i++) {
            tick(back, R.id.chrememberme);
        }
        // Clearing remember-me shows the password-removed message.
        assertEquals(context.getString(R.string.msg_password_removed_from_app), awaitMessage());
        Screens.submit(back, "SK1001", "2468");
        follow(back, OmsDashboardActivity.class);

        LoginActivity later = openLogin();
        // Because nothing was remembered, a later login screen starts with empty fields.
        assertEquals("", text(later, R.id.et_jangananaNo));
        assertEquals("", text(later, R.id.ed_password));
    }

    @Test
    public void leavingTheWizardBeforeTheServerAnswersIsNoCrash() {
        // setup takes the wizard through create, start and resume without a login screen in front
        // of it.
        ActivityController<MainActivity> wizard = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        type(wizard.get(), R.id.ed_janagananaNo, "SK1002");
        // This starts the server request for SK1002; the screen is then backed out of and
        // destroyed before the reply arrives.
        wizard.get().findViewById(R.id.bt_nxt).performClick();
        wizard.get().onBackPressed();
        wizard.pause().stop().destroy();
        // The pending request is run to completion and its callback delivered to the destroyed
        // activity; the test passes if nothing throws.
        finishBackgroundTasks();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void idStepRefusesNonSevakendraIdsAndWhatTheServerRejects() {
        LoginActivity login = openLogin();
        click(login, R.id.tv_registration);
        MainActivity wizard = follow(login, MainActivity.class);
        // An empty id gets the same message as an all-digit one.
        next(wizard);
        assertEquals(context.getString(R.string.enter_valid_skid), awaitMessage());
        type(wizard, R.id.ed_janagananaNo, "11002001");
        next(wizard);
        assertEquals(context.getString(R.string.enter_valid_skid), awaitMessage());
        type(wizard, R.id.ed_janagananaNo, "SK1001");
        next(wizard);
        // SK1001 is refused because the server already has it registered.
        assertTrue(awaitMessage().contains("already registered"));
        type(wizard, R.id.ed_janagananaNo, "SK9999");
        next(wizard);
        assertTrue(awaitMessage().contains("not found"));
        // After each refusal the wizard stays on the id page.
        awaitPage(wizard, 0);
    }
}
