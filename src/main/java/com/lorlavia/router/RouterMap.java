/*
 * Static registry shared by the whole process. Routes are kept in two ConcurrentHashMaps so they
 * can be added and read from any thread.
 */
package com.lorlavia.router;

import com.lorlavia.lib.annotation.TreeLeaf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The component tree's routes, by api class and by link scheme.
 */
public class RouterMap {

    private static final Map<Class, TreeLeaf> byApi = new ConcurrentHashMap<>();
    private static final Map<String, TreeLeaf> byScheme = new ConcurrentHashMap<>();

    /** Adds a route; a later route for the same api or scheme replaces the earlier one. */
    public static void addLeaf(TreeLeaf leaf) {
        // The null checks are needed because ConcurrentHashMap rejects null keys; a leaf with both
        // an api and a scheme lands in both maps.
        if (leaf.getApi() != null) {
            byApi.put(leaf.getApi(), leaf);
        }
        if (leaf.getScheme() != null) {
            byScheme.put(leaf.getScheme(), leaf);
        }
    }

    /**
     * Returns null when no route is registered; a null api throws, because ConcurrentHashMap.get
     * rejects null keys.
     */
    static TreeLeaf getLeafByApi(Class api) {
        return byApi.get(api);
    }

    static TreeLeaf getLeafByScheme(String scheme) {
        return byScheme.get(scheme);
    }
}
