/*
 * Gathers statistics across all habits and their records. The constructor loads its data once from
 * the SQLite DAOs and sums targets and elapsed days, and finds the earliest start date. The
 * getters return those cached values, or derive rounded percentages and averages from them.
 * getShouldReal rebuilds a 21-day series on each call from the cached habits and records, so every
 * result reflects storage as it was at construction.
 */
package com.caltevel.habit.model;

import android.content.Context;
import android.text.format.DateFormat;

import com.caltevel.habit.dao.HabitDao;
import com.caltevel.habit.dao.HabitSqliteDao;
import com.caltevel.habit.dao.RecordDao;
import com.caltevel.habit.dao.RecordSqliteDao;
import com.caltevel.habit.util.Utils;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计对象中的帮助类，封装了一些
 * 统计时对象难以确定的计数上的逻辑行为，如需要遍历
 * 几十上百天的记录才能获取的数据
 */
public class StatisAid {

    private List<Habit> habits;     // 习惯列表
    private int habitCount;         // 已建立习惯数目
    private int recordCount;        // 记录的完成次数
    private List<Record> records;   // 获取最近21天的记录
    private Map<Long, Integer> habitProgress;   // 获取每个习惯已经完成记录的天数

    private int longest = 0;    // 坚持习惯最长的天数
    private int totalTarget = 0;    // 各习惯目标次数总和
    private int totalPassed = 0; // 各天过去的时间总和
    private String leastStartDate; // 最早的习惯开始时间

    /**
     * 对象构造方法
     *
     * @param context
     */
    public StatisAid(Context context) {
        HabitDao habitDao = HabitSqliteDao.getInstance(context);
        RecordDao recordDao = RecordSqliteDao.getInstance(context);
        habits = habitDao.list();
        habitCount = habits.size();
        recordCount = recordDao.count();
        records = recordDao.getLastTwenty();
        longest = recordDao.getLongestDay();
        habitProgress = recordDao.getCountByHabit();
        String now = Utils.getFormatToday();
        // Because the search starts from today, habits that start in the future never move
        // leastStartDate. String comparison works here because yyyy-MM-dd strings sort in the same
        // order as the dates.
        leastStartDate = now;
        for (Habit h : habits) {
            totalTarget += h.getTarget();
            // Counts days inclusive of both ends: a habit starting today adds 1, and one starting
            // tomorrow adds 0. One starting further ahead gives a negative value, which is
            // skipped.
            int spaceDay = Utils.interval(h.getStartDate(), now) + 1;
            if (spaceDay > 0) {
                totalPassed += spaceDay;
            }
            if (leastStartDate.compareTo(h.getStartDate()) > 0) {
                leastStartDate = h.getStartDate();
            }
        }
    }

    /**
     * 获取已建立过的习惯数
     *
     * @return 已建立习惯数目
     */
    public int getHabitCount() {
        return habitCount;
    }

    /**
     * 获取已建立记录数
     *
     * @return
     */
    public int getRecordCount() {
        return recordCount;
    }

    /**
     * 获取目前为止经历过的天数总和
     *
     * @return 所有经历天数的总和
     */
    public int getTotalPassed() {
        return totalPassed;
    }

    /**
     * 获取平均每天完成的记录数
     *
     * @return
     */
    public int getDayAvg() {
        int space = Utils.interval(leastStartDate, Utils.getFormatToday());
        // Returns 0 when the earliest habit starts today. Otherwise the result is rounded: 45
        // records over 30 days gives 1.5, rounded to 2.
        return space <= 0 ? 0 : (int) Math.round(1.0 * recordCount / space);
    }

    /**
     * 坚持习惯的最长天数
     *
     * @return
     */
    public int getLongestDay() {
        return longest;
    }

    /**
     * 应完成总数与完成总数的比例
     *
     * @return 应完成总数与完成总数的百分比率
     */
    public int getPercent() {
        // Gives records as a rounded percentage of the sum of all targets: 45 records with targets
        // totalling 60 gives 75.
        return totalTarget == 0 ? 0 : (int) Math.round(1.0 * recordCount / totalTarget * 100);
    }

    /**
     * 完成比率 已完成/已安排
     *
     * @return
     */
    public int getCompletionRate() {
        // The same ratio taken against elapsed days: 45 records over 50 elapsed days gives 90.
        return totalPassed == 0 ? 0 : (int) Math.round(1.0 * recordCount / totalPassed * 100);
    }

    /**
     * 获取建立的习惯列表
     *
     * @return
     */
    public List<Habit> listHabit() {
        return habits;
    }

    /**
     * 获取完成的记录列表
     *
     * @return
     */
    public List<Record> listRecord() {
        return records;
    }

    /**
     * 获取各个习惯中已完成的记录数目
     *
     * @return
     */
    public Map<Long, Integer> getHabitProgress() {
        return habitProgress;
    }

    /**
     * 获取最近 21 天中的各日记录应完成与实际完成的对比
     *
     * @return
     */
    public Map<String, ShouldRealPair> getShouldReal() {
        Map<String, ShouldRealPair> map = new LinkedHashMap<>();
        Calendar calendar = Calendar.getInstance();
        // Starts 20 days back so that the 21 iterations run from the oldest day and end on today.
        calendar.add(Calendar.DATE, -20);
        for (int i = 0; i < 21; i++) {
            int should = 0;
            int real = 0;
            String date = Utils.format(calendar.getTime());
            for (Habit habit : habits) {
                // A habit counts as scheduled that day only when the day is a due day within its
                // range, as tested by Habit.isIn.
                if (habit.isIn(calendar.getTime())) {
                    should++;
                }
            }

            // Only the records loaded in the constructor, all of the last 21 days, are counted here.
            for (Record record : records) {
                if (date.equals(record.getDate())) {
                    real++;
                }
            }
            // Map keys use MM-dd, kept in the order the days are added.
            map.put(DateFormat.format("MM-dd", calendar).toString(), new ShouldRealPair(should, real));
            calendar.add(Calendar.DATE, 1);
        }
        return map;
    }

    /**
     * Pairs the number of habits due on a day with the number of records made that day.
     */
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
