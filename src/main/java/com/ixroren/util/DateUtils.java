package com.ixroren.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtils {

    public static final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    /**
     * Formats a calendar with the given SimpleDateFormat pattern, in the calendar's time zone; null gives null.
     */
    public static String format(Calendar calendar, String pattern) {
        if (calendar == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    /**
     * Formats a calendar as an ISO-8601 timestamp; null gives null.
     */
    public static String toString(Calendar calendar) {
        return format(calendar, ISO_FORMAT);
    }
}
