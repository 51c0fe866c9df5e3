/*
 * Opens the member registration wizard for SK1003 and checks what it refuses: a blank id, an id
 * already in the local database, and an id the server already has at this sevakendra. It also
 * checks that a wrong OTP, typed or read from an SMS, leaves the local database empty, and that a
 * transfer from another sevakendra needs an accepted reason, which is kept with the new member.
 * Dialogs come through AppTestCase's awaitDialog, OTPs through OmsServer.lastSms, and stored
 * members through the app's DBAdapter.
 */
package org.vellanor.omssantsang.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.satsangAttendance.RegisterMemberActivity;
import org.vellanor.omssantsang.activity.satsangAttendance.fragment.MemberOTPFragment;
import org.vellanor.omssantsang.app.App;
import org.vellanor.omssantsang.custom.ConfirmationInstructionDialog;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.testutil.AppTestCase;

import omsstub.OmsServer;

/** The rules member registration rests on: which Janganana ids are refused, a wrong OTP (typed or by SMS), a transfer from another sevakendra. */
public class MemberRegistrationRulesTest extends AppTestCase {

    /**
     * Both fields are set by open() at the start of each test.
     */
    private RegisterMemberActivity wizard;
    private ViewPager pager;

    private void open() {
        logIn("SK1003", "4321");
        wizard = MemberScreens.openWizard(MemberScreens.hub());
        pager = wizard.findViewById(R.id.pager);
    }

    private DBAdapter db() {
        // This is the app's own database, so rows written here are what the wizard checks for
        // duplicates.
        return ((App) wizard.getApplication()).getDb();
    }

    /** The app's message dialog (not a progress dialog), read and closed. */
    private static String shownMessage() {
        // A progress dialog can be the latest dialog while the request runs, so the test waits
        // until an AlertDialog has replaced it.
        await("message dialog", () -> awaitDialog() instanceof AlertDialog);
        Dialog dialog = awaitDialog();
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        return text;
    }

    @Test
    public void blankKeptAndRegisteredIdsAreRefused() {
        open();
        MemberScreens.enterJangananaId(wizard, "");
        assertEquals(wizard.getString(R.string.STR_ERROR_BLANK_JANAGANANA_NO), shownMessage());

        // A local row for 11002002 under SK1003 makes that id a duplicate before the server is
        // asked.
        db().insertMember("SK1003", "11002002", "imei", "62c7c7042511c086", "Android", "1234567890", "", "");
        MemberScreens.enterJangananaId(wizard, "11002002");
        assertEquals(wizard.getString(R.string.STR_ERROR_DUPLICATE_JANAGANANA_NO), shownMessage());

        // the server already has this member at this sevakendra
        MemberScreens.enterJangananaId(wizard, "11003002");
        assertEquals(wizard.getString(R.string.STR_ERROR_DUPLICATE_JANAGANANA_NO), shownMessage());
        // None of the three refusals leaves the id page.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void wrongOtpIsRefusedAndNothingIsKept() {
        open();
        MemberScreens.enterJangananaId(wizard, "11002001");
        await("details step", () -> pager.getCurrentItem() == 1);
        // Next asks the user to confirm the mobile number, and the positive button accepts it.
        click(wizard, R.id.bt_nxt);
        ((AlertDialog) awaitDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("OTP sent", () -> OmsServer.lastSms("9000002001") != null);

        // The wrong OTP differs from the one actually sent: if the SMS contains "1111" the test
        // types "2222", otherwise "1111".
        String wrong = OmsServer.lastSms("9000002001").contains("1111") ? "2222" : "1111";
        ((EditText) MemberScreens.page(wizard, MemberOTPFragment.class).findViewById(R.id.ed_otp)).setText(wrong);
        click(wizard, R.id.bt_nxt);
        // The wrong OTP is refused, and the next check shows the same refusal for an OTP read from
        // an SMS.
        assertEquals("Incorrect OTP.", shownMessage());

        // an SMS whose OTP starts with 0 fills the field whole and is sent for checking
        deliverSmsText("Your OMS Santsang OTP is 0427. Do not share it with anyone.");
        assertEquals("0427", ((EditText) MemberScreens.page(wizard, MemberOTPFragment.class).findViewById(R.id.ed_otp)).getText().toString());
        assertEquals("Incorrect OTP.", shownMessage());
        // The wizard is still on the OTP page.
        assertEquals(2, pager.getCurrentItem());
        // A refused OTP leaves no member stored locally.
        assertTrue(db().getMembers().isEmpty());
    }

    @Test
    public void transferFromAnotherSevakendraKeepsTheReason() {
        open();
        // The server has 11001002 at another sevakendra, which the transfer dialog names.
        MemberScreens.enterJangananaId(wizard, "11001002");
        await("transfer dialog", () -> awaitDialog() instanceof ConfirmationInstructionDialog);
        Dialog transfer = awaitDialog();
        assertTrue(((TextView) transfer.findViewById(R.id.tv_msg)).getText().toString().contains("Shivaji Nagar Sevakendra"));
        ((EditText) transfer.findViewById(R.id.etReason)).setText("Move");
        transfer.findViewById(R.id.btn_confirm).performClick();
        // "Move" is refused as a transfer reason, while the longer text below is accepted.
        assertEquals(wizard.getString(R.string.enter_valid_transfer_reason), shownMessage());
        ((EditText) transfer.findViewById(R.id.etReason)).setText("Moved to Nashik Road");
        transfer.findViewById(R.id.btn_confirm).performClick();
        await("details step", () -> pager.getCurrentItem() == 1);

        click(wizard, R.id.bt_nxt);
        ((AlertDialog) awaitDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("OTP sent", () -> OmsServer.lastSms("9000001002") != null);
        deliverSms("9000001002");
        // A correct OTP leads to page 3, the success step.
        await("success step", () -> pager.getCurrentItem() == 3);
        // The accepted reason is stored with the only local member.
        assertEquals("Moved to Nashik Road", db().getMembers().get(0).getTransferReason());
    }
}
