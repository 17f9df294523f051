/*
 * Plain stand-in for Fresco (com.facebook.fresco), whose image pipeline is native code that a JVM
 * host cannot load. No animated drawables are made here.
 */
package com.facebook.imagepipeline.animated.base;

public abstract class AbstractAnimatedDrawable {
}
