/*
 * Drives one member registration from a paid dashboard: the Janganana id step, the details step
 * with the masked mobile number, the confirmation dialog, the SMS OTP step and the success step.
 * It then checks that the member was stored in the app's database and that the last Next closes
 * the wizard. Pager positions 1 to 3 mark each step reached.
 */
package org.vellanor.omssantsang.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.OmsDashboardActivity;
import org.vellanor.omssantsang.activity.payment.Santsang.SantsangHajeriActivity;
import org.vellanor.omssantsang.activity.satsangAttendance.RegisterMemberActivity;
import org.vellanor.omssantsang.activity.satsangAttendance.datahoolder.MemberSantsang;
import org.vellanor.omssantsang.activity.satsangAttendance.fragment.MemberDetailFragment;
import org.vellanor.omssantsang.activity.satsangAttendance.fragment.MemberRegCompleteFragment;
import org.vellanor.omssantsang.app.App;
import org.vellanor.omssantsang.testutil.AppTestCase;

/** From the dashboard's Registration tile (subscription paid), a new member is registered through the four wizard steps and kept on the phone for Sync Data. */
public class MemberRegistrationTest extends AppTestCase {

    @Test
    public void registersNewMemberWithSmsOtp() {
        OmsDashboardActivity dashboard = MemberScreens.tap(MemberScreens.paidDashboard("SK1003", "4321"), "सदस्य नोंदणी");
        RegisterMemberActivity wizard = MemberScreens.openWizard(follow(dashboard, SantsangHajeriActivity.class));
        ViewPager pager = wizard.findViewById(R.id.pager);
        MemberScreens.enterJangananaId(wizard, "11002002");
        await("details step", () -> pager.getCurrentItem() == 1);
        // The mobile number appears as six asterisks and then its last four digits, before any OTP
        // is sent.
        assertEquals("******2002", ((TextView) MemberScreens.page(wizard, MemberDetailFragment.class)
                .findViewById(R.id.ed_MobileNo)).getText().toString());

        click(wizard, R.id.bt_nxt);
        ((AlertDialog) awaitDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The page change alone is not enough: the test also waits until the server has logged an
        // SMS for this number, and the next line hands that SMS to the phone.
        await("OTP sent", () -> pager.getCurrentItem() == 2 && omsstub.OmsServer.lastSms("9000002002") != null);
        deliverSms("9000002002");
        await("success step", () -> pager.getCurrentItem() == 3);
        assertTrue(((TextView) MemberScreens.page(wizard, MemberRegCompleteFragment.class)
                .findViewById(R.id.tv_success_msg)).getText().length() > 0);
        // Index 0 is read as this registration, so the database must hold no earlier member.
        MemberSantsang kept = ((App) wizard.getApplication()).getDb().getMembers().get(0);
        assertEquals("11002002", kept.getJangananaId());

        // On the last step Next ends the wizard instead of moving the pager.
        click(wizard, R.id.bt_nxt);
        assertTrue(wizard.isFinishing());
    }
}
