/*
 * Formats the current time in many patterns and turns server date and time strings into Dates or
 * booleans for banner, meeting and event scheduling. Meeting dates and times are read as
 * Asia/Calcutta time and converted to the device zone. They are then compared with the current
 * time at minute precision. Six instance getters store their result in currentDateTime before
 * returning it, and constructing an instance writes the automatic-time system setting. Parse
 * failures are caught and become false, null, an empty string, zero or the current time, depending
 * on the method.
 */
package org.vellanor.omssantsang.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.vellanor.omssantsang.model.Meeting;

public class TimeDateFormat {
    /**
     * Overwritten by each instance getter just before it returns it; it carries nothing useful
     * between calls.
     */
    private String currentDateTime;

    /**
     * Every construction writes 1 to the automatic date-and-time setting through
     * Settings.System.putInt. It uses the Settings.Global.AUTO_TIME key from Jelly Bean on.
     */
    public TimeDateFormat(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.AUTO_TIME, 1);
        else
            Settings.System.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 1);
    }

    /**
     * True when today lies within the inclusive day range from startDate to endDate, both
     * yyyy-MM-dd. Example: a start of yesterday and an end of today gives true, while an end of
     * yesterday gives false. Null or unparseable arguments give false. parse reads only the
     * leading date, so trailing text such as a time is ignored.
     */
    public static boolean isCurrentOrbeforeCurrentDate(String startDate, String endDate) {
        if (startDate == null || endDate == null)
            return false;
        String currentDate = getCurrentDate();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        java.util.Date date1, date2, date3;
        try {
            date1 = dateFormat.parse(startDate);
            date2 = dateFormat.parse(endDate);
            date3 = dateFormat.parse(currentDate);
            if (date3 != null && date2 != null && date1 != null &&
                    (date1.before(date3) || date1.compareTo(date3) == 0)) {
                return date2.after(date3) || date2.compareTo(date3) == 0;
            }
            else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True once the start day is today or earlier and, when endDate is non-null, while the end day
     * is not before today; a null endDate means no end. A null startDate, or any unparseable date,
     * gives false.
     */
    public static boolean shouldBannerDisplay(String startDate, String endDate, String bannerTime, String createdDateTime) {
        if (startDate == null )
            return false;
        String currentDate = getCurrentDate();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        java.util.Date date1, date3;
        try {
           date1 = dateFormat.parse(startDate);
            date3 = dateFormat.parse(currentDate);
            if (date3 != null && date1 != null)
             return (date1.before(date3) || date1.compareTo(date3) == 0)
                     && (endDate == null || !dateFormat.parse(endDate).before(date3));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;

    }

    public static String getCurrentDateTime() {
        return DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar
                .getInstance().getTime()).toString();
    }

    public static long getCurrentDateTimeLong() {

        return Calendar
                .getInstance().getTimeInMillis();

    }

    private static String currentDate;

    public static String getCurrentDate() {
        currentDate = DateFormat.format("yyyy-MM-dd", Calendar
                .getInstance().getTime()).toString();
        return currentDate;
    }

    public String getCurrentDateSlashYear() {
        currentDateTime = DateFormat.format("yyyy/MM/dd", Calendar
                .getInstance().getTime()).toString();
        return currentDateTime;
    }
    public String getCurrentDisplayDateSlashYear() {
        currentDateTime = DateFormat.format("dd/MM/yyyy", Calendar
                .getInstance().getTime()).toString();
        return currentDateTime;

    }

    public String getCurrentDateSlash() {
        currentDateTime = DateFormat.format("MM/dd/yyyy", Calendar
                .getInstance().getTime()).toString();
        return currentDateTime;
    }

    /**
     * Uses Java pattern letters with milliseconds and an RFC 822 zone offset, so the time part
     * looks like 14:05:09.123+0530 on a device set to Indian time.
     */
    public static String getCurrentDateTimeTFormat() {
        String formattedDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH).format(Calendar
                .getInstance().getTime());
        return formattedDate;
    }

    public static String getCurrentDateTimeTFormatddmmyyyy() {
        String formattedDate = DateFormat.format("dd/MM/yyyy h:mm a", Calendar
                .getInstance().getTime()).toString();
        return formattedDate;
    }

    public static String getCurrentTime(){
        return DateFormat.format("HH:mm:ss", Calendar.getInstance().getTime()).toString();
    }
    public String getCurrentMilliTimeFormat() {
        currentDateTime = DateFormat.format("kk:mm:ss:SSS", Calendar
                .getInstance().getTime()).toString();
        return currentDateTime;
    }

    public String getCurrentDateTimeInsert() {
        currentDateTime = DateFormat.format("yyyyMMddkkmmss", Calendar
                .getInstance().getTime()).toString();
        return currentDateTime;
    }

    public String getCurrentDayMonth() {
        currentDateTime = DateFormat.format("ddMM", Calendar
                .getInstance().getTime()).toString();
        return currentDateTime;
    }

    /**
     * Returns null when the text does not parse, whereas getddmmyyyyFormat returns an empty string
     * and uses slashes instead of dashes.
     */
    public String yyyymmddToddmmyyyy(String date) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");

        Date parsed = null;
        try {
            parsed = inputFormat.parse(date);
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
            String output = outputFormat.format(parsed);
            return output;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getddmmyyyyFormat(String date) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date parsed = null;
            parsed = inputFormat.parse(date);
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            String output = formatter.format(parsed);
            return output;
        } catch (ParseException e) {
        }
        return "";
    }

    public static Date getDate(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Every ".0" substring is removed, so 12:30:45.0 becomes 12:30:45 and fits the pattern; an
        // unparseable value returns null.
        dateTime = dateTime.replace(".0", "");
        try {
            return sdf.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True only when the two Dates differ by 1 to 14 ms in either direction; identical instants
     * match neither branch and give false. Example: 10 ms apart gives true, 15 ms gives false.
     * Neither argument may be null.
     */
    public static boolean getDifferenceInMillis(Date sBeforeDate, Date sAfterDate) {
        if (sBeforeDate.before(sAfterDate)) {
            long diff = sAfterDate.getTime() - sBeforeDate.getTime();
            if (diff < 15) {
                return true;
            }
        } else if (sBeforeDate.after(sAfterDate)) {
            long diff = sBeforeDate.getTime() - sAfterDate.getTime();
            if (diff < 15) {
                return true;
            }
        }
        return false;
    }


    /**
     * The parsed date is local midnight, so today's own date already counts as past once the day
     * has begun; unparseable text gives false.
     */
    public static boolean compareDate(String date2) {
        SimpleDateFormat dfDate = new SimpleDateFormat("dd/MM/yyyy");
        boolean b = false;
        try {
            Date date1 = new Date();
            Date date = dfDate.parse(date2);
            if (date1.after(date)) {
                b = true;
            }
        } catch (ParseException e) {

        }
        return b;
    }

    private static boolean isMeetingDatePassed(String meetingDate) {
        SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        boolean b = false;
        try {
            Date date1 = new Date();
            Date date = dfDate.parse(meetingDate);
            if (date.before(date1)) {
                return true;
            }
        } catch (ParseException e) {

            e.printStackTrace();
        }
        return b;
    }

    /**
     * Entry is allowed when no entry time is set. An entry time inside start to end, inclusive,
     * allows entry only until that minute passes; an entry time outside that range never
     * restricts. Example in device time: start 18:00, end 20:00, entry 18:30 gives true at 18:30
     * and false at 18:31. An unparseable value gives false.
     */
    public static boolean isMeetingEntryAllowd(String allowdEntryTime, String starTime, String endTime, String meetingDate) {
        if (allowdEntryTime == null || allowdEntryTime.equalsIgnoreCase("")) {
            return true;
        }
        try {
            String formattedStarTime = TimeDateFormat.convertServerLocalDatenTime(meetingDate, starTime);
            String formattedEndTime = TimeDateFormat.convertServerLocalDatenTime(meetingDate, endTime);
            String formattedEntryTime = TimeDateFormat.convertServerLocalDatenTime(meetingDate, allowdEntryTime);
            SimpleDateFormat dfDate = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH);
            Date startDate = dfDate.parse(formattedStarTime);
            Date endDate = dfDate.parse(formattedEndTime);
            // Formatting and re-parsing the present moment drops the seconds, so the whole current
            // minute compares equal to a meeting time.
            Date today = dfDate.parse(dfDate.format(new Date()));
            Date allowdEntryDate = dfDate.parse(formattedEntryTime);

            if (allowdEntryDate.compareTo(startDate) == 0 || allowdEntryDate.after(startDate)) {
                if (allowdEntryDate.compareTo(endDate) == 0 || allowdEntryDate.before(endDate)) {
                    return allowdEntryDate.after(today) || allowdEntryDate.compareTo(today) == 0;
                }
                return true;


            }
            // An entry time before the meeting start does not restrict entry
            return true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Null inputs give true. Otherwise the result is true from the start minute up to, but not
     * including, the end minute: with 18:00 to 20:00 it is true at 19:59 and false at 20:00. Both
     * times share meetingDate, so an end earlier than the start gives false. Any exception gives
     * false.
     */
    public static boolean isMeetingRunning(String starTime, String endTime, String meetingDate) {
        if (starTime == null || endTime == null || meetingDate == null) {
            return true;
        }
        try {
            String formattedStarTime = TimeDateFormat.convertServerLocalDatenTime(meetingDate, starTime);
            String formattedEndTime = TimeDateFormat.convertServerLocalDatenTime(meetingDate, endTime);
            SimpleDateFormat dfDate = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH);
            Date startDate = dfDate.parse(formattedStarTime);
            Date endDate = dfDate.parse(formattedEndTime);
            Date today = dfDate.parse(dfDate.format(new Date()));

            if (today.compareTo(startDate) == 0 || today.after(startDate)) {
                return today.before(endDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Null inputs give true. Otherwise the result is true only after the end minute: with an end
     * of 20:00 it is false at 20:00 and true at 20:01. A parse failure gives false.
     */
    public static boolean isMeetingEnded(String endTime, String meetingDate) {
        if (endTime == null || meetingDate == null) {
            return true;
        }
        try {

            String formattedEndTime = TimeDateFormat.convertServerLocalDatenTime(meetingDate, endTime);
            SimpleDateFormat dfDate = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH);
            Date endDate = dfDate.parse(formattedEndTime);
            Date today = dfDate.parse(dfDate.format(new Date()));
            return today.after(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the joined text as Asia/Calcutta time and writes the same instant in the device zone,
     * dropping the seconds. Example: 10:00:00 in India becomes 04:30 AM on a device set to UTC. A
     * parse failure returns an empty string, which then fails the callers' own parse.
     */
    public static String convertServerLocalDatenTime(String date, String time) {

        String dateTime = date + " " + time;
        Log.d("dateTime_raw", dateTime);
        SimpleDateFormat dfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        dfDateTime.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
        Date startDate;
        String formattedTime = "";
        try {
            startDate = dfDateTime.parse(dateTime);
            Log.d("dateTime_from_timezone_", dfDateTime.getTimeZone().getDisplayName());
            Log.d("dateTime_from_",  dfDateTime.format(startDate));

            SimpleDateFormat dfTo = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH);
            dfTo.setTimeZone(TimeZone.getDefault());
            formattedTime = dfTo.format(startDate);
            Log.d("dateTime_to_timezone_", dfTo.getTimeZone().getDisplayName());
            Log.d("dateTime_to_", formattedTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedTime;
    }

    /**
     * True while now is before the meeting start minus getEventProgressDuration minutes. Example:
     * a start of 18:00 and a duration of 30 give true until 17:30. Lenient Calendar lets the
     * subtraction cross an hour, so 18:10 minus 30 becomes 17:40. If getMeetingDate falls back to
     * the current time, the first check fails and the result is false.
     */
    public static boolean shouldShowWaitingMsgForProgressEvent(Meeting.CONTENTBean meetingBean) {
        Date meetingDate = getMeetingDate(meetingBean);

        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        Calendar cal2 = Calendar.getInstance(Locale.ENGLISH);
        cal.setTime(meetingDate);

        if(!cal2.after(cal) && !cal2.equals(cal)) {
            cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) - meetingBean.getEventProgressDuration());
            if(!cal2.after(cal) && !cal2.equals(cal)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The start time is read in Asia/Calcutta. The formatter then switches to the device zone and
     * formats and re-parses with that same zone, so the returned Date is the instant read in India
     * time, to the second. A parse failure returns the current time.
     */
    public static Date getMeetingDate(Meeting.CONTENTBean meetingBean){
        SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.ENGLISH);
        dfDate.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));

        String meetingDate = meetingBean.getMeetingDate();
        String meetingTime = meetingBean.getMeetingStartTime();

        String meetingdate = meetingDate + " " + meetingTime;
        Log.d("Date", "getMeetingDate: Asia Timezone " + meetingdate);
        try {
            Date date = dfDate.parse(meetingdate);
            dfDate.setTimeZone(TimeZone.getDefault());
            if(date != null) {
                String format = dfDate.format(date);
                Log.d("Date", "getMeetingDate: Default Timezone " + format);
                return dfDate.parse(format);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date();
    }

    public static String getFomattedDateAndTimeToSend(Date date) {

        // The Z and the midnight time are literal text, so the result is the device-local calendar
        // day of date, with no conversion to UTC.
        String formattedDate2 = DateFormat.format("yyyy-MM-dd'T'00:00:00.000'Z'", date).toString();

        return formattedDate2;
    }


    /**
     * Null, blank, or the text null in any case gives an empty string, as does unparseable text.
     * Otherwise dd-MM-yyyy becomes dd MMM yyyy with English month abbreviations, so day 07 and
     * month 01 give 07 Jan.
     */
    public static String getDateToDisplay(String serverDate) {
        if (serverDate == null || serverDate.equalsIgnoreCase("null") || serverDate.equalsIgnoreCase("")) {
            return "";
        }
        SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        try {
            java.util.Date date1 = displayFormat.parse(serverDate);
            SimpleDateFormat myFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
            return myFormat.format(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDateTimeFromLong(long millis){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        String date = DateFormat.format("yyyy-MM-dd HH:mm:ss", cal.getTime()).toString();
        return date;
    }

    /**
     * Zero-pads an H:M time, e.g. 9:5 becomes 09:05. Any failure returns the input unchanged: with
     * no colon, substring throws, and 9:05:00 fails because 05:00 is not a number.
     */
    public static String getFormattedTime(String inputTime){
        try{
            int colon = inputTime.indexOf(":");
            long hours = Long.valueOf(inputTime.substring(0, colon));
            long mins = Long.valueOf(inputTime.substring(colon+1, inputTime.length()));

            String formatted =  String.format("%02d:%02d",hours,mins);

            Log.d("TimeDateFormat", "getFormatted Time:" + formatted);
            return formatted;
        }catch(Exception e){
            Log.d("TimeDateFormat", "Error in getFormattedTime:" + e);
        }
        return inputTime;
    }

    /**
     * Returns the epoch millis of 23:59:59.999 on the given dd/MM/yyyy day in the device zone;
     * unparseable text gives 0.
     */
    public static long getDateTimeLong(String inputDateTime){
        SimpleDateFormat dfDate = new SimpleDateFormat("dd/MM/yyyy");

        try{
            java.util.Date date = dfDate.parse(inputDateTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);

            return calendar.getTime().getTime();
        }catch(ParseException e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Adds one calendar day and keeps the time of day; Calendar rolls month and year ends over.
     */
    public static Date getNextDay(java.util.Date date){
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DATE,1);
        return c.getTime();
    }
}
