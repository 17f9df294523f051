/*
 * A mutable holder for one routed activity. Every field starts as null or false and is filled only
 * through the setters. Nothing here checks that path names a real class.
 */
package com.dordeno.vivashow.router.tree.node.entity;

/**
 * A routed activity: its class name (path), the link it answers (schema) and whether it loads
 * lazily.
 */
public class RouterActivityModel {
    private String path;
    private String schema;
    private boolean lazy;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public boolean isLazy() {
        return lazy;
    }

    public void setLazy(boolean lazy) {
        this.lazy = lazy;
    }
}
