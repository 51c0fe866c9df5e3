/*
 * Opens the live session flow: it starts a background task that deletes decrypted files, then
 * checks the schedule stored in the local database. If a schedule exists and the play window flag
 * is not -1, it goes straight to the StartActivity task. Otherwise it asks the server for the
 * schedule when online, and the result comes back through satsang_handler. On success that handler
 * also runs StartActivity, which stores the language preference, opens the matching next screen
 * and finishes this activity.
 */
package org.vellanor.omssantsang.activity.livesantsang;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.BaseActivity;
import org.vellanor.omssantsang.activity.livesantsang.controller.DeleteDecryptFileAsync;
import org.vellanor.omssantsang.activity.livesantsang.controller.GetSantsangScheduleController;
import org.vellanor.omssantsang.app.App;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.utils.ConfigUtil;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.Utilities;

public class LiveSantsangActivity extends BaseActivity {

    private static final String TAG = "Livesatsang";
    private App app;
    private DBAdapter db;
    private LiveSantsangActivity currentActivity;
    SharedPreferences sharedPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livesatsang);
        app = (App) getApplication();
        db = app.getDb();
        currentActivity = LiveSantsangActivity.this;
        sharedPreferences = getSharedPreferences(Constants.Prefs, MODE_PRIVATE);
        // The deletion task runs on its own and is not awaited, so the schedule check below
        // proceeds while it may still be working.
        new DeleteDecryptFileAsync(currentActivity).execute();
        checkDayAndTime();
    }

    private void checkDayAndTime() {
        try {
            // Any exception while reading configuration falls through to the server fetch, exactly
            // as a missing schedule would.
            boolean checkSchedule = ConfigUtil.checkScheduleFromConfiguration(db);
            int play_window_flag = ConfigUtil.getPlayWindow(db);

            // A play window flag of -1 sends control to the server even when a schedule is stored.
            if (checkSchedule && play_window_flag != -1) {
                new StartActivity().execute();
            } else {
                getSantsangScheduleFromSever();
            }

        } catch (Exception e) {
            e.printStackTrace();
            getSantsangScheduleFromSever();
        }
    }

    private void getSantsangScheduleFromSever() {
        // When offline only the no-internet dialog is shown, and the activity stays open with no
        // further action.
        if (Utilities.inOnline(LiveSantsangActivity.this)) {
            new GetSantsangScheduleController(satsang_handler, currentActivity, db).execute();
        } else {
            Utilities.showErrorDialog(mContext, "INFO", getString(R.string.nointernet), false);
        }
    }

    Handler satsang_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 of 1 marks success. Any other value requires msg.obj to hold a String, because
            // it is cast and read without a null check.
            if (msg.arg1 == 1) {
                new StartActivity().execute();
            } else {
                String message = (String) msg.obj;
                // Replies starting with 601, 602, 500 or 501 blank the stored Authorization value
                // and clear user, samiti master and pending approval rows before the alert is
                // shown. Every other error only shows a dialog.
                if (message.startsWith("601") || message.startsWith("602") || message.startsWith("500") || message.startsWith("501")) {
                    sharedPreferences.edit().putString("Authorization", "").apply();
                    db.deleteUserData();
                    db.deleteSamitiMaster();
                    db.deletePendingApproval();
                    Utilities.showTokenExpireAlertBox(LiveSantsangActivity.this.mContext, message);

                } else {
                    Utilities.showErrorDialog(LiveSantsangActivity.this.mContext, "INFO", message, false);

                }
            }
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    class StartActivity extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {

            try {
                // The language preference is written before any screen is started, so the next
                // activity can read it.
                initLanguage(db.getConfigValue("langCode"));
                boolean isSchedule = ConfigUtil.checkScheduleFromConfiguration(db);
                int play_window_flag = ConfigUtil.getPlayWindow(db);
                Log.d(TAG, "doInBackground:  " + isSchedule + " " + play_window_flag);
                // Rechecks the same two values as checkDayAndTime. When the schedule check is
                // false and the flag is not -1, no screen is started, but the activity still
                // finishes below.
                if (isSchedule && play_window_flag != -1) {
                    Intent intent = new Intent(currentActivity, SantsangActivity.class);
                    currentActivity.startActivity(intent);
                } else if (play_window_flag == -1) {
                    // With flag -1, a non-empty stored schedule list leads to DownloadActivity. An
                    // empty list logs an error row and opens SantsangEndActivity with err106.
                    if (!Utilities.isNullOrEmptyList(db.getSatsangScheduleList(null))) {
                        Intent intent = new Intent(currentActivity, DownloadActivity.class);
                        currentActivity.startActivity(intent);
                    } else {
                        db.insertSantsangErrorLog("santsangDownload", "No Santsang Video Files Records Found");
                        Intent intent = new Intent(currentActivity, SantsangEndActivity.class);
                        intent.putExtra("status", getResources().getString(R.string.err106));
                        currentActivity.startActivity(intent);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                // Logs the cause's message when one exists, otherwise the exception's own message.
                // That message may be null.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                db.insertSantsangErrorLog("santsangError", cause.getMessage());
                Intent intent = new Intent(currentActivity, SantsangEndActivity.class);
                intent.putExtra("status", getResources().getString(R.string.err106));
                currentActivity.startActivity(intent);
            }
            // finish is reached on every path, including after the catch block.
            finish();
            return null;
        }
    }

    /**
     * Matching is case-insensitive. "hindi" maps to "hi", while "marathi" and any other value map
     * to "en". A null or blank code skips the preference write, but the no-argument initLanguage
     * still runs.
     */
    private void initLanguage(String langCode) {
        if (!Utilities.isNullOrBlank(langCode)) {
            String loc = "en";

            if (langCode.equalsIgnoreCase("marathi")) {
                loc = "en";
            } else if (langCode.equalsIgnoreCase("hindi")) {
                loc = "hi";

            }
            sharedPreferences.edit().putString("santsang_language", loc).apply();

        }
        initLanguage();
    }

}
