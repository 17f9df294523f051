/*
 * Plain stand-in for Fresco (com.facebook.fresco), whose image pipeline is native code that a JVM
 * host cannot load. 
 */
package com.facebook.drawee.interfaces;

import android.graphics.drawable.Animatable;

/**
 * Fresco's also has onAttach and onDetach.
 */
public interface DraweeController {

    /**
     * The running animation of the image, if it has one.
     */
    Animatable getAnimatable();
}
