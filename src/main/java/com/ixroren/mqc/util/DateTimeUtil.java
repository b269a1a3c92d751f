/*
 * Formats dates, times and millisecond durations as display strings, and computes day differences
 * between two dates. Each method that takes a Date returns an empty string for null. Otherwise it
 * hands the date to one of the pattern objects in the fields, which are created once per instance
 * and shared by every call on it. The duration methods split a millisecond count into days, hours,
 * minutes and seconds with integer division. They then feed those parts to a MessageFormat or
 * build the text by hand. computeDaysDiff counts calendar days by day of year rather than by
 * elapsed milliseconds.
 */
package com.ixroren.mqc.util;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateTimeUtil implements MQCPublicApi
{
    /**
     * Month names from MMM and zone names from zzz follow the default locale, and the time zone is
     * the default one in force when the instance is built.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
    private SimpleDateFormat dateTimeZoneFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss.SSS zzz");
    private SimpleDateFormat logDateTimeFormat = new SimpleDateFormat("dd-MMM HH:mm:ss.SSS");
    private SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private SimpleDateFormat mediumDateFormat = new SimpleDateFormat("dd MMM yyyy");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private SimpleDateFormat timeZoneFormat = new SimpleDateFormat("HH:mm:ss.SSS zzz");
    /**
     * The 00 number pattern pads each part to at least two digits, so 5 minutes shows as 05, while
     * larger values such as 25 hours print in full.
     */
    private MessageFormat timeMessageFormat = new MessageFormat("{0,number,00}:{1,number,00}:{2,number,00}");
    private MessageFormat shortTimeMessageFormat = new MessageFormat("{0,number,00}:{1,number,00}");
    private MessageFormat dayTimeMessageFormat = new MessageFormat("{0,number,0} day(s) {1,number,00}:{2,number,00}:{3,number,00}");
    private MessageFormat dayShortTimeMessageFormat = new MessageFormat("{0,number,0} day(s) {1,number,00}:{2,number,00}");
    private MessageFormat dayOnlyMessageFormat = new MessageFormat("{0,number,0} day(s)");

    public Date now()
    {
        return new Date();
    }

    public int getDateDifferenceInDays(Date dt1, Date dt2)
    {
        long diff = dt1.getTime() - dt2.getTime();
        // Elapsed milliseconds are divided by 86,400,000 and truncated toward zero, so 36 hours
        // gives 1 and minus 36 hours gives -1; the result is positive when dt1 is later.
        return (int) (diff / (24 * 60 * 60 * 1000));
    }

    public String formatDate(Date date)
    {
        if (date == null)
            return "";
        return dateFormat.format(date);
    }

    public String formatDateMedium(Date date)
    {
        if (date == null)
            return "";
        return mediumDateFormat.format(date);
    }

    public String formatDateTime(Date date)
    {
        if (date == null)
            return "";
        return dateTimeFormat.format(date);
    }

    public String formatDateTime(Date date, boolean showTimeZone)
    {
        if (date == null)
            return "";
        return dateTimeZoneFormat.format(date);
    }

    /**
     * Synchronized on this instance, so concurrent calls take turns using the shared
     * logDateTimeFormat; the other format methods take no such lock.
     */
    public synchronized String formatLogDateTime(Date date)
    {
        if (date == null)
            return "";
        return logDateTimeFormat.format(date);
    }

    public String formatDateTimeShort(Date date)
    {
        if (date == null)
            return "";
        return shortDateTimeFormat.format(date);
    }

    public String formatTime(Date date, boolean withTimezone)
    {
        if (date == null)
            return "";
        return withTimezone ? timeZoneFormat.format(date) : timeFormat.format(date);
    }

    public String formatTime(long ms)
    {
        // Hours are not wrapped at 24: 3,725,000 ms gives 1, 2 and 5, printed as 01:02:05, while
        // 90,000,000 ms prints 25:00:00.
        int hs = (int) (ms / (60 * 60 * 1000L));
        int mins = (int) ((ms / (60 * 1000L)) - (hs * 60));
        int ss = (int) ((ms / (1000L)) - (hs * 60 * 60) - (mins * 60));
        return timeMessageFormat.format(new Integer[] { Integer.valueOf(hs), Integer.valueOf(mins), Integer.valueOf(ss) });
    }

    public String formatDuration(long ms)
    {
        return formatDuration(ms, true);
    }

    public String formatDurationPlain(long ms)
    {
        // Each unit subtracts what the larger units already took: 90,060,000 ms gives 1 day, 25 -
        // 24 = 1 hour and 1501 - 1500 = 1 minute, so the result is 1 day 1 hour 1 min.
        int ds = (int) (ms / (24 * 60 * 60 * 1000L));
        int hs = (int) (ms / (60 * 60 * 1000L)) - ds * 24;
        int mins = (int) ((ms / (60 * 1000L)) - (ds * 24 + hs) * 60);
        // Days and hours appear only when positive, but minutes always do, so 0 ms gives " 0 min";
        // any result without days starts with a space.
        String str = "";
        if (ds > 0)
            str += ds + " day" + (ds > 1 ? "s" : "");
        if (hs > 0)
            str += " " + hs + " hour" + (hs > 1 ? "s" : "");
        str += " " + mins + " min" + (mins > 1 ? "s" : "");
        return str;
    }

    public String formatDuration(long ms, boolean showSeconds)
    {
        int ds = (int) (ms / (24 * 60 * 60 * 1000L));
        int hs = (int) (ms / (60 * 60 * 1000L)) - ds * 24;
        int mins = (int) ((ms / (60 * 1000L)) - (ds * 24 + hs) * 60);
        int ss = (int) ((ms / (1000L)) - ((ds * 24 + hs) * 60 + mins) * 60);
        // Under one day there is no day part, only HH:mm:ss, or HH:mm when seconds are hidden.
        if (ds == 0)
            return showSeconds ? timeMessageFormat.format(new Integer[] { Integer.valueOf(hs), Integer.valueOf(mins), Integer.valueOf(ss) })
                    : shortTimeMessageFormat.format(new Integer[] { Integer.valueOf(hs), Integer.valueOf(mins) });
        // Whole days print alone, so 172,800,000 ms gives 2 day(s) whatever showSeconds says; the
        // test includes seconds even when they are hidden, so 2 days and 30 seconds without
        // seconds gives 2 day(s) 00:00.
        if (hs == 0 && mins == 0 && ss == 0)
            return dayOnlyMessageFormat.format(new Integer[] { Integer.valueOf(ds) });
        return showSeconds ? dayTimeMessageFormat
                .format(new Integer[] { Integer.valueOf(ds), Integer.valueOf(hs), Integer.valueOf(mins), Integer.valueOf(ss) })
                : dayShortTimeMessageFormat.format(new Integer[] { Integer.valueOf(ds), Integer.valueOf(hs), Integer.valueOf(mins) });
    }

    public static int computeDaysDiff(Date start, Date end)
    {
        // Both calendars use the default time zone and locale, so the day of year, and thus the
        // count, depends on them; the time of day plays no part.
        GregorianCalendar gs = new GregorianCalendar();
        GregorianCalendar ge = new GregorianCalendar();
        gs.setTime(start);
        ge.setTime(end);
        int ds = 0;
        int diffYears = ge.get(Calendar.YEAR) - gs.get(Calendar.YEAR);
        int startDay = gs.get(Calendar.DAY_OF_YEAR);
        int endDay = ge.get(Calendar.DAY_OF_YEAR);
        // Within one year the result is the gap between the two days of the year, which is
        // negative when end falls earlier in that year.
        if (diffYears == 0)
        {
            ds = endDay - startDay;
        } else
        {
            // Compute diff to last year day.
            ds = gs.getActualMaximum(Calendar.DAY_OF_YEAR) - startDay;
            // Count number of days so far.
            ds += endDay;
            // Take another year aside and accumulate the number of days.
            gs.set(gs.get(Calendar.YEAR), 0, 1);
            // After gs is anchored at January 1, each step adds the length of one full year in
            // between, 365 or 366: a start on day 365 of a 365-day year and an end on day 2 two
            // years later, across one 366-day year, gives 0 + 2 + 366 = 368.
            for (int y = 1; y < diffYears; y++)
            {
                gs.add(Calendar.YEAR, 1);
                ds += gs.getActualMaximum(Calendar.DAY_OF_YEAR);
            }
        }
        return ds;
    }
}
