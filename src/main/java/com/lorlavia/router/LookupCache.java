/*
 * Thin wrapper over a ConcurrentHashMap, so it can be shared across threads; that map rejects null
 * keys and values with a NullPointerException.
 */
package com.lorlavia.router;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LookupCache<K, T> {
    private Map<K, T> map = new ConcurrentHashMap<>();

    public T get(K key) {
        return map.get(key);
    }

    public void put(K key, T value) {
        map.put(key, value);
    }

    public T remove(K key) {
        return map.remove(key);
    }
}
