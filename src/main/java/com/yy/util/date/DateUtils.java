package com.yy.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date texts as the server and the database write them ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"). */
public class DateUtils {

    /**
     * The order matters. SimpleDateFormat.parse ignores trailing text, so trying "yyyy-MM-dd"
     * first would accept a text with a time and drop the time.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    public static SimpleDateFormat getFormat(String pattern) {
        // Each call makes a new formatter, because a SimpleDateFormat must not be shared between
        // threads.
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    public static String getNowDateFormat(String pattern) {
        return getFormat(pattern).format(new Date());
    }

    /** The date ("yyyy-MM-dd") the given number of days from today; negative goes back. */
    public static String getNowDate(int days) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, days);
        return getFormat("yyyy-MM-dd").format(cal.getTime());
    }

    /** Null when the text is empty or in none of the known forms. */
    private static Date parse(String date) {
        if (date == null || date.trim().length() == 0) {
            return null;
        }
        for (String pattern : PATTERNS) {
            try {
                // The formatter is lenient by default, so out-of-range fields such as month 13
                // roll over instead of failing.
                return getFormat(pattern).parse(date.trim());
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    /** The date rewritten in the pattern; text that is not a date comes back unchanged. */
    public static String getDateFormat(String date, String pattern) {
        Date parsed = parse(date);
        if (parsed == null) {
            // A null date gives "", and any other text that is not a date comes back as is.
            return date == null ? "" : date;
        }
        return getFormat(pattern).format(parsed);
    }

    public static boolean isToday(String date) {
        Date parsed = parse(date);
        if (parsed == null) {
            return false;
        }
        Calendar day = Calendar.getInstance();
        day.setTime(parsed);
        Calendar today = Calendar.getInstance();
        // Year and day of year are compared in the default time zone.
        return day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    /** True when the first date is not after the second; false when either is not a date. */
    public static boolean compareToDate(String date, String otherDate) {
        Date first = parse(date);
        Date second = parse(otherDate);
        // Equal dates give true.
        return first != null && second != null && !first.after(second);
    }

    /** True when the time lies less than the given number of minutes ago. */
    public static boolean isTimeMatch(String time, int minutes) {
        Date parsed = parse(time);
        if (parsed == null) {
            return false;
        }
        long elapsed = System.currentTimeMillis() - parsed.getTime();
        // A future time never matches. The 60L keeps the product in long, e.g. 30 minutes is
        // 1800000 ms.
        return elapsed >= 0 && elapsed < minutes * 60L * 1000L;
    }

    /** The date as a Calendar; now when the text is not a date. */
    public static Calendar string2Calendar(String date) {
        Calendar cal = Calendar.getInstance();
        Date parsed = parse(date);
        if (parsed != null) {
            cal.setTime(parsed);
        }
        return cal;
    }

    /** How long ago, e.g. "刚刚", "5分钟前", "3小时前", "昨天", else "MM-dd" (or "yyyy-MM-dd" in another year). */
    public static String getTimeStringDisplay(String time) {
        Date parsed = parse(time);
        if (parsed == null) {
            // The text is returned as given, so a null stays null.
            return time;
        }
        long minutes = (System.currentTimeMillis() - parsed.getTime()) / 60000L;
        // A future time gives minutes below 1, so it also shows "刚刚".
        if (minutes < 1) {
            return "刚刚";
        }
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        // A time at least 60 minutes ago but still today shows whole hours, e.g. 150 minutes gives
        // "2小时前".
        if (isToday(time)) {
            return (minutes / 60) + "小时前";
        }
        Calendar day = Calendar.getInstance();
        day.setTime(parsed);
        Calendar yesterday = Calendar.getInstance();
        // Calendar.add rolls over month and year, so the first day of a year still finds the day
        // before it.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        if (day.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return "昨天";
        }
        if (day.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return getFormat("MM-dd").format(parsed);
        }
        return getFormat("yyyy-MM-dd").format(parsed);
    }
}
