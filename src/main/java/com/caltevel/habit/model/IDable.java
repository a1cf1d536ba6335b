package com.caltevel.habit.model;

/**
 * 带有 id 属性的对象的接口
 */
public interface IDable {
    /**
     * 获取这个对象的 id
     *
     * @return 对象的 id
     */
    long getId();
}
