/*
 * Stores habits in a SQLite table through a DaoHelper and answers list and statistics queries over
 * the habit and record tables. list() caches the whole habit list in DataCache under one key, and
 * the filtering methods build on that list. Each method that writes habits scraps the key, so the
 * next list() rereads the table. Deleting or resetting a habit also removes its records in the
 * same transaction.
 */
package com.caltevel.habit.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltevel.habit.model.Habit;
import com.caltevel.habit.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HabitSqliteDao implements HabitDao {

  private static HabitSqliteDao dao;

  private SQLiteDatabase db;

  private DaoHelper<Habit> helper;

  /**
   * Cache key for the habit list; every habit write scraps it.
   */
  private static final String HABIT_LIST_CACHE_KEY = "habitList";

  private HabitSqliteDao(Context context) {
    db = DBManager.getDB(context);

    // DaoHelper bound to the "habit" table. It delegates row mapping to the static methods below,
    // so helper calls and raw queries share one column mapping.
    helper = new DaoHelper<Habit>(db, "habit") {

      @Override
      public Habit packaging(Cursor cursor) {
        return HabitSqliteDao.packaging(cursor);
      }

      @Override
      public ContentValues makeValuesExceptId(Habit habit) {
        return HabitSqliteDao.makeValuesExceptId(habit);
      }
    };
  }

  /**
   * Synchronized so only one instance is open at a time. The context is used only when the DAO is
   * made, on the first call or after DBManager.closeDB closed its database.
   */
  public static synchronized HabitSqliteDao getInstance(Context context) {
    // A closed database forces a new DAO, so a closed connection is never reused.
    if (dao == null || !dao.db.isOpen()) {
      dao = new HabitSqliteDao(context);
    }
    return dao;
  }

  @Override
  public Habit get(long id) {
    return helper.get(id);
  }

  @Override
  public List<Habit> list() {
    // Null is taken as a cache miss; the list then read from the table is stored.
    List<Habit> list = (List<Habit>) DataCache.getInstance().getData(HABIT_LIST_CACHE_KEY);
    if (list == null) {
      list = new ArrayList<Habit>();
      Cursor cursor = db.query("habit", null, null, null, null, null, null, null);
      while (cursor.moveToNext()) {
        list.add(packaging(cursor));
      }
      cursor.close();
      DataCache.getInstance().putData(HABIT_LIST_CACHE_KEY, list);
    }
    return list;
  }

  @Override
  public List<Habit> listToday() {
    // Filters the cached list in memory against the current moment, without running a query.
    List<Habit> list = list();
    List<Habit> today = new ArrayList<Habit>();
    Date todayDate = new Date();
    for (Habit habit : list) {
      if (habit.isIn(todayDate)) {
        today.add(habit);
      }
    }
    return today;
  }

  @Override
  public List<Habit> listExpired() {
    List<Habit> list = list();
    List<Habit> expired = new ArrayList<Habit>();
    for (Habit habit : list) {
      if (habit.isExpired()) {
        expired.add(habit);
      }
    }
    return expired;
  }

  @Override
  public List<Habit> listDone() {
    List<Habit> done = new ArrayList<Habit>();
    // The inner join grouped by habit makes c each habit's record count, so habits with no records
    // never appear in the result.
    String sql = "select h.id as id,h.name as name,h.interval as interval,h.startDate as startDate,h.target as target,h.remind as remind,h.remindTime as remindTime,count(r.id) as c from habit h,record r where h.id=r.habitId group by r.habitId";
    Cursor cursor = db.rawQuery(sql, null);
    while (cursor.moveToNext()) {
      int target = cursor.getInt(cursor.getColumnIndex("target"));
      int count = cursor.getInt(cursor.getColumnIndex("c"));
      // For example, a target of 21 with 21 or more records counts as done; with 20 records the
      // habit is skipped.
      if (target <= count) {
        // packaging reads columns by name, so the aliased join columns map as usual and the extra
        // c column is ignored.
        done.add(packaging(cursor));
      }
    }
    cursor.close();
    return done;
  }

  @Override
  public String getFirstDate() {
    String date = null;
    // Takes min over the startDate text; on an empty table the single row holds null, so null is
    // returned.
    String sql = "select min(startDate) as m from habit";
    Cursor cursor = db.rawQuery(sql, null);
    if (cursor.moveToNext()) {
      date = cursor.getString(cursor.getColumnIndex("m"));
    }
    cursor.close();
    return date;
  }

  @Override
  public int totalPercent() {
    int sum = 0;
    String sql = "select sum(target) as s from habit";
    Cursor cursor = db.rawQuery(sql, null);
    if (cursor.moveToNext()) {
      sum = cursor.getInt(cursor.getColumnIndex("s"));
    }
    cursor.close();
    int percent = 0;
    // A zero target sum returns 0 without dividing. Otherwise the records of all habits are set
    // against all targets: targets 21 and 30 give 51, and 17 records give round(17 / 51 * 100) =
    // 33.
    if (sum != 0) {
      int count = 0;
      sql = "select count(id) as c from record";
      cursor = db.rawQuery(sql, null);
      if (cursor.moveToNext()) {
        count = cursor.getInt(cursor.getColumnIndex("c"));
      }
      cursor.close();
      percent = (int) Math.round((double) count / sum * 100.0);
    }
    return percent;
  }

  @Override
  public long save(Habit habit) {
    DataCache.getInstance().scrap(HABIT_LIST_CACHE_KEY);
    return helper.save(habit);
  }

  @Override
  public void delete(long id) {
    String strId = Long.toString(id);
    // The habit row and its records are removed together; an exception before
    // setTransactionSuccessful rolls both back.
    db.beginTransaction();
    try {
      db.delete("habit", "id=?", new String[] { strId });
      db.delete("record", "habitId=?", new String[] { strId });
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      DataCache.getInstance().scrap(HABIT_LIST_CACHE_KEY);
    }
  }

  @Override
  public void delete(long[] ids) {
    if (ids == null || ids.length == 0) {
      return;
    }
    db.beginTransaction();
    try {
      for (long id : ids) {
        String strId = Long.toString(id);
        db.delete("habit", "id=?", new String[] { strId });
        db.delete("record", "habitId=?", new String[] { strId });
      }
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      DataCache.getInstance().scrap(HABIT_LIST_CACHE_KEY);
    }
  }

  @Override
  public void update(Habit habit) {
    DataCache.getInstance().scrap(HABIT_LIST_CACHE_KEY);
    helper.update(habit);
  }

  @Override
  public void reset(long[] ids) {
    if (ids == null || ids.length == 0) {
      return;
    }
    db.beginTransaction();
    try {
      // Each listed habit restarts today. Its startDate is set to today's formatted date and all
      // its records are deleted, all in one transaction.
      String today = Utils.getFormatToday();
      ContentValues values = new ContentValues();
      values.put("startDate", today);
      for (long id : ids) {
        db.update("habit", values, "id=?", new String[] { Long.toString(id) });
        db.delete("record", "habitId=?", new String[] { Long.toString(id) });
      }
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      DataCache.getInstance().scrap(HABIT_LIST_CACHE_KEY);
    }
  }

  @Override
  public long saveOrUpdate(Habit habit) {
    DataCache.getInstance().scrap(HABIT_LIST_CACHE_KEY);
    return helper.saveOrUpdate(habit);
  }

  /**
   * Builds a Habit from the current cursor row by column name; the cursor must be positioned on a
   * row.
   */
  public static Habit packaging(Cursor cursor) {
    Habit habit = new Habit();
    habit.setId(cursor.getLong(cursor.getColumnIndex("id")));
    habit.setName(cursor.getString(cursor.getColumnIndex("name")));
    habit.setTarget(cursor.getInt(cursor.getColumnIndex("target")));
    habit.setStartDate(cursor.getString(cursor.getColumnIndex("startDate")));
    habit.setInterval(cursor.getInt(cursor.getColumnIndex("interval")));
    habit.setRemind(cursor.getInt(cursor.getColumnIndex("remind")));
    habit.setRemindTime(cursor.getString(cursor.getColumnIndex("remindTime")));
    return habit;
  }

  /**
   * Leaves out id so an insert can let the table assign it; makeAllValues adds it back when the id
   * must be written.
   */
  public static ContentValues makeValuesExceptId(Habit habit) {
    ContentValues values = new ContentValues();
    values.put("name", habit.getName());
    values.put("interval", habit.getInterval());
    values.put("startDate", habit.getStartDate());
    values.put("target", habit.getTarget());
    values.put("remind", habit.getRemind());
    values.put("remindTime", habit.getRemindTime());
    return values;
  }

  public static ContentValues makeAllValues(Habit habit) {
    ContentValues values = makeValuesExceptId(habit);
    values.put("id", habit.getId());
    return values;
  }
}
