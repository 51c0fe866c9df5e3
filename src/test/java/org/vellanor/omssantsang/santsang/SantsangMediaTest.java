/*
 * Covers the santsang media flow end to end: scheduling SK1003's santsang relative to the current
 * time, paying the subscription from the dashboard tile, downloading and checking every scheduled
 * file, decrypting and playing the files in a fixed order, and reaching the end screen. It also
 * covers the no-media, offline, expired-session and broken-download paths. Static helpers set the
 * schedule on OmsServer, read the app's database through App.getDb, locate downloaded files and
 * pump the main looper. The tests chain dashboard, LiveSantsangActivity, then DownloadActivity or
 * SantsangActivity, and finally SantsangEndActivity. Schedules follow the wall clock, so the
 * helpers pick offsets that keep the start on today's date.
 */
package org.vellanor.omssantsang.santsang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.vellanor.omssantsang.LoginActivity;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.OmsDashboardActivity;
import org.vellanor.omssantsang.activity.livesantsang.DecryptFileService;
import org.vellanor.omssantsang.activity.livesantsang.DownloadActivity;
import org.vellanor.omssantsang.activity.livesantsang.LiveSantsangActivity;
import org.vellanor.omssantsang.activity.livesantsang.MD5Checksum;
import org.vellanor.omssantsang.activity.livesantsang.MyVideoView;
import org.vellanor.omssantsang.activity.livesantsang.SantsangActivity;
import org.vellanor.omssantsang.activity.livesantsang.SantsangEndActivity;
import org.vellanor.omssantsang.activity.payment.PaymentOptionsActivity;
import org.vellanor.omssantsang.app.App;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.SantsangLogs;
import org.vellanor.omssantsang.model.satsangschedule.ScheduleModel;
import org.vellanor.omssantsang.testutil.AppTestCase;
import org.vellanor.omssantsang.utils.FileUtils;

import omsstub.OmsServer;

/** Santsang media, from the schedule to download, play and the end screen. */
public class SantsangMediaTest extends AppTestCase {

    /**
     * The label tapTile looks for to find the santsang tile on the dashboard grid.
     */
    static final String SANTSANG = "सत्संग";

    /** Like await, but the app's own clock runs too (animations, postDelayed). */
    static void run(String what, BooleanSupplier condition) {
        // Each round advances the main looper by 500 ms of app time and sleeps 10 ms of real time
        // so background threads can progress; after 30 seconds of real time the assert fails, so a
        // condition that never holds ends the test instead of hanging it.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
    /** Sets SK1003's santsang today, minutesFromNow away. */
    static void santsangToday(int minutesFromNow) {
        // setSchedule takes an English full day name and an HH:mm time; for example, 60 minutes
        // from Monday 14:05 gives Monday and 15:05.
        LocalDateTime at = LocalDateTime.now().plusMinutes(minutesFromNow);
        OmsServer.state().setSchedule("SK1003", at.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH),
                at.format(DateTimeFormatter.ofPattern("HH:mm")));
    }

    /** Outside the play window (30 min before to 120 min after the start), still today. */
    static void santsangLaterOrEarlierToday() {
        // Before 22:00, +60 keeps the start today and more than 30 minutes away; from 22:00 on,
        // -150 puts the start 150 minutes back, past the 120-minute window, and still today (22:00
        // gives 19:30).
        santsangToday(LocalDateTime.now().getHour() < 22 ? 60 : -150);
    }

