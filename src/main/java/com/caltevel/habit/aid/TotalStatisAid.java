/*
 * Gathers overall statistics once, in the constructor, from the habit and record DAOs, and serves
 * them through getters. The sums of targets and passed days, and the earliest start date, are
 * taken over the habits. Averages and percentages are computed on each call from these cached
 * numbers. getShouldReal builds 21 days of chart data by pairing, for each day, the number of
 * habits active that day with the records counted for it.
 */
package com.caltevel.habit.aid;

import android.content.Context;
import android.text.format.DateFormat;

import com.caltevel.habit.dao.HabitDao;
import com.caltevel.habit.dao.HabitSqliteDao;
import com.caltevel.habit.dao.RecordDao;
import com.caltevel.habit.dao.RecordSqliteDao;
import com.caltevel.habit.model.Habit;
import com.caltevel.habit.util.Utils;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 全站统计辅助类
 */
public class TotalStatisAid {
    private List<Habit> habits;
    private Map<String, Integer> recentTwentyDayCount;
    private int totalRecord;
    private int longest;
    private Map<Long, Integer> habitsProgress;
    private String firstDate;
    private int totalTarget;
    private int totalPassed;

    public TotalStatisAid(Context context) {
        HabitDao habitDao = HabitSqliteDao.getInstance(context);
        RecordDao recordDao = RecordSqliteDao.getInstance(context);
        this.habits = habitDao.list();
        this.recentTwentyDayCount = recordDao.getRecentTwentyDateCount();
        this.totalRecord = recordDao.count();
        this.longest = recordDao.getLongestDay();
        this.habitsProgress = recordDao.getCountByHabit();
        // Starts at today, so with no habits the first date stays today; otherwise the smallest
        // start date by string comparison wins.
        this.firstDate = Utils.getFormatToday();
        for (Habit h : habits) {
            totalTarget += h.getTarget();
            totalPassed += h.passed();
            if (firstDate.compareTo(h.getStartDate()) > 0) {
                firstDate = h.getStartDate();
            }
        }
    }

    public String getFirstDate() {
        return firstDate;
    }

    public int getHabitCount() {
        return habits.size();
    }

    public int getRecordCount() {
        return totalRecord;
    }

    public int getTotalPassed() {
        return totalPassed;
    }

    public int getDayAvg() {
        // Days from the first date to today; a result of zero or less returns 0 instead of
        // dividing. Example: 45 records over 10 days gives 4.5, rounded to 5.
        int totalDay = Utils.interval(firstDate, Utils.getFormatToday());
        if (totalDay <= 0) {
            return 0;
        } else {
            return (int) Math.round((double) totalRecord / totalDay);
        }
    }

    public int getLongestDay() {
        return longest;
    }

    public int getPercent() {
        if (totalTarget == 0) {
            return 0;
        } else {
            // Records as a share of all targets; e.g. 30 records against a target sum of 120 gives
            // 25.
            return (int) Math.round(100 * ((double) totalRecord / totalTarget));
        }
    }

    public int getCompletionRate() {
        if (totalPassed == 0) {
            return 0;
        } else {
            // Records over passed days rather than over targets; e.g. 18 records over 24 passed
            // days gives 75.
            return (int) Math.round(100 * ((double) totalRecord / totalPassed));
        }
    }

    public List<Habit> listHabit() {
        return habits;
    }
    
    public Map<Long, Integer> getHabitProgress() {
        return habitsProgress;
    }
    
    /**
     * The keys are MM-dd strings, kept in the order the days are added, so a window that crosses
     * New Year keeps December before January.
     */
    public Map<String, ShouldRealPair> getShouldReal() {
        Map<String, ShouldRealPair> result = new LinkedHashMap<>();
        Calendar calendar = Calendar.getInstance();
        // Moving back 20 days and then stepping forward 21 times covers the 20 earlier days plus
        // today, ending on today.
        calendar.add(Calendar.DATE, -20);
        // 最近21天(含今天)
        for (int i = 0; i < 21; i++) {
            int should = 0, real = 0;
            // Counts are looked up by the full yyyy-MM-dd date; a day with no entry keeps real at
            // 0.
            Integer count = recentTwentyDayCount.get(DateFormat.format("yyyy-MM-dd", calendar).toString());
            if (count != null) {
                real = count;
            }
            // should is the number of habits whose isIn accepts that day.
            for (Habit habit : habits) {
                if (habit.isIn(calendar.getTime())) {
                    should++;
                }
            }
            result.put(DateFormat.format("MM-dd", calendar).toString(), new ShouldRealPair(should, real));
            calendar.add(Calendar.DATE, 1);
        }
        return result;
    }

    public static class ShouldRealPair {
        private int should;
        private int real;

        public ShouldRealPair(int should, int real) {
            this.should = should;
            this.real = real;
        }

        public int getShould() {
            return should;
        }

        public int getReal() {
            return real;
        }
    }
}
