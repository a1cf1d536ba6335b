/*
 * Keeps one lazily opened, writable database shared across the app. Both methods are synchronized
 * on the class, and closeDB clears the field so the next getDB opens a new connection.
 */
package com.caltevel.habit.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库管理类, 防止多个database对象并发操作
 */
public class DBManager {
    private static SQLiteDatabase db;

    public static synchronized SQLiteDatabase getDB(Context context) {
        if (db == null)
            db = new HabitOpenHelper(context).getWritableDatabase();
        return db;
    }

    public static synchronized void closeDB() {
        if (db != null) {
            db.close();
            db = null;
        }
    }
}
