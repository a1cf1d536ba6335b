/*
 * Stores check-in records in a SQLite table through a DaoHelper and answers lookups and counts by
 * habit and by date. Dates are compared as text against Utils.getFormatToday() or a date formatted
 * by Utils, so range queries follow the order of that string form. Single-row lookups return null
 * when nothing matches, list and map results come back empty, and counts are 0. Each query closes
 * its cursor before returning.
 */
package com.caltevel.habit.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltevel.habit.model.Record;
import com.caltevel.habit.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordSqliteDao implements RecordDao {

  /**
   * Shared instance, replaced by getInstance when its database is no longer open.
   */
  private static RecordSqliteDao dao;

  private SQLiteDatabase db;

  private DaoHelper<Record> helper;

  private RecordSqliteDao(Context context) {
    db = DBManager.getDB(context);

    // DaoHelper bound to the "record" table, delegating row mapping to the static methods below.
    helper = new DaoHelper<Record>(db, "record") {

      @Override
      public Record packaging(Cursor cursor) {
        return RecordSqliteDao.packaging(cursor);

      }

      @Override
      public ContentValues makeValuesExceptId(Record t) {
        return RecordSqliteDao.makeValuesExceptId(t);
      }
    };
  }

  public static synchronized RecordSqliteDao getInstance(Context context) {
    // Rebuilt when the shared database has been closed.
    if (dao == null || !dao.db.isOpen()) {
      dao = new RecordSqliteDao(context);
    }
    return dao;
  }

  @Override
  public long save(Record object) {
    return helper.save(object);
  }

  @Override
  public void delete(long id) {
    helper.delete(id);
  }

  @Override
  public void update(Record object) {
    helper.update(object);
  }

  @Override
  public long saveOrUpdate(Record object) {
    return helper.saveOrUpdate(object);
  }

  @Override
  public Record get(long id) {
    return helper.get(id);
  }

  @Override
  public Record getTodayByHabitId(long habitId) {
    Record record = null;
    String today = Utils.getFormatToday();
    Cursor cursor = db.query("record", null, "habitId=? and date=?",
        new String[] { Long.toString(habitId), today }, null, null, null);
    // Only the first matching row is read if a habit has several records dated today.
    if (cursor.moveToNext()) {
      record = packaging(cursor);
    }
    cursor.close();
    return record;
  }

  @Override
  public Record getByHabitIdAndDate(long habitId, String date) {
    Record record = null;
    // Exact text match on date, so the argument must use the same format as the stored dates.
    Cursor cursor = db.query("record", null, "habitId=? and date=?",
        new String[] { Long.toString(habitId), date }, null, null, null);
    if (cursor.moveToNext()) {
      record = packaging(cursor);
    }
    cursor.close();
    return record;
  }

  @Override
  public List<Record> getByHabitId(long habitId) {
    List<Record> list = new ArrayList<Record>();
    Cursor cursor = db.query("record", null, "habitId=?",
        new String[] { Long.toString(habitId) }, null, null, null);
    // All records of the habit in table order, with no sorting applied.
    while (cursor.moveToNext()) {
      list.add(packaging(cursor));
    }
    cursor.close();
    return list;
  }

  @Override
  public List<Record> getBeforeToday(long habitId) {
    List<Record> list = new ArrayList<Record>();
    String today = Utils.getFormatToday();
    // date<=today takes today's records and any earlier ones, compared as text.
    Cursor cursor = db.query("record", null, "habitId=? and date<=?",
        new String[] { Long.toString(habitId), today }, null, null, null);
    while (cursor.moveToNext()) {
      list.add(packaging(cursor));
    }
    cursor.close();
    return list;
  }

  @Override
  public List<Record> getLastTwenty() {
    List<Record> list = new ArrayList<Record>();
    String today = Utils.getFormatToday();
    Calendar from = Calendar.getInstance();
    // Subtracting 21 days, together with the strict date> bound, keeps 21 days up to today. If
    // today is the 30th, fromDate is the 9th and records from the 10th to the 30th are returned,
    // newest first.
    from.add(Calendar.DAY_OF_MONTH, -21);// 前20天
    String fromDate = Utils.format(from.getTime());
    Cursor cursor = db.query("record", null, "date>? and date<=?", new String[] {
            fromDate, today }, null, null,
        "date desc");
    while (cursor.moveToNext()) {
      list.add(packaging(cursor));
    }
    cursor.close();
    return list;
  }

  @Override
  public Map<String, Record> getRecentEleven(long habitId) {
    Map<String, Record> map = new HashMap<String, Record>();
    Cursor cursor = db.query("record", null, "habitId=?",
        new String[] { Long.toString(habitId) }, null, null, "date desc", "0, 11");
    while (cursor.moveToNext()) {
      Record record = packaging(cursor);
      map.put(record.getDate(), record);
    }
    cursor.close();
    return map;
  }

  @Override
  public Map<String, Record> getBeforeTodayByHabit(long habitId) {
    Map<String, Record> map = new HashMap<String, Record>();
    String today = Utils.getFormatToday();
    Cursor cursor = db.query("record", null, "habitId=? and date<=?",
        new String[] { Long.toString(habitId), today }, null, null, null);
    while (cursor.moveToNext()) {
      Record record = packaging(cursor);
      // Records dated up to and including today, keyed by date; a repeated date keeps the last
      // row.
      map.put(record.getDate(), record);
    }
    cursor.close();
    return map;
  }

  @Override
  public Map<String, Integer> getRecentTwentyDateCount() {
    Map<String, Integer> map = new HashMap<String, Integer>();
    Calendar from = Calendar.getInstance();
    from.add(Calendar.DAY_OF_MONTH, -21);// 前20天
    String fromDate = Utils.format(from.getTime());
    // Same 21-day window as getLastTwenty; dates with no records get no entry rather than a zero.
    String sql = "select date,count(id) as c from record where date>? and date<=? group by date";
    // Bound parameters keep the date values out of the SQL text.
    Cursor cursor = db.rawQuery(sql, new String[] { fromDate, Utils.getFormatToday() });
    while (cursor.moveToNext()) {
      map.put(cursor.getString(cursor.getColumnIndex("date")),
          cursor.getInt(cursor.getColumnIndex("c")));
    }
    cursor.close();
    return map;
  }

  @Override
  public Map<Long, Integer> getCountByHabit() {
    Map<Long, Integer> map = new HashMap<Long, Integer>();
    // Habits with no records have no entry in the map.
    String sql = "select habitId,count(id) as c from record group by habitId";
    Cursor cursor = db.rawQuery(sql, null);
    while (cursor.moveToNext()) {
      map.put(cursor.getLong(cursor.getColumnIndex("habitId")),
          cursor.getInt(cursor.getColumnIndex("c")));
    }
    cursor.close();
    return map;
  }

  @Override
  public int countByHabitId(long habitId) {
    int count = 0;
    // Counts every record of the habit, whatever its date.
    String sql = "select count(*) as c from record where habitId=?";
    Cursor cursor = db.rawQuery(sql, new String[] { Long.toString(habitId) });
    if (cursor.moveToNext()) {
      count = cursor.getInt(cursor.getColumnIndex("c"));
    }
    cursor.close();
    return count;
  }

  @Override
  public int countBeforeToday(long habitId) {
    int count = 0;
    String today = Utils.getFormatToday();
    // Like countByHabitId, but ignores records dated after today.
    String sql = "select count(*) as c from record where habitId=? and date<=?";
    Cursor cursor = db.rawQuery(sql, new String[] { Long.toString(habitId), today });
    if (cursor.moveToNext()) {
      count = cursor.getInt(cursor.getColumnIndex("c"));
    }
    cursor.close();
    return count;
  }

  @Override
  public int count() {
    int count = 0;
    String sql = "select count(id) as c from record";
    Cursor cursor = db.rawQuery(sql, null);
    if (cursor.moveToNext()) {
      count = cursor.getInt(cursor.getColumnIndex("c"));
    }
    cursor.close();
    return count;
  }

  @Override
  public int countToday() {
    int count = 0;
    String sql = "select count(id) as c from record where date=?";
    // Counts the records of all habits dated today.
    Cursor cursor = db.rawQuery(sql, new String[] { Utils.getFormatToday() });
    if (cursor.moveToNext()) {
      count = cursor.getInt(cursor.getColumnIndex("c"));
    }
    cursor.close();
    return count;
  }

  @Override
  public int getLongestDay() {
    int longest = 0;
    // Gives one count per habit, and the loop keeps the largest. For habits with 5 and 9 records
    // the result is 9, and it is 0 when the table is empty.
    String sql = "select count(id) as c from record group by habitId";
    Cursor cursor = db.rawQuery(sql, null);
    while (cursor.moveToNext()) {
      int count = cursor.getInt(cursor.getColumnIndex("c"));
      if (count > longest) {
        longest = count;
      }
    }
    cursor.close();
    return longest;
  }

  /**
   * Maps the current cursor row by column name; the cursor must be positioned on a row holding
   * these four columns.
   */
  public static Record packaging(Cursor cursor) {
    Record record = new Record();
    record.setId(cursor.getLong(cursor.getColumnIndex("id")));
    record.setHabitId(cursor.getLong(cursor.getColumnIndex("habitId")));
    record.setDate(cursor.getString(cursor.getColumnIndex("date")));
    record.setState(cursor.getInt(cursor.getColumnIndex("state")));
    return record;
  }

  /**
   * Leaves out id so an insert can let the table assign it; makeAllValues adds it back.
   */
  public static ContentValues makeValuesExceptId(Record record) {
    ContentValues values = new ContentValues();
    values.put("habitId", record.getHabitId());
    values.put("date", record.getDate());
    values.put("state", record.getState());
    return values;
  }

  /**
   * Adds id to the values for writes that must set the id explicitly.
   */
  public static ContentValues makeAllValues(Record record) {
    ContentValues values = makeValuesExceptId(record);
    values.put("id", record.getId());
    return values;
  }
}
