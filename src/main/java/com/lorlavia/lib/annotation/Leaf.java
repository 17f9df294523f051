/*
 * Runtime-retained annotation allowed only on types, so reflection can read a class's branch and
 * leaf type at run time. Both members must be given, since neither has a default.
 */
package com.lorlavia.lib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class as a leaf of the component tree: a service (or screen) of the named branch.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Leaf {
    Branch branch();

    LeafType leafType();
}
