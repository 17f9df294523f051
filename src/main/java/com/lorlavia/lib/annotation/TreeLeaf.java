/*
 * Immutable route record whose four fields are all final and set once in the constructor.
 * RouterMap indexes a leaf by api and by scheme only where those are non-null, so a leaf may carry
 * just one of them.
 */
package com.lorlavia.lib.annotation;

/**
 * A route of the component tree: the api class or the link scheme it answers, the class that
 * implements it, and its branch (null for none).
 */
public class TreeLeaf {
    /**
     * A raw Class, so any type is accepted without a generic check.
     */
    private final Class api;
    private final String scheme;
    private final Class impl;
    private final TreeBranch branch;

    public TreeLeaf(Class api, String scheme, Class impl, TreeBranch branch) {
        this.api = api;
        this.scheme = scheme;
        this.impl = impl;
        this.branch = branch;
    }

    public Class getApi() {
        return api;
    }

    public String getScheme() {
        return scheme;
    }

    public Class getImpl() {
        return impl;
    }

    public TreeBranch getBranch() {
        return branch;
    }
}