    static DBAdapter db() {
        return ((App) RuntimeEnvironment.getApplication()).getDb();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static File downloaded(ScheduleModel m) {
        // Downloads are expected under the app's files directory in livesatsang/download, named by
        // the media's video name.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "livesatsang/download/" + m.getVideoName());
    }

    static String logOf(ScheduleModel m) {
        // Returns the file details of the first santsangDownload log for this media's video id, or
        // an empty string when there is none, so later contains checks simply fail.
        for (SantsangLogs log : db().getSantsangLogs()) {
            if ("santsangDownload".equals(log.getLogType()) && m.getVideoId().equals(log.getFileId())) {
                return log.getFileDetails();
            }
        }
        return "";
    }

    static DownloadActivity download(Activity from) {
        // Starts LiveSantsangActivity from the given screen and follows it to the download screen
        // it opens.
        LiveSantsangActivity live = launch(LiveSantsangActivity.class, new Intent(from, LiveSantsangActivity.class));
        return follow(live, DownloadActivity.class);
    }

    static void tapTile(Activity home, String label) {
        RecyclerView grid = home.findViewById(R.id.rv_grid);
        // Only the grid's currently laid-out children are searched; a tile that is not laid out is
        // reported as missing.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (label.contentEquals(((TextView) grid.getChildAt(i).findViewById(R.id.tv_label)).getText())) {
                press(grid.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no tile " + label);
    }

    /** Clicks and lets the button's bounce play out. */
    static void press(View view) {
        assertTrue(view.performClick());
        // Two seconds of looper time let the click animation finish before the action it triggers
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The Santsang tile asks for the subscription first: paid through PayU (told to succeed), back home. */
    static OmsDashboardActivity payFromSantsangTile(OmsDashboardActivity home) {
        tapTile(home, SANTSANG);
        Dialog gate = awaitDialog();
        // The gate dialog must show the payment-required text; confirming it opens payment
        // options, and payAndGoHome returns the dashboard it ends on.
        assertEquals(home.getString(R.string.info_payment_required), text(gate, R.id.tv_msg));
        press(gate.findViewById(R.id.btn_confirm));
        return payAndGoHome(follow(home, PaymentOptionsActivity.class));
    }

    @Test
    public void scheduleDownloadPlayAndEnd() throws Exception {
        santsangLaterOrEarlierToday();
        OmsDashboardActivity dashboard = payFromSantsangTile(logIn("SK1003", "4321"));

        tapTile(dashboard, SANTSANG);
        DownloadActivity download = follow(follow(dashboard, LiveSantsangActivity.class), DownloadActivity.class);
        // The download counts as finished once the welcome text changes to the finishdownloading
        // string.
        run("download finished", () -> text(download, R.id.txt_welcome).equals(download.getString(R.string.finishdownloading)));
        for (ScheduleModel m : db().getSatsangScheduleList(null)) {
            // Each scheduled file must match its advertised size and MD5 checksum, and its
            // download log must record both start and completion.
            assertEquals(m.getVideoName(), Long.parseLong(m.getVideoSize()), downloaded(m).length());
            assertEquals(m.getVideoChecksum(), MD5Checksum.checkSum(downloaded(m).getPath()));
            assertTrue(logOf(m), logOf(m).contains("downloadStarted") && logOf(m).contains("downloadCompleted"));
        }
        run("download screen closes", download::isFinishing);

        // an earlier week's file, downloaded and decrypted then
        File oldFile = new File(downloaded(db().getSatsangSchedule("Bhajan")).getParentFile(), "PR101.mp4");
        // The decrypted copy of the old file goes in the directory FileUtils gives for decrypted
        // files; both copies must be gone once this week's santsang is opened.
        File oldPlain = new File(FileUtils.getDecFileForDelete(download), "PR101.mp4");
        assertTrue(oldFile.createNewFile() && oldPlain.getParentFile().mkdirs() && oldPlain.createNewFile());
        // A start 10 minutes ago puts now inside the play window; before 01:00 that could fall on
        // yesterday, so +10, within the 30-minute lead, is used instead.
        santsangToday(LocalDateTime.now().getHour() >= 1 ? -10 : 10);
        OmsDashboardActivity later = logIn("SK1003", "4321");
        // Logging in again is what removes the old week's download.
        run("old download removed", () -> !oldFile.exists());
        tapTile(later, SANTSANG);
        SantsangActivity player = follow(follow(later, LiveSantsangActivity.class), SantsangActivity.class);
        assertFalse(oldPlain.exists());
        // The player asks for DecryptFileService, and the test runs that service itself because
        // Robolectric only records started services.
        Intent decrypt = shadowOf(player.getApplication()).getNextStartedService();
        assertEquals(DecryptFileService.class.getName(), decrypt.getComponent().getClassName());
        Robolectric.buildService(DecryptFileService.class, decrypt).create().startCommand(0, 1);

        ShadowVideoView video = shadowOf((MyVideoView) player.findViewById(R.id.video_view));
        // The expected play order; the index also picks the log column that holds each media's
        // file.
        String[] order = {"Bhajan", "Pravachan", "Instruction", "Mantra"};
        for (int i = 0; i < order.length; i++) {
            ScheduleModel m = db().getScheduleToPlay(order[i]);
            // Waits until the video view's path ends with this media's file name, then checks the
            // decrypted bytes: their length equals the advertised size and they begin with the
            // plain header naming the type and id.
            run(order[i] + " playing", () -> video.getVideoPath() != null && video.getVideoPath().endsWith("/" + m.getVideoName()));
            byte[] plain = Files.readAllBytes(new File(video.getVideoPath()).toPath());
            assertEquals(Long.parseLong(m.getVideoSize()), plain.length);
            assertTrue(new String(plain, 0, 40, "US-ASCII").startsWith("OMS santsang " + m.getEntityType().toLowerCase() + " " + m.getVideoId()));
            // Prepared and completion are fired by hand with a fresh MediaPlayer because the
            // shadowed view never plays; completion moves the player on to the next media.
            MediaPlayer mp = new MediaPlayer();
            video.getOnPreparedListener().onPrepared(mp);
            video.getOnCompletionListener().onCompletion(mp);
            // logged under its own category (the mantra has no column of its own: its file goes to fileDetails)
            SantsangLogs play = null;
            for (SantsangLogs log : db().getSantsangLogs()) {
                // Keeps the last santsangPlay log in list order, which is the one checked.
                play = "santsangPlay".equals(log.getLogType()) ? log : play;
            }
            assertNotNull(play);
            String file = new String[] {play.getBhajanFile(), play.getPravachanFile(), play.getSuchnaFile(), play.getFileDetails()}[i];
            // Each file entry starts with the video id followed by " $$ ".
            assertTrue(order[i] + ": " + file, file.startsWith(m.getVideoId() + " $$ "));
            if (i < 3) {
                String details = new String[] {play.getBhajanDetails(), play.getPravachanDetails(), play.getSuchnaDetails()}[i];
                // For the first three media, the details must show videoStarted and then "$$
                // videoCompleted" with no other $ in between; the mantra has no details column, so
                // it is skipped.
                assertTrue(details, details.matches(".*videoStarted[^$]*\\$\\$ videoCompleted[^$]*"));
            }
        }
        // After the fourth media, the player moves on to the end screen with the completed text.
        SantsangEndActivity end = follow(player, SantsangEndActivity.class);
        assertEquals(end.getString(R.string.santsang_completed), text(end, R.id.tv_status));
    }

    @Test
    public void withoutScheduledMediaTheEndScreenTellsSo() {
        santsangLaterOrEarlierToday();
        // Clearing the server's media leaves the schedule with no files, so the live screen goes
        // straight to the end screen with err106.
        OmsServer.state().media.clear();
        OmsDashboardActivity dashboard = logIn("SK1003", "4321");
        LiveSantsangActivity live = launch(LiveSantsangActivity.class, new Intent(dashboard, LiveSantsangActivity.class));
        SantsangEndActivity end = follow(live, SantsangEndActivity.class);
        assertEquals(end.getString(R.string.err106), text(end, R.id.tv_status));
    }

    @Test
    public void withoutNetworkOrSessionTheScheduleIsNotFetched() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so it can be restored; setting it to null makes the
        // app see no connection, and launching with a bare Intent then shows the nointernet
        // dialog.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        LiveSantsangActivity offline = launch(LiveSantsangActivity.class, new Intent());
        assertEquals(offline.getString(R.string.nointernet), message(awaitDialog()));

        shadowOf(cm).setActiveNetworkInfo(network);
        OmsDashboardActivity dashboard = logIn("SK1003", "4321");
        // Tokens expire after login, so the schedule request is refused; the stored login is
        // cleared, and OK on the alert returns to LoginActivity.
        OmsServer.state().expireTokens();
        LiveSantsangActivity live = launch(LiveSantsangActivity.class, new Intent(dashboard, LiveSantsangActivity.class));
        // Waits until the latest dialog is an AlertDialog, so awaitDialog returns the session
        // alert and not an earlier dialog.
        await("session alert", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog expired = (AlertDialog) awaitDialog();
        assertEquals("Session expired. Please log in again.", message(expired));
        assertNull(db().getCurrentLogin());
        expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        follow(live, LoginActivity.class);
    }

    static String message(Dialog dialog) {
        // Reads the text from the platform's message view, where AlertDialog shows its message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aBrokenDownloadResumesFromItsTempFileAndFourBreaksGiveUp() throws Exception {
        santsangLaterOrEarlierToday();
        OmsDashboardActivity dashboard = logIn("SK1003", "4321");
        // With one broken media request, the download recovers: the checksum still matches, and
        // the log shows started, resumed and completed in that order.
        OmsServer.state().brokenMediaGets = 1;
        DownloadActivity download = download(dashboard);
        run("download finished", () -> text(download, R.id.txt_welcome).equals(download.getString(R.string.finishdownloading)));
        ScheduleModel bhajan = db().getSatsangSchedule("Bhajan");
        assertEquals(bhajan.getVideoChecksum(), MD5Checksum.checkSum(downloaded(bhajan).getPath()));
        String log = logOf(bhajan);
        assertTrue(log, log.indexOf("downloadStarted") < log.indexOf("downloadResumed")
                && log.indexOf("downloadResumed") < log.indexOf("downloadCompleted"));

        // The file is deleted so the next run must fetch the bhajan again; with four broken
        // requests, the screen ends on err108 and no file is left.
        assertTrue(downloaded(bhajan).delete());
        OmsServer.state().brokenMediaGets = 4;
        DownloadActivity again = download(dashboard);
        run("download given up", () -> text(again, R.id.txt_welcome).equals(again.getString(R.string.err108)));
        assertFalse(downloaded(bhajan).exists());
    }
}
