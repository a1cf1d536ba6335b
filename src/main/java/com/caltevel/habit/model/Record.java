/*
 * Plain record of one completion mark for a habit on a date. Through IDable, ListAdapter uses its
 * id as the row id. The setters store values unchecked. The habit list saves new marks with state
 * 1 and today's formatted date.
 */
package com.caltevel.habit.model;

/**
 * 习惯的完成记录
 */
public class Record implements IDable {
    private long id;

    private long habitId; // 所属习惯的 id

    private String date; // 记录日期，格式为 yyyy-MM-dd

    private int state; // 1 表示已完成

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getHabitId() {
        return habitId;
    }

    public void setHabitId(long habitId) {
        this.habitId = habitId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
