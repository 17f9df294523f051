/*
 * Plain stand-in for Fresco (com.facebook.fresco), whose image pipeline is native code that a JVM
 * host cannot load. Told of image requests; there are none without a pipeline.
 */
package com.facebook.imagepipeline.listener;

public interface RequestListener {
}
