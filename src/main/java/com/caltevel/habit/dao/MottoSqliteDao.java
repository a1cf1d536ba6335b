/*
 * Stores mottos in a SQLite table through a DaoHelper and chooses the motto for the current day.
 * getToday returns the motto already stamped with today's date. Otherwise it picks one at random
 * among the mottos with the lowest frequency, stamps it with today's date, raises its frequency
 * and writes it back. The same choice then holds for the rest of the day, and less used mottos are
 * picked first.
 */
package com.caltevel.habit.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltevel.habit.model.Motto;
import com.caltevel.habit.util.Utils;

public class MottoSqliteDao implements MottoDao {

  private static MottoSqliteDao dao;

  private SQLiteDatabase db;

  private DaoHelper<Motto> helper;

  private MottoSqliteDao(Context context) {
    db = DBManager.getDB(context);

    // DaoHelper bound to the "motto" table, delegating row mapping to the static methods below.
    helper = new DaoHelper<Motto>(db, "motto") {

      @Override
      public Motto packaging(Cursor cursor) {
        return MottoSqliteDao.packaging(cursor);
      }

      @Override
      public ContentValues makeValuesExceptId(Motto motto) {
        return MottoSqliteDao.makeValuesExceptId(motto);
      }
    };
  }

  public static synchronized MottoSqliteDao getInstance(Context context) {
    // Rebuilt when the shared database has been closed.
    if (dao == null || !dao.db.isOpen()) {
      dao = new MottoSqliteDao(context);
    }
    return dao;
  }

  @Override
  public Motto getToday() {
    Motto motto = null;
    Cursor cursor = db.query("motto", null, "lastUsed=?",
        new String[] { Utils.getFormatToday() }, null, null, null);
    // A motto already stamped with today's date is returned unchanged, and its frequency is left
    // as it is.
    if (cursor.moveToNext()) {
      motto = packaging(cursor);
    } else {
      // pick a random motto among the least used ones
      int minFrequency = 0;
      int count = 0;
      String sql = "select min(frequency) as m from motto";
      // Each cursor is closed before the variable is reassigned; the last one is closed after the
      // branch.
      cursor.close();
      cursor = db.rawQuery(sql, null);
      if (cursor.moveToNext()) {
        minFrequency = cursor.getInt(cursor.getColumnIndex("m"));
      }
      sql = "select count(id) as c from motto where frequency=?";
      cursor.close();
      cursor = db.rawQuery(sql, new String[] { Integer.toString(minFrequency) });
      if (cursor.moveToNext()) {
        count = cursor.getInt(cursor.getColumnIndex("c"));
      }
      // Random offset from 0 to count-1. With a lowest frequency of 2 shared by 5 mottos, index is
      // 0 to 4, and the limit "index,1" reads that one row. With no mottos, count is 0 and motto
      // stays null.
      int index = (int) (Math.random() * count);
      cursor.close();
      cursor = db.query("motto", null, "frequency=?",
          new String[] { Integer.toString(minFrequency) }, null, null, null, index + ",1");
      if (cursor.moveToNext()) {
        motto = packaging(cursor);
      }
      if (motto != null) {
        motto.setLastUsed(Utils.getFormatToday());
        // Raising the frequency moves this motto out of the least used group for later days.
        motto.setFrequency(motto.getFrequency() + 1);
        update(motto);
      }
    }
    cursor.close();
    return motto;
  }

  @Override
  public long save(Motto motto) {
    return helper.save(motto);
  }

  @Override
  public void update(Motto motto) {
    helper.update(motto);
  }

  @Override
  public long saveOrUpdate(Motto motto) {
    return helper.saveOrUpdate(motto);
  }

  @Override
  public void delete(long id) {
    helper.delete(id);
  }

  @Override
  public Motto get(long id) {
    return helper.get(id);
  }

  /**
   * Maps the current cursor row by column name; the cursor must be positioned on a row.
   */
  public static Motto packaging(Cursor cursor) {
    Motto motto = new Motto();
    motto.setId(cursor.getLong(cursor.getColumnIndex("id")));
    motto.setBody(cursor.getString(cursor.getColumnIndex("body")));
    motto.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
    motto.setCategory(cursor.getInt(cursor.getColumnIndex("category")));
    motto.setFrequency(cursor.getInt(cursor.getColumnIndex("frequency")));
    motto.setLastUsed(cursor.getString(cursor.getColumnIndex("lastUsed")));
    return motto;
  }

  public static ContentValues makeValuesExceptId(Motto motto) {
    ContentValues values = new ContentValues();
    values.put("body", motto.getBody());
    values.put("author", motto.getAuthor());
    values.put("category", motto.getCategory());
    values.put("frequency", motto.getFrequency());
    values.put("lastUsed", motto.getLastUsed());
    return values;
  }

  public static ContentValues makeAllValues(Motto motto) {
    ContentValues values = makeValuesExceptId(motto);
    values.put("id", motto.getId());
    return values;
  }
}
