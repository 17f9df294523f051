/*
 * Plain stand-in for Fresco (com.facebook.fresco), whose image pipeline is native code that a JVM
 * host cannot load. The blur is native code in Fresco; this one is not applied.
 */
package com.facebook.imagepipeline.postprocessors;

public class IterativeBoxBlurPostProcessor {

    public IterativeBoxBlurPostProcessor(int iterations, int blurRadius) {
    }
}
