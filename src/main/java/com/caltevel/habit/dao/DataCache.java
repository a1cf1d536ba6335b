/*
 * A single app-wide map that hands objects from one activity to another by string key. Callers put
 * the data, read it in the next activity, then scrap the key so the object is not kept around.
 */
package com.caltevel.habit.dao;

import java.util.HashMap;
import java.util.Map;

/**
 * 缓存, 到activity间传递数据
 */
public class DataCache {
    private static DataCache cache = new DataCache();
    private Map<String, Object> data;

    private DataCache() {
        data = new HashMap<>();
    }

    private DataCache(int size) {
        data = new HashMap<>(size);
    }

    public static DataCache getInstance() {
        return cache;
    }

    public void putData(String key, Object value) {
        data.put(key, value);
    }

    public Object getData(String key) {
        return data.get(key);
    }

    /**
     * 数据用完之后要废弃掉, 防止保存不必要的数据
     */
    public void scrap(String key) {
        data.remove(key);
    }

    public boolean hasKey(String key) {
        return data.containsKey(key);
    }
}
