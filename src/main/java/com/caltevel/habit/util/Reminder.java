/*
 * Base for one habit's reminder alarm: the constructor builds a broadcast PendingIntent to
 * RemindReceiver carrying the habit id, set() takes the time from the subclass's getTime() and
 * registers a wake-up alarm, and cancel() removes that alarm.
 */
package com.caltevel.habit.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.caltevel.habit.RemindReceiver;
import com.caltevel.habit.model.Habit;

public abstract class Reminder {

    protected Habit mHabit;
    private AlarmManager mAlarmManager;
    private PendingIntent pendingIntent;

    public Reminder(Context context, Habit habit) {
        this.mHabit = habit;
        this.mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The id serves as the request code, so each habit has its own PendingIntent and setting
        // it again replaces the habit's earlier alarm.
        int requestCode = (int) habit.getId();
        Intent intent = new Intent(context, RemindReceiver.class);
        intent.putExtra("habitId", habit.getId());
        pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);
    }

    public void set() {
        long time = getTime();

        // From KitKat on, set() may deliver late, so setExact keeps the exact time.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // RTC_WAKEUP wakes a sleeping device, so the reminder is delivered on time.
            mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else {
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }

    }

    public void cancel() {
        mAlarmManager.cancel(pendingIntent);
    }

    protected abstract long getTime();
}
