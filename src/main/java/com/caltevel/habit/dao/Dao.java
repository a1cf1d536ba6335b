/*
 * Basic per-id operations that a data-access object offers for type T.
 */
package com.caltevel.habit.dao;

public interface Dao<T> {
    T get(long id);

    long save(T t);

    void delete(long id);

    void update(T t);

    long saveOrUpdate(T t);
}
