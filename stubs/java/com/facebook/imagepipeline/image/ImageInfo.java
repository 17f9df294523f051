/*
 * Plain stand-in for Fresco (com.facebook.fresco), whose image pipeline is native code that a JVM
 * host cannot load. 
 */
package com.facebook.imagepipeline.image;

public interface ImageInfo {
}
