/*
 * Creates the database on first open: the habit, record and motto tables, then mottos seeded from
 * two asset files. Each asset line is split on "|" into body and author. Each line is inserted
 * through the motto DAO's value mapping, with category 1 for the first file and 2 for the second,
 * zero frequency and an empty last-used value.
 */
package com.caltevel.habit.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.caltevel.habit.model.Motto;
import com.caltevel.habit.util.Utils;

import java.io.IOException;
import java.util.Scanner;

public class HabitOpenHelper extends SQLiteOpenHelper {
    private Context mContext;

    public HabitOpenHelper(Context context) {
        super(context, DB_Constants.DB_NAME, null, DB_Constants.DB_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String habitSql = "create table " + DB_Constants.TABLE_HABIT + " (id integer primary key autoincrement," +
                "name text," +
                "interval integer," +
                "startDate next," +
                "target integer," +
                "remind integer," +
                "remindTime text)";
        String recordSql = "create table " + DB_Constants.TABLE_RECORD + " (id integer primary key autoincrement," +
                "habitId integer references habit(id) on delete cascade," +
                "date text," +
                "state integer)";
        String mottoSql = "create table " + DB_Constants.TABLE_MOTTO + " (id integer primary key autoincrement," +
                "body text," +
                "author text," +
                "category integer," +
                "frequency integer," +
                "lastUsed text)";
        db.execSQL(habitSql);
        db.execSQL(recordSql);
        db.execSQL(mottoSql);
        // Seeding runs inside onCreate, so its inserts share the transaction the open helper wraps
        // around creation.
        initMotto(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 初始化一言
     */
    private void initMotto(SQLiteDatabase db) {
        try (Scanner oneReader = new Scanner(mContext.getAssets().open("one"))) {
            while (oneReader.hasNextLine()) {
                String line = oneReader.nextLine();
                // Lines rejected by Utils.valid are skipped, and here lines with fewer than two
                // fields are dropped as well.
                if (Utils.valid(line)) {
                    String[] infos = line.split("\\|");
                    if (infos == null || infos.length <= 1)
                        continue;
                    Motto motto = new Motto();
                    motto.setBody(infos[0]);
                    motto.setAuthor(infos[1]);
                    motto.setFrequency(0);
                    motto.setLastUsed("");
                    motto.setCategory(1); //一
                    db.insert(DB_Constants.TABLE_MOTTO, null, MottoSqliteDao.makeValuesExceptId(motto));
                }
            }
            // This file is opened inside the first try, so an IOException on the first asset skips
            // it too. Either way the error is only printed and the tables stay created.
            try (Scanner twoReader = new Scanner(mContext.getAssets().open("two"))) {
                while (twoReader.hasNextLine()) {
                    String line = twoReader.nextLine();
                    if (Utils.valid(line)) {
                        String[] infos = line.split("\\|");
                        Motto motto = new Motto();
                        motto.setBody(infos[0]);
                        motto.setAuthor(infos[1]);
                        motto.setFrequency(0);
                        motto.setLastUsed("");
                        motto.setCategory(2); // 二
                        db.insert(DB_Constants.TABLE_MOTTO, null, MottoSqliteDao.makeValuesExceptId(motto));
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
