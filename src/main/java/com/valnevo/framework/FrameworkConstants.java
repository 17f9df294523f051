/*
 * Holds no members; the private constructor prevents creating instances.
 */
package com.valnevo.framework;

public final class FrameworkConstants {

    private FrameworkConstants() {
    }
}
