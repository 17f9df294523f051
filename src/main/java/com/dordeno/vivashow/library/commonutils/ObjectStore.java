/*
 * Keeps objects in one static ConcurrentHashMap keyed by string for the whole process; get returns
 * the stored object cast to the caller's type, or the default when absent.
 */
package com.dordeno.vivashow.library.commonutils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内按 key 存取对象，用于组件间传递大数据
 */
public class ObjectStore {
    private static final Map<String, Object> map = new ConcurrentHashMap<>();

    public static <T> void put(String key, T object) {
        map.put(key, object);
    }

    public static <T> T get(String key, T defaultValue) {
        Object object = map.get(key);
        if (object == null) {
            return defaultValue;
        }
        // The cast is unchecked, so a stored object of another type fails with ClassCastException
        // where the caller uses it.
        return (T) object;
    }

    public static void remove(String key){
        map.remove(key);
    }

}
