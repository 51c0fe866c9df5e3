/*
 * Robolectric tests that log in against the OmsServer stub and drive the dashboard through the
 * Home helpers, which read grid tiles by label, tap them and wait for dialogs. Each test shapes
 * what the app sees by writing to the local database or by changing OmsServer.state(), then checks
 * the screen, the started activity, the database or what the stub recorded. Covered are the header
 * and tiles with the sync badge, refresh, the receipt-photo flows, the payment gate, log upload,
 * session expiry and the ways to leave the dashboard.
 */
package org.vellanor.omssantsang.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.vellanor.omssantsang.dashboard.Home.awaitDialogWith;
import static org.vellanor.omssantsang.dashboard.Home.positive;
import static org.vellanor.omssantsang.dashboard.Home.tap;
import static org.vellanor.omssantsang.dashboard.Home.text;
import static org.vellanor.omssantsang.dashboard.Home.tiles;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.vellanor.omssantsang.LoginActivity;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.OmsDashboardActivity;
import org.vellanor.omssantsang.activity.payment.PaymentOptionsActivity;
import org.vellanor.omssantsang.activity.payment.payment_history.PaymentHistoryActivity;
import org.vellanor.omssantsang.app.App;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.testutil.AppTestCase;
import org.vellanor.omssantsang.utils.Constants;

import omsstub.OmsServer;

