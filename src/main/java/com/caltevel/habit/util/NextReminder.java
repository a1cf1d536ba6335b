/*
 * Schedules a habit's reminder a fixed number of days from today by taking today's date at the
 * habit's reminder time and adding the habit's interval in days. A reminder time of 07:30 with an
 * interval of 2 fires at 07:30 two days from today.
 */
package com.caltevel.habit.util;

import android.content.Context;

import com.caltevel.habit.model.Habit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NextReminder extends Reminder {

    public NextReminder(Context context, Habit habit) {
        super(context, habit);
    }

    @Override
    protected long getTime() {
        Calendar calendar = Calendar.getInstance();
        try {
            Date time = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(Utils.getFormatToday() + " " + mHabit.getRemindTime());
            calendar.setTime(time);
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparsable reminder time falls back to 09:00 today, and the interval is still
            // added below.
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, 9);
            calendar.set(Calendar.MINUTE, 0);
        }

        calendar.add(Calendar.DATE, mHabit.getInterval());

        return calendar.getTimeInMillis();
    }
}
