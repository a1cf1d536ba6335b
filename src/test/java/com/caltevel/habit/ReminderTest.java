/*
 * Exercises RemindManager's alarms end to end: when setReminder schedules, what type the alarm is,
 * and what firing it through the receiver produces. The checks cover the notification and its
 * sound flag, the next alarm it sets, and the cases that leave nothing scheduled. setAndPeek
 * schedules an alarm and returns the earliest trigger time; fireNext fires that alarm and idles so
 * the receiver's work has run before the checks.
 */
package com.caltevel.habit;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;

import com.caltevel.habit.dao.HabitSqliteDao;
import com.caltevel.habit.model.Habit;
import com.caltevel.habit.util.RemindManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReminderTest extends AppTestBase {

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private long setAndPeek(Habit habit) {
        new RemindManager(context).setReminder(habit);
        return alarms().peekNextScheduledAlarm().triggerAtTime;
    }

    private void fireNext() {
        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        alarms().fireAlarm(alarm);
        idle();
    }

    /** The alarm reaches RemindReceiver: a notification, then the next alarm interval days later. */
    @Test
    public void alarmNotifiesAndSetsNextReminder() {
        // Started 2 days ago, every 3 days: the next due day is tomorrow.
        Habit habit = saveHabit("晨跑", daysAgo(2), 3, 30, "08:30");
        assertEquals(at(1, 8, 30), setAndPeek(habit));
        // RTC_WAKEUP uses wall-clock time and wakes the device.
        assertEquals(AlarmManager.RTC_WAKEUP, alarms().peekNextScheduledAlarm().type);

        fireNext();
        assertEquals(1, notifications().size());
        Notification n = notifications().get(0);
        assertEquals("晨跑", shadowOf(n).getContentText().toString());
        assertTrue((n.defaults & Notification.DEFAULT_SOUND) != 0);
        // The fired alarm is used up, and exactly one new alarm replaces it.
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(at(3, 8, 30), alarms().peekNextScheduledAlarm().triggerAtTime);

        // With pref_sound set to false, the next notification omits DEFAULT_SOUND.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_sound", false).commit();
        fireNext();
        assertEquals(0, notifications().get(0).defaults & Notification.DEFAULT_SOUND);
    }

    /** TodayReminder (start before today) or StartDateReminder (start today or later); expired or deleted: nothing. */
    @Test
    public void reminderDayRulesAndDeadEnds() {
        RemindManager manager = new RemindManager(context);
        Habit due = saveHabit("读书", daysAgo(4), 2, 30, "21:05");
        // This habit started four days ago with interval 2, which puts it under the before-today
        // rule.
        assertEquals(dueAt(2, 21, 5), setAndPeek(due));
        manager.cancelReminder(due);
        // daysAgo(-5) is five days ahead, so the alarm goes off at 22:00 on the start day.
        Habit future = saveHabit("早睡", daysAgo(-5), 1, 30, "22:00");
        assertEquals(at(5, 22, 0), setAndPeek(future));
        manager.cancelReminder(future);
        Habit noRemind = saveHabit("喝水", daysAgo(1), 1, 30, null);
        // A habit without a reminder time schedules no alarm.
        manager.setReminder(noRemind);
        assertNull(alarms().peekNextScheduledAlarm());

        // Last due day was yesterday (offset 4 of 0..4 with target 3, interval 2): expired.
        Habit expired = saveHabit("跳绳", daysAgo(5), 2, 3, "07:00");
        // This alarm is set and then fired; because the habit has expired, the firing produces no
        // notification and no next alarm.
        setAndPeek(expired);
        fireNext();
        Habit deleted = saveHabit("背单词", daysAgo(1), 1, 30, "07:00");
        setAndPeek(deleted);
        // The habit is deleted before its alarm fires, so the receiver finds nothing to notify
        // about.
        HabitSqliteDao.getInstance(context).delete(deleted.getId());
        fireNext();
        // Neither firing notified, and neither left an alarm scheduled.
        assertEquals(0, notifications().size());
        assertNull(alarms().peekNextScheduledAlarm());
    }
}
