/*
 * Base class for message generators: subclasses implement tip. The Context constructor gives them
 * SQLite-backed habit and record DAOs, while the no-argument constructor leaves both null.
 */
package com.caltevel.habit.tip;

import android.content.Context;

import com.caltevel.habit.dao.HabitDao;
import com.caltevel.habit.dao.HabitSqliteDao;
import com.caltevel.habit.dao.RecordDao;
import com.caltevel.habit.dao.RecordSqliteDao;

public abstract class Tip {

    protected HabitDao habitDao;
    protected RecordDao recordDao;

    protected Tip() {}

    protected Tip(Context context) {
        this.habitDao = HabitSqliteDao.getInstance(context);
        this.recordDao = RecordSqliteDao.getInstance(context);
    }
    public abstract String tip();
}
