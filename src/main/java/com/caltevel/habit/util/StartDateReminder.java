package com.caltevel.habit.util;

import android.content.Context;

import com.caltevel.habit.model.Habit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Fires on the habit's start date at its reminder time, or interval days later when that time has
 * passed; it is used when the start date is today or later.
 */
public class StartDateReminder extends Reminder {

    public StartDateReminder(Context context, Habit habit) {
        super(context, habit);
    }

    @Override
    protected long getTime() {
        Calendar calendar = Calendar.getInstance();
        try {
            // Both strings must join into yyyy-MM-dd HH:mm. If they don't, the alarm falls back to
            // 09:00 today.
            Date time = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(mHabit.getStartDate() + " " + mHabit.getRemindTime());
            calendar.setTime(time);
            // A habit that starts today after its reminder time is reminded on its next due day.
            if (calendar.before(Calendar.getInstance())) {
                calendar.add(Calendar.DATE, mHabit.getInterval());
            }
        } catch (ParseException e) {
            e.printStackTrace();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, 9);
            calendar.set(Calendar.MINUTE, 0);
        }

        return calendar.getTimeInMillis();
    }
}
