package app.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times in the app's German formats. Configuration dates are "yyyy-MM-dd", optionally
 * followed by " HH:mm:ss".
 */
public abstract class Formatter {

    /**
     * Tried in order; the round trip below takes only a pattern that reproduces the text exactly.
     */
    private static final String[] CONFIG_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    /**
     * Parses a configuration date, or returns null when it matches no configuration pattern.
     */
    public static Date parseDate(String dateStr) {
        for (String pattern : CONFIG_PATTERNS) {
            // A new format per call, as SimpleDateFormat is not thread-safe.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.GERMANY);
            // Non-lenient, so 2026-02-30 fails instead of rolling into March.
            format.setLenient(false);
            try {
                Date result = format.parse(dateStr);
                // parse ignores trailing text and accepts short fields; the round trip rejects
                // e.g. "2026-12-14 06:30" and "2026-1-5".
                if (format.format(result).equals(dateStr)) {
                    return result;
                }
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    /** "14.12.2026" */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).format(date);
    }

    /** "Montag, 14.12.2026" */
    public static String formatDayLabel(Date date) {
        return new SimpleDateFormat("EEEE, dd.MM.yyyy", Locale.GERMANY).format(date);
    }

    /** "14.12.2026 06:30", or "-" for a time that is not set (0 or less). */
    public static String formatTime(Context context, long millis) {
        return millis <= 0 ? "-" : new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY).format(new Date(millis));
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long toMillis(Date date) {
        return date.getTime();
    }

    /** Midnight at the start of the given time's day. */
    public static long getDayStart(long millis) {
        // Uses the default time zone, so the day boundary follows the device's current zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The last millisecond of the given date's day. */
    public static long getDayEnd(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getDayStart(date.getTime()));
        // Adding a calendar day rather than 24 hours keeps the end right on days with a clock
        // change, such as a 23-hour day.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }

    /** The earliest time still shown when past items are hidden: the start of today. */
    public static long getMinimumTime() {
        return getDayStart(now());
    }
}
