package com.caltevel.habit.util;

import android.content.Context;

import com.caltevel.habit.model.Habit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Fires at the reminder time on the next due day from today whose time is still ahead; due days
 * fall every interval days after the start date.
 */
public class TodayReminder extends Reminder {

    public TodayReminder(Context context, Habit habit) {
        super(context, habit);
    }

    @Override
    protected long getTime() {
        Calendar calendar = Calendar.getInstance();

        try {
            String today = Utils.getFormatToday();

            // interval returns -1 when a date fails to parse, so space <= 0 leaves the alarm on
            // today.
            int space = Utils.interval(mHabit.getStartDate(), today);

            Date time = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(today + " " + mHabit.getRemindTime());
            calendar.setTime(time);

            // Example: started 10 days ago with interval 3 gives 10 % 3 = 1, so the alarm moves 3
            // - 1 = 2 days ahead. An interval of 0 throws ArithmeticException, which this catch
            // does not handle.
            if (space > 0) { // 如果开始日期小于当前时间

                //余数为0说明今天正好是提醒日，否则推到下一个提醒日
                int remainder = space % mHabit.getInterval();
                if (remainder != 0) {
                    int offset = mHabit.getInterval() - remainder;
                    calendar.add(Calendar.DATE, offset);
                } else if (calendar.before(Calendar.getInstance())) {
                    // Today's reminder time has passed, so the next due day is interval days on.
                    calendar.add(Calendar.DATE, mHabit.getInterval());
                }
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
