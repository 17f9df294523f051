/*
 * Looks up TreeLeaf entries in RouterMap, by api class or by scheme string, and stores each hit in
 * its own cache so repeated lookups skip RouterMap. Misses are not cached and are queried again on
 * the next call. Fragment and activity lookups keep separate caches, but both resolve through
 * RouterMap.getLeafByScheme, so a scheme gives the same leaf in either. ComponentManager then
 * checks which kind of class the leaf's impl is.
 */
package com.lorlavia.router;

import com.lorlavia.lib.annotation.TreeLeaf;

/**
 * 路由表
 */

public class RouteTable {

    private LookupCache<Class, TreeLeaf> classRouteCache = new LookupCache<>();

    private LookupCache<String, TreeLeaf> schemeRouteCache = new LookupCache<>();

    private LookupCache<String, TreeLeaf> schemeActivityCache = new LookupCache<>();

    public TreeLeaf findByApi(Class clazz) {
        TreeLeaf leaf = classRouteCache.get(clazz);
        if (leaf != null) {
            return leaf;
        }

        leaf = RouterMap.getLeafByApi(clazz);
        if (leaf != null) {
            classRouteCache.put(clazz, leaf);
        }

        return leaf;
    }

    public TreeLeaf findFragmentRoute(String scheme) {
        TreeLeaf leaf = schemeRouteCache.get(scheme);
        if (leaf != null) {
            return leaf;
        }

        leaf = RouterMap.getLeafByScheme(scheme);
        if (leaf != null) {
            schemeRouteCache.put(scheme, leaf);
        }

        return leaf;
    }

    public TreeLeaf findActivityRoute(String scheme) {
        TreeLeaf leaf = schemeActivityCache.get(scheme);
        if (leaf != null) {
            return leaf;
        }

        leaf = RouterMap.getLeafByScheme(scheme);
        if (leaf != null) {
            schemeActivityCache.put(scheme, leaf);
        }

        return leaf;
    }
}
