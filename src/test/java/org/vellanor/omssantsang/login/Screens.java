package org.vellanor.omssantsang.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;

import org.robolectric.shadows.ShadowDialog;
import org.vellanor.omssantsang.LoginActivity;
import org.vellanor.omssantsang.MainActivity;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.testutil.AppTestCase;

/** Steps the login-area tests share. */
final class Screens {

    private Screens() {
    }

    /** The login screen as the user sees it; the storage permission it asks for on each start is answered. */
    static LoginActivity ready(LoginActivity login) {
        // The permission request is an implicit intent with no component. Explicit intents to app
        // screens are left in place for follow().
        Intent asked = shadowOf(login).peekNextStartedActivity();
        if (asked != null && asked.getComponent() == null) {
            shadowOf(login).getNextStartedActivity();
        }
        return login;
    }

    static LoginActivity openLogin() {
        return ready(AppTestCase.launch(LoginActivity.class, new Intent()));
    }

    /** Types the id and MPIN and taps the login button. */
    static void submit(LoginActivity login, String id, String mpin) {
        AppTestCase.type(login, R.id.et_jangananaNo, id);
        AppTestCase.type(login, R.id.ed_password, mpin);
        tapLogin(login);
    }

    /** Taps the login button; its bounce animation runs before the login starts. */
    static void tapLogin(LoginActivity login) {
        AppTestCase.click(login, R.id.activity_login_access_code_login);
        // Two seconds of looper time covers the bounce animation, and the login only starts after
        // it ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Taps a check box (its performClick reports no click listener). */
    static void tick(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs whatever the check box's change listener posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a dialog other than a progress dialog to show. */
    static Dialog shown() {
        // A one-element array lets the lambda hand the dialog out. Progress dialogs are skipped
        // because they show while a request is pending.
        Dialog[] shown = new Dialog[1];
        AppTestCase.await("a dialog", () -> (shown[0] = ShadowDialog.getLatestDialog()) != null
                && shown[0].isShowing() && !(shown[0] instanceof ProgressDialog));
        return shown[0];
    }

    /** Waits for a message dialog, closes it and returns its text. */
    static String awaitMessage() {
        Dialog dialog = shown();
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Dismissing stops the next shown() from matching this dialog again. A dismissed dialog
        // fails the isShowing check.
        dialog.dismiss();
        return text;
    }

    /** Presses a button of the alert now showing. */
    static void answer(int which) {
        ((AlertDialog) shown()).getButton(which).performClick();
        // Idling runs the work the button posted, which may show the next dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view of the app's own dialog now showing. */
    static void press(int id) {
        shown().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void next(MainActivity wizard) {
        AppTestCase.click(wizard, R.id.bt_nxt);
    }

    static void awaitPage(MainActivity wizard, int page) {
        ViewPager pager = wizard.findViewById(R.id.pager);
        AppTestCase.await("wizard page " + page, () -> pager.getCurrentItem() == page);
    }

    /** The OTP page once the OTP has gone out (the countdown shows). */
    static void awaitOtpSent(MainActivity wizard) {
        // The countdown view is made visible once the OTP has been sent.
        AppTestCase.await("OTP sent", () -> wizard.findViewById(R.id.TEXTVIEW).getVisibility() == View.VISIBLE);
    }

    /** Login → Forgot MPIN → id → details → "this is my mobile" → the OTP page with the OTP sent. */
    static MainActivity forgotMpinUpToOtp(String skId) {
        LoginActivity login = openLogin();
        AppTestCase.click(login, R.id.tv_forget_mpin);
        MainActivity wizard = AppTestCase.follow(login, MainActivity.class);
        AppTestCase.type(wizard, R.id.ed_janagananaNo, skId);
        next(wizard);
        awaitPage(wizard, 1);
        next(wizard);
        // The forgot-MPIN flow asks only to confirm the mobile number, with no sevakendra or
        // language dialogs.
        answer(DialogInterface.BUTTON_POSITIVE);
        awaitPage(wizard, 2);
        awaitOtpSent(wizard);
        return wizard;
    }
}
