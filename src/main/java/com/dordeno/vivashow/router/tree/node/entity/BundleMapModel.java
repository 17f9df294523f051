/*
 * A plain mutable holder. BundleSessionImpl keeps one per session and returns it from getBundle.
 * The lazy flag stays false until it is set.
 */
package com.dordeno.vivashow.router.tree.node.entity;

/**
 * One bundle of the router map: the class path of its router map and whether it loads lazily.
 */
public class BundleMapModel {
    private String routerMapClassPath;
    private boolean lazy;

    public String getRouterMapClassPath() {
        return routerMapClassPath;
    }

    public void setRouterMapClassPath(String routerMapClassPath) {
        this.routerMapClassPath = routerMapClassPath;
    }

    public boolean isLazy() {
        return lazy;
    }

    public void setLazy(boolean lazy) {
        this.lazy = lazy;
    }
}
