/*
 * Builds SimpleDateFormat patterns for dates and times that follow the default locale's short
 * formats. The constructor formats a fixed template date with the locale's short time and date
 * formats. It then locates the template's known numbers to infer the clock style, the date order
 * and both separators. Each getter assembles a fresh pattern from those fields, so a setter only
 * affects formats obtained after it is called.
 */
package com.fenbefen.client.gui.comp;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Creates date and time formats that follow the conventions of the default
 * locale unless overridden through the setters.
 */

public class DateFormatFactory {
    /** All date components in the order dd, mm, yy */
    public static final int DATE_ORDER_DDMMYY = 0;

    /** All date components in the order mm, dd, yy */
    public static final int DATE_ORDER_MMDDYY = 1;

    /** All date components in the order yy, mm, dd */
    public static final int DATE_ORDER_YYMMDD = 2;

    /** Time is expressed using a 12-hour clock */
    public static final int TIME_STYLE_12H = 0;

    /** Time is expressed using a 24-hour clock */
    public static final int TIME_STYLE_24H = 1;

    /**
     * Starting values: the constructor always replaces both separators and the date order, but
     * switches timeStyle only when it detects a 12-hour clock. The am/pm strings stay null until
     * they are set.
     */
    private int dateOrder = DATE_ORDER_DDMMYY;
    private String dateSeparator = "-";
    private int timeStyle = TIME_STYLE_24H;
    private String timeSeparator = ":";
    private String pmString = null;
    private String amString = null;

    /**
     * Build this object.
     */
    public DateFormatFactory () {

        Calendar calendar = Calendar.getInstance();

        // 22:45:21 on 9th July 1983 is used as the template date
        calendar.set (1983, Calendar.JULY, 9, 22, 45, 21);
        Date date = calendar.getTime();
        DateFormat d = DateFormat.getTimeInstance (DateFormat.SHORT);
        String s = d.format (date);
        // Finding 22 means a 24-hour clock, so timeStyle keeps its 24-hour default.
        int hourPos = s.indexOf ("22");

        if (hourPos == -1) {
            this.timeStyle = TIME_STYLE_12H;
            // A 12-hour clock prints hour 22 as 10, for example "10:45 PM".
            hourPos = s.indexOf ("10");
        }

        int minutePos = s.indexOf ("45");
        // The separator is whatever lies between the two hour digits and the minute digits. In
        // "22:45", hourPos 0 and minutePos 3 give ":"; the separator may be longer than one
        // character.
        this.timeSeparator = s.substring (hourPos + 2, minutePos);

        d = DateFormat.getDateInstance (DateFormat.SHORT);
        s = d.format (date);
        // Day 9, month 7 and year 83 are each located by their first occurrence in the short date
        // text.
        int dayPos = s.indexOf ("9");
        int monthPos = s.indexOf ("7");
        int yearPos = s.indexOf ("83");

        // For "7/9/83", monthPos 0, dayPos 2 and yearPos 4 give MMDDYY. For "09.07.83", dayPos 1,
        // monthPos 4 and yearPos 6 give DDMMYY. Only a year placed before the month gives YYMMDD.
        if (yearPos < monthPos) {
            this.dateOrder = DATE_ORDER_YYMMDD;
        } else if (monthPos < dayPos) {
            this.dateOrder = DATE_ORDER_MMDDYY;
        } else {
            this.dateOrder = DATE_ORDER_DDMMYY;
        }

        // Unlike the time separator, exactly one character after the month digit is taken, for
        // example "." for "09.07.83".
        this.dateSeparator = s.substring (monthPos + 1, monthPos + 2);
    }

    /**
     * Append hours, minutes and optionally seconds to the string buffer.
     *
     * @param buf the string buffer
     * @param withSeconds true if seconds are to be included
     */
    private void appendTime (StringBuffer buf, boolean withSeconds) {
        // Yields "HH:mm" or "HH:mm:ss" on a 24-hour clock and "hh:mm a" or "hh:mm:ss a" on a
        // 12-hour one, with timeSeparator in place of ":". Any timeStyle other than TIME_STYLE_12H
        // is treated as 24-hour.
        if (timeStyle == TIME_STYLE_12H) {
            buf.append ("hh");
        } else {
            buf.append ("HH");
        }

        buf.append (timeSeparator);
        buf.append ("mm");

        if (withSeconds) {
            buf.append (timeSeparator);
            buf.append ("ss");
        }

        if (timeStyle == TIME_STYLE_12H) {
            buf.append (" a");
        }
    }

