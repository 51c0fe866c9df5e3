package org.vellanor.omssantsang.utils;

import android.content.Context;
import android.util.Log;

import org.vellanor.omssantsang.database.DBAdapter;

public class Logger {

    private static final String TAG = "OMS";

    public static void addLog(String message) {
        if (Constants.LOG_ENABLE) {
            // String.valueOf logs a null message as the text "null".
            Log.d(TAG, String.valueOf(message));
        }
    }

    // db may be null (the registration fragments never open one)
    public static void addlog(Context context, String message, DBAdapter db) {
        // This writes only to logcat, and only when LOG_ENABLE is set.
        addLog(message);
    }
}
