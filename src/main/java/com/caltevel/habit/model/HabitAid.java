/*
 * Wraps a Habit with per-habit display state: whether today is done, a progress count and the
 * recent records keyed by date. setField fills that state from a RecordDao, while initField resets
 * it to empty defaults without touching storage.
 */
package com.caltevel.habit.model;

import com.caltevel.habit.dao.RecordDao;
import com.caltevel.habit.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 习惯记录的辅助记录对象
 */
public class HabitAid implements IDable {
    // 习惯对象
    private Habit habit;

    // 该习惯中今天是否已经完成
    private boolean todayDone;

    // 该习惯的进度
    private int progress;

    // 该习惯最新的十一条记录
    private Map<String, Record> recentElevenRecord;

    @Override
    public long getId() {
        // Delegates to the wrapped habit, so setHabit must run before the id is read.
        return habit.getId();
    }

    public Habit getHabit() {
        return habit;
    }

    public void setHabit(Habit habit) {
        this.habit = habit;
    }

    public boolean isTodayDone() {
        return todayDone;
    }

    public void setTodayDone(boolean todayDone) {
        this.todayDone = todayDone;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public Map<String, Record> getRecentElevenRecord() {
        return recentElevenRecord;
    }

    public void setRecentElevenRecord(Map<String, Record> recentElevenRecord) {
        this.recentElevenRecord = recentElevenRecord;
    }

    /**
     * 设置该对象的字段信息
     *
     * @param recordDao
     */
    public void setField(RecordDao recordDao) {
        recentElevenRecord = recordDao.getRecentEleven(habit.getId());
        // Today counts as done when the recent-record map has an entry under today's formatted
        // date.
        todayDone = recentElevenRecord.get(Utils.getFormatToday()) != null;
        progress = recordDao.countBeforeToday(habit.getId());
    }

    /**
     * These are the defaults for a habit with no records: an empty map, not done and zero
     * progress.
     */
    public void initField() {
        recentElevenRecord = new HashMap<>();
        todayDone = false;
        progress = 0;
    }
}
