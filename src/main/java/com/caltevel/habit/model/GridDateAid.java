/*
 * Plain holder for one cell of the statistics date grid. Each getter returns exactly what its
 * setter stored, with no check on the date text. Both flags start false until set.
 */
package com.caltevel.habit.model;

/**
 * 习惯统计页面日期表格中的一格
 */
public class GridDateAid {
    private String day; // 格中显示的文字

    private String date; // 该格的日期，格式为 yyyy-MM-dd

    private boolean firstDay; // 是否为一个月中显示的第一格

    private boolean recorded; // 该日期是否已有记录

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isFirstDay() {
        return firstDay;
    }

    public void setFirstDay(boolean firstDay) {
        this.firstDay = firstDay;
    }

    public boolean isRecorded() {
        return recorded;
    }

    public void setRecorded(boolean recorded) {
        this.recorded = recorded;
    }
}
