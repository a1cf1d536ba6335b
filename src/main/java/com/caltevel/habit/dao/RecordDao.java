/*
 * Record storage with lookups by habit and date, plus counts used for statistics; dates are passed
 * and keyed as strings.
 */
package com.caltevel.habit.dao;

import com.caltevel.habit.model.Record;

import java.util.List;
import java.util.Map;

public interface RecordDao extends Dao<Record> {

  Record getTodayByHabitId(long habitId);

  Record getByHabitIdAndDate(long habitId, String date);

  List<Record> getByHabitId(long habitId);

  List<Record> getBeforeToday(long habitId);

  List<Record> getLastTwenty();

  /**
   * 获取最近的11条签到记录，以日期为键
   */
  Map<String, Record> getRecentEleven(long habitId);

  Map<String, Record> getBeforeTodayByHabit(long habitId);

  Map<String, Integer> getRecentTwentyDateCount();

  /**
   * 获取每个习惯的签到次数
   */
  Map<Long, Integer> getCountByHabit();

  int countByHabitId(long habitId);

  int countBeforeToday(long habitId);

  int count();

  int countToday();

  /**
   * Largest number of records held by any single habit; 0 when there are none.
   */
  int getLongestDay();
}
