/*
 * Implements the Dao operations for one table, given a database and a table name. The mapping
 * between rows and objects is left to packaging and makeValuesExceptId. Each write runs in its own
 * transaction, and rows are matched by their id column.
 */
package com.caltevel.habit.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltevel.habit.model.IDable;

/**
 * dao助手类
 */
public abstract class DaoHelper<T extends IDable> {
    private SQLiteDatabase db;
    private String tableName;

    public DaoHelper(SQLiteDatabase db, String tableName) {
        this.db = db;
        this.tableName = tableName;
    }

    public T get(long id) {
        T t = null;
        Cursor cursor = db.query(tableName, null, "id=?", new String[]{Long.toString(id)}, null, null, null);
        // Only the first matching row is mapped; with no row, null is returned.
        if (cursor.moveToNext()) {
            t = packaging(cursor);
        }
        cursor.close();
        return t;
    }

    public long save(T t) {
        long id;
        db.beginTransaction();
        try {
            // The new row id comes from insert, which returns -1 if the insert fails.
            id = db.insert(tableName, null, makeValuesExceptId(t));
            db.setTransactionSuccessful();
        } finally {
            // endTransaction in finally rolls the change back if setTransactionSuccessful was not
            // reached.
            db.endTransaction();
        }
        return id;
    }

    public void delete(long id) {
        String idStr = Long.toString(id);
        db.beginTransaction();
        try {
            db.delete(tableName, "id=?", new String[]{idStr});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void update(T t) {
        db.beginTransaction();
        try {
            db.update(tableName, makeAllValues(t), "id=?", new String[]{Long.toString(t.getId())});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public long saveOrUpdate(T t) {
        long id;
        // An id above zero means the object already has a row; e.g. a new object with id 0 is
        // inserted and gets the generated id.
        if (t.getId() > 0) {
            update(t);
            id = t.getId();
        } else {
            id = save(t);
        }
        return id;
    }

    /**
     * 从cursor中封装包对象(不包含id)
     */
    public abstract T packaging(Cursor cursor);

    /**
     * 将t中属性封装成ContentValues(不包含id)
     */
    public abstract ContentValues makeValuesExceptId(T t);

    /**
     * 返回包含id的ContentValues
     */
    public ContentValues makeAllValues(T t) {
        ContentValues values = makeValuesExceptId(t);
        values.put("id", t.getId());
        return values;
    }
}
