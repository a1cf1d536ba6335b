/*
 * Robolectric base for the app's tests. Each test gets the application context and starts and ends
 * with no cached DAOs, database or habit list, and AsyncTasks run on the calling thread. Helpers
 * build dates and alarm times relative to now, read text views, and insert habits and records
 * through the real DAOs.
 */
package com.caltevel.habit;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;


import com.caltevel.habit.dao.DBManager;
import com.caltevel.habit.dao.DataCache;
import com.caltevel.habit.dao.HabitSqliteDao;
import com.caltevel.habit.dao.MottoSqliteDao;
import com.caltevel.habit.dao.RecordSqliteDao;
import com.caltevel.habit.model.Habit;
import com.caltevel.habit.model.Record;
import com.caltevel.habit.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up: the DAOs, DBManager and DataCache are static singletons, so each test starts
 * them anew on its own application; AsyncTasks run on the calling thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Context context;

    @Before
    public void setUpApp() {
        context = RuntimeEnvironment.getApplication();
        resetSingletons();
        // Task background work then runs directly on the calling thread instead of on a pool
        // thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDownApp() {
        DBManager.closeDB();
        resetSingletons();
    }

    private static void resetSingletons() {
        // Each DAO class keeps its instance in a static field named dao. Clearing it by that name
        // makes the next getInstance build a new one for the current context.
        for (Class<?> c : new Class<?>[]{HabitSqliteDao.class, RecordSqliteDao.class, MottoSqliteDao.class}) {
            ReflectionHelpers.setStaticField(c, "dao", null);
        }
        DBManager.closeDB();
        // Dropping the cached habit list keeps habits loaded in an earlier test from showing up in
        // this one.
        DataCache.getInstance().scrap("habitList");
    }

    protected static void idle() {
        // Runs every task queued on the main looper, so posted results reach the views before the
        // test checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The date n days before today (negative n: after), as yyyy-MM-dd. */
    protected static String daysAgo(int n) {
        Calendar c = Calendar.getInstance();
        // With n = 3 the calendar moves back three days, and n = -1 gives tomorrow.
        c.add(Calendar.DATE, -n);
        return Utils.format(c.getTime());
    }

    /** Today plus the given days, at hour:minute. */
    protected static long at(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        // Zeroing seconds and milliseconds makes two calls for the same day and minute return
        // equal values.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Today at hour:minute on a due day, or interval days later once that time has passed. */
    protected static long dueAt(int interval, int hour, int minute) {
        long today = at(0, hour, minute);
        // Only a time strictly later than now counts as today. At interval 2 with 08:00 already
        // past, the result is 08:00 two days ahead.
        return today > Calendar.getInstance().getTimeInMillis() ? today : at(interval, hour, minute);
    }

    protected ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected Habit saveHabit(String name, String startDate, int interval, int target, String remindTime) {
        Habit habit = new Habit();
        habit.setName(name);
        habit.setStartDate(startDate);
        habit.setInterval(interval);
        habit.setTarget(target);
        // A null remind time means the reminder is off, and an empty string is stored in place of
        // null.
        habit.setRemind(remindTime == null ? 0 : 1);
        habit.setRemindTime(remindTime == null ? "" : remindTime);
        // The id returned by save is written back, so the caller can look the habit up or attach
        // records to it.
        habit.setId(HabitSqliteDao.getInstance(context).save(habit));
        return habit;
    }

    protected long saveRecord(long habitId, String date) {
        Record record = new Record();
        record.setHabitId(habitId);
        record.setDate(date);
        record.setState(1);
        // Returns the new record's id. State 1 matches what the list screen saves for a done day.
        return RecordSqliteDao.getInstance(context).save(record);
    }
}
