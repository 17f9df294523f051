/*
 * Immutable holder of a branch name: the name is set once in the constructor and only read after
 * that.
 */
package com.lorlavia.lib.annotation;

/**
 * A branch of the component tree, named by the class of its router map.
 */
public class TreeBranch {
    private final String name;

    public TreeBranch(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
