package app.common;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {
    /**
     * Formats the date with the pattern, or with the locale's date and time when the pattern is null.
     */
    public static String format(Context context, Date date, String pattern) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        if (pattern == null) {
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale).format(date);
        }
        return new SimpleDateFormat(pattern, locale).format(date);
    }

    /**
     * m:ss below an hour, h:mm:ss from an hour.
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
