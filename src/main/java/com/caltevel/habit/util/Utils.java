/*
 * Static helpers for yyyy-MM-dd formatting, parsing and checking, whole-day spans between dates,
 * string checks, toasts, intents and percent formatting.
 */
package com.caltevel.habit.util;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils {

    public static Intent intent(Context context, Class c) {
        return new Intent(context, c);
    }

    /**
     * A parse failure is logged and the current date and time is returned, so this never returns
     * null.
     */
    public static Date parseDate(String dateStr) {
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd").parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }
        return date;
    }

    /**
     * Returns the days from start to end, negative when end comes first; the 1st and the 4th of
     * the same month give 3. If either string fails to parse, the result is -1.
     */
    public static int interval(String start, String end) {
        int interval;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            cal.setTime(sdf.parse(start));
            long time1 = cal.getTimeInMillis();
            cal.setTime(sdf.parse(end));
            long time2 = cal.getTimeInMillis();

            // Both times are midnights, so the span is whole days but for a daylight-saving shift
            // of an hour, which rounding to the nearest day takes out.
            interval = (int) Math.round((time2 - time1) / (1000.0 * 3600 * 24));
        } catch (ParseException e) {
            e.printStackTrace();
            interval = -1;
        }

        return interval;
    }

    public static Toast toast(Context context, String text) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static boolean valid(String str) {
        return str != null && !str.equals("");
    }

    /**
     * parseInt rejects values outside the int range and any whitespace, so these return false.
     */
    public static boolean isInteger(String str) {
        boolean flag = false;
        if (valid(str)) {
            try {
                Integer.parseInt(str);
                flag = true;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    public static String getFormatToday() {
        return DateFormat.format("yyyy-MM-dd", new Date()).toString();
    }

    public static String format(Date date) {
        return DateFormat.format("yyyy-MM-dd", date).toString();
    }

    /**
     * SimpleDateFormat parses leniently and stops after a matching prefix, so a month of 13 or
     * trailing text after the date still returns true.
     */
    public static boolean isDatePattern(String date) {
        boolean result = true;
        try {
            if (valid(date)) {
                new SimpleDateFormat("yyyy-MM-dd").parse(date);
            } else {
                result = false;
            }
        } catch (ParseException e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Unlike parseDate, a parse failure here returns null, so callers must check for it.
     */
    public static Date parse(String date) {
        Date result = null;
        try {
            result = new SimpleDateFormat("yyyy-MM-dd").parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatDouble(double num) {
        // The percent pattern multiplies by 100 and rounds half-even to a whole number, so 0.256
        // gives 26%.
        return new DecimalFormat("#%").format(num);
    }
    public static void main(String[] args) {
        // One in thirty thousand is well under half a percent, so this prints 0%.
        System.out.println(formatDouble(1.0 / 30000));
    }

}
