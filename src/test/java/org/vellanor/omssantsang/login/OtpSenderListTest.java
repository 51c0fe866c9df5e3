/*
 * Takes the forgot-MPIN wizard up to its OTP page, then moves the main looper clock three minutes
 * ahead so the wait ends and the sender-list button enables. It then opens the list and checks the
 * one row the stub server returns, including its call icon.
 */
package org.vellanor.omssantsang.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.vellanor.omssantsang.login.Screens.forgotMpinUpToOtp;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.vellanor.omssantsang.MainActivity;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.OtpSenderListActivity;
import org.vellanor.omssantsang.testutil.AppTestCase;

/** When the OTP wait is over, the list of office bearers who can pass the OTP on. */
public class OtpSenderListTest extends AppTestCase {

    @Test
    public void afterTheOtpWaitTheListShowsWhoCanPassTheOtpOn() {
        MainActivity wizard = forgotMpinUpToOtp("SK1001");
        View list = wizard.findViewById(R.id.btn_otpReqList);
        // The button stays disabled while the OTP countdown is running.
        assertFalse(list.isEnabled());
        // idleFor advances Robolectric's scheduler, running the countdown's delayed posts that
        // enable the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertTrue(list.isEnabled());
        assertEquals(context.getString(R.string.str_otp_exp_note), Screens.text(wizard, R.id.tv_please_wait));

        click(wizard, R.id.btn_otpReqList);
        OtpSenderListActivity senders = follow(wizard, OtpSenderListActivity.class);
        RecyclerView rows = senders.findViewById(R.id.rv_otp_sender_list);
        // The rows bind only after the server replies, so the test polls until one child exists.
        await("the list", () -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("1. Upadhyaksha", ((TextView) row.findViewById(R.id.tv_design_name)).getText().toString());
        assertEquals("Vijay More", ((TextView) row.findViewById(R.id.tv_padadhikari_name)).getText().toString());
        // This row has no WhatsApp icon.
        assertEquals(View.GONE, row.findViewById(R.id.iv_wa).getVisibility());
        row.findViewById(R.id.iv_call).performClick();
        Intent dial = shadowOf(senders).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The call icon dials the office bearer's own number.
        assertEquals("tel:9000001003", dial.getDataString());
    }
}
