/*
 * Formats times with a new SimpleDateFormat on each call, so no formatter is shared between
 * threads.
 */
package com.example.administrator.mfxd.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeTools {
    public static final String FORMAT_A = "yyyy-MM-dd";
    public static String normalizeMonthDayTime(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
        String formatted = "";
        try {
            // Parsing and re-formatting with one pattern pads single-digit fields to two digits;
            // text that fails to parse yields an empty string.
            Date date = sdf.parse(time);
            formatted = sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            formatted = "";
        }
        return formatted;
    }

    public static String formatTimestamp(long time, String formatStr) {
        // Uses the device's default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        Date d = new Date(time);
        return sdf.format(d);
    }


}
