/*
 * Runtime-retained annotation used as the value of Leaf.branch; its one member carries the
 * branch's name string.
 */
package com.lorlavia.lib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The branch a leaf belongs to; its name is the class of the branch's router map.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Branch {
    String name();
}
