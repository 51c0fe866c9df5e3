/*
 * Static helpers shared across screens, plus two instance methods, one of which checks
 * connectivity for the context given to the constructor. They cover connectivity, input checks,
 * file paths under the app's private files directory (including the single pending-transaction
 * file), day arithmetic on dd-MM-yyyy strings, an S3 client, alert dialogs that all start from one
 * builder, and hand-offs to other apps through intents. handleFailResponse and
 * showTokenExpireAlertBox work as a pair: the first may put a status code in front of the message
 * and the second strips a leading three-digit code before display.
 */
package org.vellanor.omssantsang.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;

import androidx.appcompat.app.AlertDialog;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

import org.vellanor.omssantsang.LoginActivity;
import org.vellanor.omssantsang.R;

public class Utilities {

    /**
     * getTrasncFile, isTranstFilePresent and deleteTranstnFile all resolve this same name directly
     * inside the files directory.
     */
    private static final String TRANSACTION_FILE = "pending_transaction.json";
    private final Context context;

    public Utilities(Context context) {
        this.context = context;
    }

    public boolean isInternetAvailable() {
        return inOnline(context);
    }

    public String getTodaysDate() {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());
    }

    public static boolean inOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNullOrBlank(String value) {
        // The literal text "null" also counts as blank, in any case and with spaces around it, so
        // " Null " returns true.
        return value == null || value.trim().isEmpty() || value.trim().equalsIgnoreCase("null");
    }

    public static boolean isNullOrEmptyList(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNullOrZeroNumber(Long number) {
        return number == null || number == 0;
    }

    public static boolean isValidSevakendra(String id) {
        // Trimming and upper-casing come first, so " sk12 " passes, while "SK" alone fails because
        // at least one digit is required.
        return id != null && id.trim().toUpperCase(Locale.ENGLISH).matches("SK\\d+");
    }

    public static boolean isValidPhone(String mobile) {
        // Exactly ten digits and nothing else, so a leading +91 or any space fails.
        return mobile != null && mobile.matches("\\d{10}");
    }

    public static String getImeiNo(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // a non-200 status as the text shown; session codes stay in front, where the callers test for them
    public static String handleFailResponse(Context context, String sts, String msg) {
        // A blank message, including the literal "null", falls back to the generic error string.
        String text = isNullOrBlank(msg) ? context.getString(R.string.some_error_occurred) : msg;
        // For example sts "601" with msg "Expired" returns "601Expired", while sts "404" returns
        // just "Expired".
        if ("601".equals(sts) || "602".equals(sts) || "500".equals(sts) || "501".equals(sts)) {
            return sts + text;
        }
        return text;
    }

    public static String getFileDirPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getFileDirPath(Context context, String subDir) {
        // subDir is joined without a separator, so "/photos" gives ".../files/photos/" but
        // "photos" gives ".../filesphotos/"; the trailing slash is added only when missing.
        String path = getFileDirPath(context) + subDir;
        return path.endsWith("/") ? path : path + "/";
    }

    public static void createDirIfNotExists(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static String getTrasncFile(Context context) {
        return new File(getFileDirPath(context), TRANSACTION_FILE).getPath();
    }

    public static boolean isTranstFilePresent(Context context) {
        return new File(getTrasncFile(context)).exists();
    }

    public static void deleteTranstnFile(Context context) {
        new File(getTrasncFile(context)).delete();
    }

    public static String readFromFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, a missing file included, returns the empty string, so callers cannot
            // tell a missing file from an empty one.
            return "";
        }
    }

    public static void writingIntoFile(String path, String content) {
        // The false flag truncates any earlier content instead of appending; failures are only
        // logged.
        try (FileOutputStream out = new FileOutputStream(path, false)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger.addLog("writingIntoFile: " + e);
        }
    }

    public static String getNextDayDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        try {
            Calendar calendar = Calendar.getInstance();
            // Calendar.add rolls over month and year ends, so the last day of a month becomes the
            // first of the next.
            calendar.setTime(format.parse(date));
            calendar.add(Calendar.DATE, 1);
            return format.format(calendar.getTime());
        } catch (Exception e) {
            // A date that cannot be parsed comes back unchanged.
            return date;
        }
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect; NO_WRAP below keeps the Base64
        // text on one line.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static AmazonS3Client initialiseAWSConnection(String accessKey, String secretKey) {
        return new AmazonS3Client(new BasicAWSCredentials(accessKey, secretKey));
    }

    /**
     * Common base for every dialog below: each adds its own buttons and calls show.
     */
    private static AlertDialog.Builder oneButton(Context context, String title, String msg, boolean cancelable) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(cancelable);
    }

    public static void showErrorDialog(Context context, String title, String msg, boolean cancelable) {
        oneButton(context, title, msg, cancelable).setPositiveButton(R.string.STR_OK, null).show();
    }

    public static void showOneBtnDialog(Context context, String title, String msg, boolean cancelable) {
        oneButton(context, title, msg, cancelable).setPositiveButton(R.string.STR_OK, null).show();
    }

    public static void msgChangeDialogDismiss(Context context, String title, String msg, boolean cancelable) {
        oneButton(context, title, msg, cancelable).setPositiveButton(R.string.STR_OK, null).show();
    }

    // OK closes the screen that showed it
    public static void showOneBtnDialogActDismiss(final Context context, String title, String msg, boolean cancelable) {
        // The cast requires an Activity context; any other context throws ClassCastException when
        // OK is tapped.
        oneButton(context, title, msg, cancelable)
                .setPositiveButton(R.string.STR_OK, (dialog, which) -> ((Activity) context).finish()).show();
    }

    // the session is over: the callers have cleared the login, OK goes back to the login screen
    public static void showTokenExpireAlertBox(final Context context, String msg) {
        // Removes a leading three-digit code and an optional hyphen, so "601Expired" from
        // handleFailResponse is shown as "Expired"; a null message stays null.
        String text = msg == null ? null : msg.replaceFirst("^\\d{3}-?", "");
        oneButton(context, context.getString(R.string.label_error), text, false)
                .setPositiveButton(R.string.STR_OK, (dialog, which) -> {
                    Intent intent = new Intent(context, LoginActivity.class);
                    // CLEAR_TASK with NEW_TASK empties the task so Back from the login screen
                    // cannot return to the expired screens; NEW_TASK also allows starting from a
                    // non-Activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }).show();
    }

    public static void updatedAppDialog(final Context context, final String url) {
        oneButton(context, context.getString(R.string.STR_UPDATE_TITLE), context.getString(R.string.STR_UPDATE_MSG), false)
                .setPositiveButton(R.string.STR_UPDATE, (dialog, which) ->
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)))).show();
    }

    // STS 301: this device is blocked; the server sends the number to call
    public static void CallAdminInImeiBlockCase(final Context context, final String number) {
        // The number fills the message's format argument and is the dial target; ACTION_DIAL only
        // opens the dialer with it filled in.
        oneButton(context, context.getString(R.string.label_error), context.getString(R.string.STR_DEVICE_BLOCKED, number), false)
                .setPositiveButton(R.string.STR_CALL, (dialog, which) ->
                        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number))))
                .setNegativeButton(R.string.STR_CANCEL, null).show();
    }

    public static void sendViaWhatsaap(Context context, String mobile, String text) {
        // The country code 91 is prepended, so mobile is expected as the bare ten digits
        // isValidPhone checks; the text is URI-encoded so spaces and ampersands survive.
        Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=91" + mobile + "&text=" + Uri.encode(text));
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static void sendSMS(Context context, String mobile, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile));
        intent.putExtra("sms_body", text);
        context.startActivity(intent);
    }
}
