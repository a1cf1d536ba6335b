/*
 * Habit data access: besides the per-id operations, it lists habits by state, deletes or resets
 * several ids at once, and reports totals.
 */
package com.caltevel.habit.dao;

import com.caltevel.habit.model.Habit;

import java.util.List;

public interface HabitDao extends Dao<Habit> {
    List<Habit> list();

    void delete(long[] ids);

    List<Habit> listDone();

    List<Habit> listExpired();

    List<Habit> listToday();

    String getFirstDate();

    int totalPercent();
    
    void reset(long[] ids);
}
