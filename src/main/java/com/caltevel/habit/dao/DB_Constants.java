/*
 * Names of the database, its schema version and its three tables, used by the open helper.
 */
package com.caltevel.habit.dao;

/**
 * 数据库常量
 */
public interface DB_Constants {
    String DB_NAME = "Habits";

    int DB_VERSION = 1;

    String TABLE_HABIT = "habit";

    String TABLE_RECORD = "record";

    String TABLE_MOTTO = "motto";
}