    public DateFormat getHoursMinutes() {

        StringBuffer format = new StringBuffer (15);
        appendTime (format, false);

        SimpleDateFormat sdf = new SimpleDateFormat (format.toString());

        // The am/pm texts are replaced only when both are set. getDateFormatSymbols returns a
        // copy, so the changed symbols must be set back on the format.
        if (this.amString != null && this.pmString != null) {
            DateFormatSymbols dfs = sdf.getDateFormatSymbols();
            String [] dfList = {this.amString, this.pmString};
            dfs.setAmPmStrings (dfList);
            sdf.setDateFormatSymbols (dfs);
        }

        return sdf;
    }

    public DateFormat getHoursMinutesSeconds() {

        StringBuffer format = new StringBuffer (20);
        appendTime (format, true);

        SimpleDateFormat sdf = new SimpleDateFormat (format.toString());

        if (this.amString != null && this.pmString != null) {
            DateFormatSymbols dfs = sdf.getDateFormatSymbols();
            String [] dfList = {this.amString, this.pmString};
            dfs.setAmPmStrings (dfList);
            sdf.setDateFormatSymbols (dfs);
        }

        return sdf;
    }

    public DateFormat getMonthDay() {
        StringBuffer format = new StringBuffer (8);

        // Every order other than DDMMYY, YYMMDD included, puts the month first.
        if (this.dateOrder == DATE_ORDER_DDMMYY) {
            format.append ("dd");
            format.append (this.dateSeparator);
            format.append ("MM");
        } else {
            format.append ("MM");
            format.append (this.dateSeparator);
            format.append ("dd");
        }

        return new SimpleDateFormat (format.toString());
    }

    public DateFormat getMonthDayShortYear() {
        StringBuffer format = new StringBuffer (10);

        appendShortYearDate (format);

        return new SimpleDateFormat (format.toString());
    }

    public DateFormat getMonthDayLongYear() {
        StringBuffer format = new StringBuffer (12);

        appendLongYearDate (format);

        return new SimpleDateFormat (format.toString());
    }

    private void appendShortYearDate (StringBuffer buf) {

        // YYMMDD puts the year first and then month and day, giving "yy-MM-dd"; every other order
        // appends the year, giving for example "dd-MM-yy".
        if (this.dateOrder == DATE_ORDER_YYMMDD) {
            buf.append ("yy");
            buf.append (this.dateSeparator);
            appendDate (buf);
        } else {
            appendDate (buf);
            buf.append (this.dateSeparator);
            buf.append ("yy");
        }
    }

    private void appendLongYearDate (StringBuffer buf) {

        if (this.dateOrder == DATE_ORDER_YYMMDD) {
            buf.append ("yyyy");
            buf.append (this.dateSeparator);
            appendDate (buf);
        } else {
            appendDate (buf);
            buf.append (this.dateSeparator);
            buf.append ("yyyy");
        }
    }

    /**
     * With the default fields this gives "dd-MM-yyyy HH:mm"; the am/pm overrides are not applied
     * to this format.
     */
    public DateFormat getDateTimeLongYear () {

        StringBuffer format = new StringBuffer (20);

        appendLongYearDate (format);

        format.append (' ');
        appendTime (format, false);

        return new SimpleDateFormat (format.toString());
    }

    public DateFormat getDay () {
        return new SimpleDateFormat ("dd");
    }

    public DateFormat getMonth () {
        return new SimpleDateFormat ("MM");
    }

    public DateFormat getShortYear () {
        return new SimpleDateFormat ("yy");
    }

    public DateFormat getLongYear () {
        return new SimpleDateFormat ("yyyy");
    }

    /**
     * The value is not validated: anything outside the DATE_ORDER constants behaves like MMDDYY in
     * every pattern.
     */
    public void setDateOrder (int dateOrder) {
        this.dateOrder = dateOrder;
    }

    public void setDateSeparator (String dateSeparator) {
        this.dateSeparator = dateSeparator;
    }

    public void setTimeStyle (int timeStyle) {
        this.timeStyle = timeStyle;
    }

    public void setTimeSeparator (String timeSeparator) {
        this.timeSeparator = timeSeparator;
    }

    public void setAmString (String amString) {
        this.amString = amString;
    }

    public void setPmString (String pmString) {
        this.pmString = pmString;
    }

    private void appendDate (StringBuffer buf) {

        if (this.dateOrder == DATE_ORDER_DDMMYY) {
            buf.append ("dd");
            buf.append (this.dateSeparator);
            buf.append ("MM");
        } else {
            buf.append ("MM");
            buf.append (this.dateSeparator);
            buf.append ("dd");
        }
    }
}
