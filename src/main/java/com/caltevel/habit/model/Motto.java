/*
 * Plain record of one motto row. Through IDable, ListAdapter.getItemId uses its id as the row id
 * instead of the position. The setters store values unchecked, so the 1-or-2 category and the
 * yyyy-MM-dd last-used form are kept only by callers.
 */
package com.caltevel.habit.model;

/**
 * 格言
 */
public class Motto implements IDable {
    private long id;

    private String body; // 格言内容

    private String author; // 作者

    private int category; // 来源分类，1 或 2

    /**
     * Starts at zero on a new object until a caller sets it.
     */
    private int frequency; // 已使用的次数

    private String lastUsed; // 最近一次使用的日期，格式为 yyyy-MM-dd

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public String getLastUsed() {
        return lastUsed;
    }

    public void setLastUsed(String lastUsed) {
        this.lastUsed = lastUsed;
    }
}
