/*
 * Formats dates, times and millisecond durations as display strings, and counts days between
 * dates. Each instance holds its own SimpleDateFormat and MessageFormat objects, so the format
 * methods share that state; only formatShortDateTime is synchronized. The date formatters return
 * an empty string for a null date. The duration methods split a millisecond count into days,
 * hours, minutes and seconds before filling a message pattern.
 */
package com.ixroren.mqc.util;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Date and duration formatting helpers.
 *
 */
public final class DateFormats
{
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
    private SimpleDateFormat zonedDateTimeFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss.SSS zzz");
    private SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("dd-MMM HH:mm:ss.SSS");
    private SimpleDateFormat slashDateTimeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    private SimpleDateFormat slashDateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private SimpleDateFormat spacedDateFormat = new SimpleDateFormat("dd MMM yyyy");

    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private SimpleDateFormat zonedTimeFormat = new SimpleDateFormat("HH:mm:ss.SSS zzz");

    private MessageFormat clockFormat = new MessageFormat("{0,number,00}:{1,number,00}:{2,number,00}");
    private MessageFormat shortClockFormat = new MessageFormat("{0,number,00}:{1,number,00}");
    private MessageFormat elapsedFormat = new MessageFormat("{0,number,0} day(s) {1,number,00}:{2,number,00}:{3,number,00}");
    private MessageFormat elapsedShortFormat = new MessageFormat("{0,number,0} day(s) {1,number,00}:{2,number,00}");
    private MessageFormat elapsedDaysFormat = new MessageFormat("{0,number,0} day(s)");


    private static Date now()
    {
        return new Date();
    }

    /**
     * Days between two dates
     */
    private static int daysBetween(Date first, Date second)
    {
        // Subtracts second from first, so the result is negative when first is earlier, and
        // integer division drops any part day: 36 hours gives 1.
        return (int) ( (first.getTime() - second.getTime()) / (1000 * 60 * 60 * 24) );
    }

    private String formatSlashDate(Date source)
    {
        if(source == null)
        {
            return "";
        }

        return slashDateFormat.format(source);
    }


    private String formatSpacedDate(Date source)
    {
        if(source == null)
        {
            return "";
        }

        return spacedDateFormat.format(source);
    }

    private String formatDateTime(Date source)
    {
        if(source == null)
        {
            return "";
        }

        return dateTimeFormat.format(source);
    }

    private String formatZonedDateTime(Date source)
    {
        if(source == null)
        {
            return "";
        }

        return zonedDateTimeFormat.format(source);
    }


    /**
     * Synchronized because SimpleDateFormat keeps mutable state and this formatter is shared by
     * every caller of the instance.
     */
    synchronized public final String formatShortDateTime(Date source)
    {
        if(source == null)
        {
            return "";
        }

        return shortDateTimeFormat.format(source);
    }


    private String formatSlashDateTime(Date source)
    {
        if(source == null)
        {
            return "";
        }

        return slashDateTimeFormat.format(source);
    }


    private String formatTimeOfDay(Date source, boolean addZone)
    {
        if(source == null)
        {
            return "";
        }

        if(addZone)
        {
            return zonedTimeFormat.format(source);
        }
        else
        {
            return timeFormat.format(source);
        }
    }

    private String formatClock(long milliseconds)
    {
        // Hours are not wrapped at 24: 90,061,000 ms gives 25, 1 and 1, shown as "25:01:01".
        int  hours = (int) (milliseconds/3600000);
        int  minutes = (int) (milliseconds/60000)-(hours*60);
        int  seconds = (int) (milliseconds/1000)-(hours*60*60)-(minutes*60);
        return clockFormat.format(new Integer[]{new Integer(hours), new Integer(minutes), new Integer(seconds)});
    }