/** Dashboard, refresh, receipt photo, log upload, and the gates before the tiles. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
public class DashboardTest extends AppTestCase {

    @Test
    public void dashboardShowsServerTilesAndOpensOne() {
        // a member registered on the phone and not yet sent
        ((App) context).getDb().insertMember("SK1003", "11003003", "", "", "Android", "", "", "");
        // The unsent member inserted just before login is what the sync tile's badge of 1 counts.
        OmsDashboardActivity home = logIn("SK1003", "4321");

        assertEquals("Santsang v1.2.8", text(home, R.id.toolbar_title));
        assertEquals("Nashik Road Sevakendra", text(home, R.id.tv_samiti_name_value));
        assertEquals("SK1003", text(home, R.id.tv_samiti_id_value));
        assertEquals("-", text(home, R.id.tv_sAnnualSubDate_value));
        // tiles() reads only the grid's laid-out children, so the tall h1000dp screen set in
        // @Config is what lets all nine appear.
        assertEquals(Arrays.asList("सत्संग", "सदस्य नोंदणी", "डेटा सिंक", "ऑनलाईन पेमेंट", "पेमेंट इतिहास",
                "स्थान बदला", "लॉग अपलोड", "Refresh", "एक्झिट"), tiles(home));
        TextView badge = Home.tile(home, "डेटा सिंक").findViewById(R.id.tv_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        // A tile with nothing pending keeps its badge gone rather than showing zero.
        assertEquals(View.GONE, Home.tile(home, "सत्संग").findViewById(R.id.tv_badge).getVisibility());

        tap(home, "पेमेंट इतिहास");
        assertStarted(home, PaymentHistoryActivity.class);
    }

    @Test
    public void refreshRedrawsFromTheServer() {
        OmsDashboardActivity home = logIn("SK1003", "4321");
        // The stub's name is changed only after login, so the header can show it only if Refresh
        // fetches the sevakendra again.
        OmsServer.state().sevakendra("SK1003").name = "Nashik Road Sevakendra (Upnagar)";

        tap(home, "Refresh");
        // Refresh finishes asynchronously, hence the wait instead of an immediate assertion.
        await("header redrawn", () -> text(home, R.id.tv_samiti_name_value).equals("Nashik Road Sevakendra (Upnagar)"));
        assertEquals(9, tiles(home).size());

        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent(OmsDashboardActivity.INTENT_FILTER_REFRESH_LIST));
        // Idling the main looper delivers the local broadcast; the adapter must still hold nine
        // items afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, ((RecyclerView) home.findViewById(R.id.rv_grid)).getAdapter().getItemCount());
    }

    @Test
    public void receiptPhotoFromCameraIsUploadedThenAwaitsVerification() {
        OmsDashboardActivity home = logIn("SK1001", "1234");
        tap(home, "ऑनलाईन पेमेंट");
        positive(awaitDialogWith(home.getString(R.string.pawati_photo_upload)));
        // Item 0 of the chooser is the camera; the gallery test below picks item 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.YELLOW);
        // The camera result carries the thumbnail in the "data" extra, the platform's form for
        // ACTION_IMAGE_CAPTURE without an output URI.
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The preview dialog is found by the btn_memo_cancel text it holds, then its upload button
        // is pressed.
        awaitDialogWith(home.getString(R.string.btn_memo_cancel)).findViewById(R.id.btnUpload).performClick();

        positive(awaitDialogWith("Receipt photo uploaded"));
        // Once the stub marks the photo proof "P", the same tile reports that verification is
        // pending instead of offering the chooser again.
        assertEquals("P", OmsServer.state().sevakendra("SK1001").photoProof);
        tap(home, "ऑनलाईन पेमेंट");
        awaitDialogWith("being verified");
    }

    @Test
    public void receiptPhotoFromGalleryIsPreviewed() {
        OmsDashboardActivity home = logIn("SK1001", "1234");
        tap(home, "सदस्य नोंदणी");
        positive(awaitDialogWith(home.getString(R.string.pawati_photo_upload)));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        ShadowActivity.IntentForResult gallery = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        Bitmap receipt = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        receipt.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Registering the PNG bytes for the picked URI lets the app open and decode it through the
        // content resolver as it would a real gallery item.
        shadowOf(home.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));

        Dialog preview = awaitDialogWith(home.getString(R.string.btn_memo_cancel));
        ImageView crop = preview.findViewById(R.id.imgCrop);
        // A width of 30 shows the preview holds the decoded picked image at its own size.
        assertEquals(30, ((BitmapDrawable) crop.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void unpaidSevakendraIsSentToPaymentFromAGatedTile() {
        OmsDashboardActivity home = logIn("SK1003", "4321");
        tap(home, "सदस्य नोंदणी");
        // SK1003 has not paid, so this gated tile shows the payment-required dialog, and
        // confirming it leads to the payment options.
        awaitDialogWith(home.getString(R.string.info_payment_required)).findViewById(R.id.btn_confirm).performClick();
        assertStarted(home, PaymentOptionsActivity.class);
    }

    @Test
    public void uploadLogsSendsEachLogAndDeletesIt() throws Exception {
        OmsDashboardActivity home = logIn("SK1003", "4321");
        DBAdapter db = ((App) home.getApplication()).getDb();
        db.insertSantsangErrorLog("BH201.mp3", "player stopped");
        Thread.sleep(5);
        db.insertSantsangCrashLog("java.lang.IllegalStateException: surface lost");
        // The count is taken after both inserts, so any log written during login is included too.
        int logs = db.getSantsangLogsCount();

        tap(home, "लॉग अपलोड");
        await("logs uploaded", () -> db.getSantsangLogsCount() == 0);
        // The stub must have received exactly as many logs as the table held before upload.
        assertEquals(logs, OmsServer.state().logs.size());
        assertTrue(OmsServer.state().logs.toString().contains("surface lost"));
    }

    @Test
    public void expiredSessionRefusesRefreshAndLogUpload() {
        OmsDashboardActivity home = logIn("SK1003", "4321");
        DBAdapter db = ((App) home.getApplication()).getDb();
        db.insertSantsangErrorLog("PR201.mp4", "player stopped");
        // From here the stub rejects the token issued at login.
        OmsServer.state().expireTokens();

        // failed log uploads are reported and the logs kept
        tap(home, "लॉग अपलोड");
        positive(awaitDialogWith("Session expired"));
        // The single log inserted above is still there after the failed upload.
        assertEquals(1, db.getSantsangLogsCount());

        // refresh: the login is cleared and OK goes back to the login screen
        tap(home, "Refresh");
        positive(awaitDialogWith("Session expired"));
        // The token is overwritten with an empty string rather than removed, so the default null
        // is not returned.
        assertEquals("", home.getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE).getString("Authorization", null));
        assertFalse(db.isLoginData());
        assertStarted(home, LoginActivity.class);
    }

    @Test
    public void backTwiceOrTheExitTileExitsAndLogoutAsksFirst() {
        OmsDashboardActivity home = logIn("SK1003", "4321");
        // The first back press only warns with a toast; the second finishes the dashboard.
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());

        // Each way out gets a fresh dashboard, since the previous one is already finishing.
        home = logIn("SK1003", "4321");
        tap(home, "एक्झिट");
        assertTrue(home.isFinishing());

        home = logIn("SK1003", "4321");
        click(home, R.id.btn_log_out);
        positive(awaitDialogWith(home.getString(R.string.msg_log_out)));
        assertStarted(home, LoginActivity.class);
        assertTrue(home.isFinishing());
    }

    private static void assertStarted(Activity from, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so each assertStarted checks the
        // next start in order.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }
}
