/*
 * Decides whether a santsang schedule is configured and whether now falls inside its window. It
 * uses the day and time from the config table and the window minutes from the login row.
 * getDayOfWeek turns the stored day name into a Calendar day, which getPlayWindow then tests
 * against yesterday, today and tomorrow.
 */
package org.vellanor.omssantsang.utils;

import java.util.Calendar;
import java.util.Locale;

import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.LoginData;

public class ConfigUtil {

    /**
     * Index i maps to Calendar.SUNDAY + i, so the array must stay in this order, Sunday first.
     */
    private static final String[] DAYS = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};

    /**
     * True when SATSANG_CONFIG names a play day and time and today's media are in SATSANG_SCHEDULE.
     */
    public static boolean checkScheduleFromConfiguration(DBAdapter db) {
        if (Utilities.isNullOrBlank(db.getConfigValue("playDayOfWeek"))
                || Utilities.isNullOrBlank(db.getConfigValue("playTimeOfDay"))) {
            return false;
        }
        // Only Bhajan and Pravachan count; Info or Mantra media alone never make this true.
        return db.getScheduleToPlay("Bhajan") != null || db.getScheduleToPlay("Pravachan") != null;
    }

    /**
     * Play window: from downloadStopBeforeSantsang minutes before the santsang (playDayOfWeek at playTimeOfDay,
     * "HH:mm") to downloadStartAfterSantsang minutes after it. Returns the minutes left in the window, -1 outside it.
     */
    public static int getPlayWindow(DBAdapter db) {
        int day = getDayOfWeek(db.getConfigValue("playDayOfWeek"));
        String timeOfDay = db.getConfigValue("playTimeOfDay");
        if (day == -1 || Utilities.isNullOrBlank(timeOfDay)) {
            return -1;
        }
        // Requires "HH:mm". A value like "18" has no second part and throws at hourMinute[1].
        String[] hourMinute = timeOfDay.trim().split(":");
        LoginData loginData = db.getCurrentLogin();
        long before = Long.parseLong(loginData.getDownloadStopBeforeSantsang().trim()) * 60000L;
        long after = Long.parseLong(loginData.getDownloadStartAfterSantsang().trim()) * 60000L;
        long now = Calendar.getInstance().getTimeInMillis();
        // Checking yesterday through tomorrow catches windows that cross midnight. Example: play
        // Saturday at 23:50 with after = 60. At Sunday 00:20, offset -1 lands on Saturday, the
        // window ends Sunday 00:50, and 30 is returned.
        for (int offset = -1; offset <= 1; offset++) {
            Calendar start = Calendar.getInstance();
            start.add(Calendar.DATE, offset);
            if (start.get(Calendar.DAY_OF_WEEK) != day) {
                continue;
            }
            start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourMinute[0].trim()));
            start.set(Calendar.MINUTE, Integer.parseInt(hourMinute[1].trim()));
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);
            long from = start.getTimeInMillis() - before;
            long to = start.getTimeInMillis() + after;
            if (now >= from && now < to) {
                // Example: play Sunday 18:00, before 30, after 60, now Sunday 17:45. The window
                // runs from 17:30 to 19:00, so the result is 75. Integer division floors, so with
                // under a minute left the result is 0, not -1.
                return (int) ((to - now) / 60000L);
            }
        }
        return -1;
    }

    /**
     * Calendar day (Calendar.SUNDAY..SATURDAY) of an English day name ("Sunday", "SUN"), -1 if unknown.
     */
    public static int getDayOfWeek(String dayOfWeek) {
        if (Utilities.isNullOrBlank(dayOfWeek)) {
            return -1;
        }
        String day = dayOfWeek.trim().toLowerCase(Locale.ENGLISH);
        for (int i = 0; i < DAYS.length; i++) {
            // startsWith accepts "Monday", "mon" and, after lowercasing, "MON", but "mo" matches
            // no entry and gives -1.
            if (day.startsWith(DAYS[i])) {
                return Calendar.SUNDAY + i;
            }
        }
        return -1;
    }
}
