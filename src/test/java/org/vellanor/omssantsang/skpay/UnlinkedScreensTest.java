/*
 * Opens screens directly by class with empty intents, then checks their starting text, their
 * password fields and which of their buttons respond. performClick returns false when a view has
 * no click listener, so each assertFalse on a click shows that the button has none.
 */
package org.vellanor.omssantsang.skpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.livesantsang.ManageSpaceActivity;
import org.vellanor.omssantsang.activity.payment.Santsang.EnterPasswordActivity;
import org.vellanor.omssantsang.activity.payment.Santsang.OTPScreenActivity;
import org.vellanor.omssantsang.activity.payment.Santsang.RegistrationNewMemberActivity;
import org.vellanor.omssantsang.testutil.AppTestCase;

/** The screens nothing in the app opens still open and do what their code does. */
public class UnlinkedScreensTest extends AppTestCase {

    /**
     * A missing id fails with a NullPointerException, and a view that is not a TextView fails with
     * a ClassCastException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void screensOpenAndTheirButtonsWork() throws Exception {
        OTPScreenActivity otp = launch(OTPScreenActivity.class, new Intent());
        // The timer is read straight after launch, before the test lets any main-looper time pass.
        assertEquals("02:00", text(otp, R.id.tv_timers));
        assertEquals(otp.getString(R.string.STR_OTP_WAIT), text(otp, R.id.tv_pratiksha_kare));
        // click fails unless a listener handled the click. It then idles the looper, so the screen
        // that was started is recorded for follow.
        click(otp, R.id.button_proceed);

        // follow skips any other started intents and launches the password screen with the intent
        // the OTP screen sent.
        EnterPasswordActivity password = follow(otp, EnterPasswordActivity.class);
        for (int id : new int[] {R.id.ed_password_type, R.id.ed_password_re_type}) {
            EditText field = password.findViewById(id);
            assertTrue(field.isShown());
            // Equality with these two flags alone means a masked single-line text field. Any extra
            // input flag on the field fails the check.
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType());
        }
        assertFalse(password.findViewById(R.id.btn_proceed).performClick()); // no action in its code
        click(password, R.id.btn_back);
        // isFinishing turns true once finish has been requested, so the back button has to end the
        // screen, not just change its views.
        assertTrue(password.isFinishing());

        RegistrationNewMemberActivity newMember = launch(RegistrationNewMemberActivity.class, new Intent());
        assertEquals(newMember.getString(R.string.register_new_member), text(newMember, R.id.tv_reginew_member));
        assertEquals(newMember.getString(R.string.new_register_member), text(newMember, R.id.tv_sevakendra_regi_member));
        assertFalse(newMember.findViewById(R.id.btn_proceed).performClick());
        assertFalse(newMember.findViewById(R.id.btn_previous).performClick());
        // No intent was recorded, so neither the launch nor the two clicks started another screen.
        assertNull(shadowOf(newMember).getNextStartedActivity());

        // Reads the manifest's manageSpaceActivity from the package's application info. Flags of 0
        // ask for nothing extra.
        String manageSpace = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0)
                .manageSpaceActivityName;
        assertEquals(ManageSpaceActivity.class.getName(), manageSpace);
        // The screen must stay open through setup, so it does not finish itself while it is
        // created, started or resumed.
        assertFalse(launch(ManageSpaceActivity.class, new Intent()).isFinishing());
    }
}
