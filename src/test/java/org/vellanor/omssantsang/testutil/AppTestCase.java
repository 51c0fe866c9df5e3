package org.vellanor.omssantsang.testutil;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.payu.checkoutpro.PayUCheckoutPro;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.vellanor.omssantsang.LoginActivity;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.OmsDashboardActivity;
import org.vellanor.omssantsang.activity.payment.PaymentActivity;
import org.vellanor.omssantsang.activity.payment.PaymentOptionsActivity;
import org.vellanor.omssantsang.activity.payment.payment_history.PaymentReceiptActivity;
import org.vellanor.omssantsang.custom.GpayInformationPopup;
import org.vellanor.omssantsang.custom.SuccessPopup;

import omsstub.OmsServer;

/** Base of the app's tests: the stand-in server runs, fresh from its seed, and the app's screens are driven here. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * The application of the running test, set anew before each test.
     */
    protected Context context;

    @Before
    public void startServer() {
        context = RuntimeEnvironment.getApplication();
        // App's crash handler ends the JVM (System.exit); tests report their own failures instead
        Thread.setDefaultUncaughtExceptionHandler(null);
        OmsServer.start();
        // Reset before every test, so no test sees server data left by another.
        OmsServer.reset();
        // These statics outlive the Application Robolectric builds for each test, so they are
        // cleared before any screen starts.
        forgetFileProviderRoots();
        forgetLocalBroadcastReceivers();
    }

    /** A task still running would answer into the next test's main looper. */
    @After
    public void finishBackgroundTasks() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Waits until no task runs and none is queued; fails after await's 20 s.
        await("background tasks", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    /** FileProvider keeps its roots in a static map: drop those of an earlier test's data dir. */
    private static void forgetFileProviderRoots() {
        try {
            // The private field is read by name: if it is missing, every test fails here instead
            // of keeping stale roots.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** LocalBroadcastManager is a static one: drop the receivers of an earlier test's screens. */
    private static void forgetLocalBroadcastReceivers() {
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            // With the singleton null, the next getInstance builds a fresh manager with no
            // receivers.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and lets AsyncTasks finish) until the condition holds. */
    public static void await(String what, BooleanSupplier condition) {
        // Polls every 20 ms for at most 20 s, about 1000 rounds. The condition is checked before
        // the deadline, so one that holds on the last round still passes.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling first runs everything posted to the main thread, so the condition sees its
            // results.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in through the login screen, the start-up permissions allowed, and returns the dashboard. */
    public static OmsDashboardActivity logIn(String sevakendraId, String mpin) {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // Grants every permission the manifest requests, so the start-up permission requests
            // need no dialog.
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        // LoginActivity asks for it on every start; the manifest keeps it for SDK 32 and older
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity login = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(login, R.id.et_jangananaNo, sevakendraId);
        type(login, R.id.ed_password, mpin);
        ((CheckBox) login.findViewById(R.id.ch_terms)).setChecked(true);
        click(login, R.id.activity_login_access_code_login);
        return follow(login, OmsDashboardActivity.class);
    }

    /** On the payment options: pays the first scheme through PayU (told to succeed), then back to the dashboard. */
    public static OmsDashboardActivity payAndGoHome(PaymentOptionsActivity options) {
        RecyclerView schemes = options.findViewById(R.id.paymentoptionlist);
        await("scheme card", () -> schemes.getAdapter() != null && schemes.getAdapter().getItemCount() > 0);
        // Lays the list out at 480 x 3000 px so it binds its first card;
        // findViewHolderForAdapterPosition gives null for a position with no bound view.
        schemes.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        schemes.layout(0, 0, 480, 3000);
        press(schemes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_pay));
        PaymentActivity pay = follow(options, PaymentActivity.class);
        await("scheme amount", () -> ((TextView) pay.findViewById(R.id.tv_amount)).length() > 0);
        if (pay.findViewById(R.id.main_frame).getVisibility() != View.VISIBLE) {
            press(pay.findViewById(R.id.btn_pay));
        }
        // Armed before the press below, so the payment that press leads to succeeds.
        PayUCheckoutPro.completeNextPayment();
        press(pay.findViewById(R.id.btn_add_cash));
        press(awaitDialogOf(GpayInformationPopup.class).findViewById(R.id.btn_ok));
        press(awaitDialogOf(SuccessPopup.class).findViewById(R.id.btn_ok));
        PaymentReceiptActivity receipt = follow(pay, PaymentReceiptActivity.class);
        click(receipt, R.id.btn_home);
        return follow(receipt, OmsDashboardActivity.class);
    }

    /** Clicks and lets the button's bounce animation play out. */
    private static void press(View view) {
        assertTrue(view.performClick());
        // Moves the main looper clock 2 s ahead, running work posted with a delay up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static Dialog awaitDialogOf(Class<? extends Dialog> type) {
        // Only the latest dialog is checked; a subclass of type matches too.
        await(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the activity to start another screen and brings that screen up. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent[] next = new Intent[1];
        await(type.getSimpleName() + " started", () -> {
            // other intents on the way (permission requests, browser, dialer) are passed over
            while ((next[0] = shadowOf(from).getNextStartedActivity()) != null) {
                // Implicit intents have no component and are skipped. Each checked intent is
                // consumed, so a later follow() from the same activity sees only newer ones.
                if (next[0].getComponent() != null && type.getName().equals(next[0].getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        });
        return launch(type, next[0]);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        // performClick is false when the view has no click listener, so such a view fails the
        // test.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text at once; text watchers see it, key listeners do not.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Waits for a dialog (AlertDialog or the app's own) that is showing and returns it. */
    public static Dialog awaitDialog() {
        Dialog[] shown = new Dialog[1];
        await("a dialog", () -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing());
        return shown[0];
    }

    /** The phone network's part: delivers the SMS that the server sent to this mobile as SMS_RECEIVED. */
    public void deliverSms(String mobile) {
        String text = OmsServer.lastSms(mobile);
        assertNotNull("no SMS sent to " + mobile, text);
        deliverSmsText(text);
    }

    /** An SMS with this text arrives on the phone. */
    public void deliverSmsText(String text) {
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[] {deliverPdu(text)});
        intent.putExtra("format", "3gpp");
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // 3GPP TS 23.040 SMS-DELIVER, UCS-2 text
    private static byte[] deliverPdu(String text) {
        // The sender is always 1234567890; the digit count 10 written below must match it.
        byte[] address = PhoneNumberUtils.networkPortionToCalledPartyBCD("1234567890");
        // Two bytes per character: "OTP 1234" gives 16.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        pdu.write(0x00);                       // no SMSC
        pdu.write(0x04);                       // SMS-DELIVER
        pdu.write(10);                         // address digits
        pdu.write(address, 0, address.length); // type + BCD digits
        pdu.write(0x00);                       // protocol id
        pdu.write(0x08);                       // UCS-2
        pdu.write(new byte[] {0x62, 0x21, 0x01, 0x21, 0x43, 0x65, 0x00}, 0, 7);
        // For UCS-2 this byte counts octets; one SMS holds at most 140, that is 70 characters.
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }
}
