/*
 * Handles a reminder broadcast for one habit. It looks the habit up by the habitId extra, posts a
 * notification carrying the habit's name, and schedules the following reminder through
 * NextReminder.
 */
package com.caltevel.habit;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.support.v7.app.NotificationCompat;

import com.caltevel.habit.dao.HabitSqliteDao;
import com.caltevel.habit.model.Habit;
import com.caltevel.habit.util.NextReminder;

public class RemindReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra yields -1. When no habit is found, or the habit is expired, nothing is
        // posted and no next reminder is set, so the chain of reminders for it stops.
        long habitId = intent.getLongExtra("habitId", -1);
        Habit habit = HabitSqliteDao.getInstance(context).get(habitId);
        if (null != habit && !habit.isExpired()) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            builder.setSmallIcon(R.drawable.ntification_icon);
            builder.setContentTitle(context.getString(R.string.app_name));
            builder.setContentText(habit.getName());
            builder.setAutoCancel(true);
            builder.setColor(context.getResources().getColor(R.color.green4));
            // Sound is on unless the pref_sound setting has been turned off.
            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_sound", true)) {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The habit id, cast to int, is the notification id, so a new reminder for the same
            // habit replaces its earlier notification.
            notificationManager.notify((int) habit.getId(), builder.build());
            new NextReminder(context, habit).set();
        }

    }
}
