/*
 * Application subclass that opens a DBAdapter when the process starts and keeps it for the
 * process's life. It publishes a static Context and holds small pieces of shared state: an ID-card
 * flag, an ID string and a person image string, read and written through getters and setters.
 * onCreate installs a default uncaught exception handler. That handler writes the stack trace to
 * crash_log.txt and to the database, relaunches the splash activity in a new task, and ends the
 * process. The locale is read from the default shared preferences.
 */
package org.vellanor.omssantsang.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.vellanor.omssantsang.SplashScreenActivity;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.Utilities;

public class App extends Application {

    private static final String TAG = App.class.getSimpleName();
    /**
     * Static so getAppContext works without an App instance; attachBaseContext sets it to this App
     * first, and onCreate then replaces it with getApplicationContext().
     */
    private static Context context;
    App app;
    private DBAdapter db;
    private String idcardJnmsID;
    private String tag = "App";
    /**
     * Starts as true in each new process and changes only through setDownloadingIDCard.
     */
    private boolean downloadingIDCard = true;
    /**
     * Static, so a value set through the instance setter is visible to the static getter.
     */
    private static String personImage;

    /**
     * Opens a new adapter lazily when none is held, so callers still get an open adapter after
     * setDb(null); onCreate normally creates it first.
     */
    public DBAdapter getDb() {

        if (db == null) {
            db = new DBAdapter(this);
            db.open();
        }
        return db;
    }

    /**
     * Replaces the shared adapter without closing the previous one; passing null makes the next
     * getDb open a fresh adapter.
     */
    public void setDb(DBAdapter db) {
        this.db = db;
    }

    public boolean isDownloadingIDCard() {
        return downloadingIDCard;
    }

    public void setDownloadingIDCard(boolean downloadingIDCard) {
        this.downloadingIDCard = downloadingIDCard;
    }

    public String getIdcardJnmsID() {
        return idcardJnmsID;
    }

    public void setIdcardJnmsID(String idcardJnmsID) {
        this.idcardJnmsID = idcardJnmsID;
    }

    @Override
    public void onCreate() {
        // The database is opened before the exception handler is installed, so db is set when
        // handleUncaughtException later inserts the crash log.
        App.context = getApplicationContext();
        db = new DBAdapter(this);
        db.open();
        super.onCreate();
        // Replaces the process-wide default handler, so an uncaught exception on any thread goes
        // to handleUncaughtException instead of the previously installed default handler.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Log.v(TAG, "uncaughtException - " + e.getMessage());
                handleUncaughtException(thread, e);
            }
        });

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so getAppContext already returns a non-null Context once the base
        // context is attached.
        App.context = this;
    }

    public static Context getAppContext() {
        return App.context;
    }

    @Override
    public void onTerminate() {
        Log.v(tag, "Stop Alarm");
        db.close();
        super.onTerminate();
    }

    /**
     * Renders the full stack trace into a string, appends it to the crash file, stores it through
     * the database, then starts SplashScreenActivity and exits with status 1 so the failed process
     * does not keep running.
     */
    public void handleUncaughtException(Thread t, Throwable e) {
        e.printStackTrace();
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        final String ERR_MESSAGE = sw.toString();
        pw.close();

        long timeMillis = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd,yyyy HH:mm");
        Date resultDate = new Date(timeMillis);
        dateFormat.format(resultDate);
        addLog(ERR_MESSAGE);
        db.insertSantsangCrashLog(ERR_MESSAGE);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from an Application
        // context rather than an Activity; CLEAR_TOP drops activities above an existing splash
        // instance.
        final Intent i = new Intent(this, SplashScreenActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        System.exit(1);
    }

    /**
     * Appends a CRLF and then the message to crash_log.txt in the directory from
     * Utilities.getFileDirPath, creating that directory (one level, via mkdir) and the file when
     * absent; exceptions while logging are caught here so they do not propagate out of the crash
     * handler.
     */
    public void addLog(String logMessage) {

        try {
            File file;
            Log.i("test", logMessage);
            final File path = new File(Utilities.getFileDirPath(context));

            if (!path.exists())
                path.mkdir();
            file = new File(path.getPath(), "crash_log.txt");

            if (!file.exists() && path.exists()) {
                file.createNewFile();
            }
            // Append entry to log file
            FileOutputStream writer = new FileOutputStream(file, true);
            // The FileOutputStream is opened in append mode, and getBytes encodes with the
            // platform default charset.
            writer.write("\r\n".getBytes());
            writer.write(logMessage.getBytes());
            writer.close();
        } catch (Exception e) {
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Compares the current configuration locale with the stored one and updates resources only
     * when they differ.
     */
    private void setLocale() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = getLocale(this);
        if (!configuration.locale.equals(locale)) {
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, null);
        }
    }

    /**
     * Reads the string stored under the key "en" in the default shared preferences and builds a
     * Locale from it; the switch maps "en" and "hi" to themselves and leaves any other value
     * unchanged.
     */
    public Locale getLocale(Context aContext) {
        getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String localeStr = sp.getString("en",null);

        switch (localeStr) {
            case "en":
                localeStr = "en";
                break;
            case "hi":
                localeStr = "hi";
                break;
            default:
                break;
        }

        return new Locale(localeStr);
    }

    public static String getPersonImage() {
        return personImage;
    }

    public void setPersonImage(String personImage) {
        App.personImage = personImage;
    }


}