    private String formatElapsed(long milliseconds)
    {
        // Each unit subtracts the larger units already taken out, so 90,061,000 ms gives 1 day, 1
        // hour, 1 minute and 1 second.
        int  days = (int) (milliseconds/86400000);
        int  hours = (int) (milliseconds/3600000)-(days*24);
        int  minutes = (int) (milliseconds/60000)-(days*24+hours)*60;
        int  seconds = (int) (milliseconds/1000)-((days*24+hours)*60+minutes)*60;
        // Under a day only the clock is shown, and a whole number of days such as 86,400,000 ms
        // shows just "1 day(s)". Anything else shows both, as in "1 day(s) 01:01:01".
        if (days == 0)
        {
            return clockFormat.format(new Integer[]{new Integer(hours), new Integer(minutes), new Integer(seconds)});
        }
        else if (hours == 0 && minutes == 0 && seconds == 0)
        {
            return elapsedDaysFormat.format(new Integer[]{new Integer(days)});
        }

        return elapsedFormat.format(new Integer[]{new Integer(days), new Integer(hours), new Integer(minutes), new Integer(seconds)});
    }

    /**
     * Seconds are dropped, and minutes are always appended even when zero. 90,061,000 ms gives "1
     * day 1 hour 1 min". 3,600,000 ms gives " 1 hour 0 min" with a leading space, because the
     * hours part starts with a space even when no days come before it.
     */
    private static String describeDuration(long milliseconds)
    {
        int days = (int) (milliseconds/86400000);
        int hours = (int) (milliseconds/3600000)-(days*24);
        int minutes = (int) (milliseconds/60000)-(((days*24)+hours)*60);

        String duration = "";
        if( days > 0 )
        {
            duration += days + " day" + (days > 1 ? "s" : "");
        }
        if( hours > 0 )
        {
            duration += " " + hours + " hour" + (hours > 1 ? "s" : "");
        }
        duration +=  " " + minutes + " min" + (minutes > 1 ? "s" : "");

        return duration;
    }


    /**
     * Splits the count the same way as formatElapsed and picks the same three outcomes: clock only
     * under a day, days only on an exact day boundary, or both.
     */
    private String formatElapsedDays(long milliseconds, boolean showTime)
    {
        int  days = (int) (milliseconds/86400000);
        int  hours = (int) (milliseconds/3600000)-(days*24);
        int  minutes = (int) (milliseconds/60000)-(((days*24)+hours)*60);
        int seconds = (int) (milliseconds/1000)-(((days*24)+hours)*60+minutes)*60;
        if( days == 0)
        {
            return clockFormat.format(new Integer[]{new Integer(hours), new Integer(minutes), new Integer(seconds)});
        }
        else if (hours == 0 && minutes == 0 && seconds == 0)
        {
            return elapsedDaysFormat.format(new Integer[]{new Integer(days)});
        }

        return elapsedFormat.format(new Integer[]{new Integer(days), new Integer(hours), new Integer(minutes), new Integer(seconds)});
    }

    /**
     * Day difference of two dates.
     */
    private static int calendarDaysBetween(Date start, Date end)
    {
        int difference = 0;

        GregorianCalendar from = new GregorianCalendar();
        GregorianCalendar to = new GregorianCalendar();
        from.setTime(start);
        to.setTime(end);

        // Counts calendar days in the default time zone rather than elapsed hours, so within one
        // year two instants minutes apart across midnight differ by one.
        int yearDelta = to.get(Calendar.YEAR) - from.get(Calendar.YEAR);
        int firstDay = from.get(Calendar.DAY_OF_YEAR);
        int secondDay = to.get(Calendar.DAY_OF_YEAR);

        if(yearDelta == 0)
        {
            // Within one year the day-of-year numbers are subtracted, so an end before the start
            // gives a negative count.
            difference = secondDay - firstDay;
        }
        else
        {
            // Across years, this counts from the start day up to getMaximum(DAY_OF_YEAR) and adds
            // the end day-of-year. It then adds getMaximum once for each full year between the
            // two.
            int daysinYear = from.getMaximum(Calendar.DAY_OF_YEAR) - firstDay;
            difference = daysinYear + secondDay;
            from.set(from.get(Calendar.YEAR), 0, 1);
            int year = 1;
            while(year < yearDelta)
            {
                from.add(Calendar.YEAR, 1);
                difference += from.getMaximum(Calendar.DAY_OF_YEAR);
                year += 1;
            }
        }

        return difference;
    }



}
