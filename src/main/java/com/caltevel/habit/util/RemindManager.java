/*
 * Sets and cancels the alarms of stored habits, either for one habit or for each habit the DAO
 * lists. Habits that started before today get a TodayReminder, which aligns the alarm with the
 * interval cycle, and the rest get a StartDateReminder. Every cancel goes through TodayReminder,
 * which works because a Reminder's pending intent depends only on the habit id, not on the
 * subclass that set it.
 */
package com.caltevel.habit.util;

import android.content.Context;

import com.caltevel.habit.dao.HabitDao;
import com.caltevel.habit.dao.HabitSqliteDao;
import com.caltevel.habit.model.Habit;

import java.util.List;

public class RemindManager {

    private Context mContext;
    private HabitDao habitDao;

    public RemindManager(Context context) {
        this.mContext = context;
        habitDao = HabitSqliteDao.getInstance(context);
    }

    public void setAllReminder() {
        List<Habit> list = habitDao.list();
        for (Habit habit : list) {
            if (habit.getRemind() == 1 && !habit.isExpired()) {
                // Dates are zero-padded yyyy-MM-dd strings, so string order matches date order.
                if (habit.getStartDate().compareTo(Utils.getFormatToday()) < 0) {
                    new TodayReminder(mContext, habit).set();
                } else {
                    new StartDateReminder(mContext, habit).set();
                }
            }
        }
    }

    public void cancelAllReminder() {
        List<Habit> list = habitDao.list();
        for (Habit habit : list) {
            new TodayReminder(mContext, habit).cancel();
        }

    }

    public void cancelExpiredReminder() {
        List<Habit> list = habitDao.list();
        for (Habit habit : list) {
            if (habit.isExpired()) {
                new TodayReminder(mContext, habit).cancel();
            }
        }
    }


    public void setReminder(Habit habit) {
        if (habit.getRemind() == 1) {
            if (habit.getStartDate().compareTo(Utils.getFormatToday()) < 0) {
                new TodayReminder(mContext, habit).set();
            } else {
                new StartDateReminder(mContext, habit).set();
            }
        }
    }

    public void cancelReminder(Habit habit) {
        new TodayReminder(mContext, habit).cancel();
    }
}
