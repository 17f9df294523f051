/*
 * Plain stand-in for Fresco (com.facebook.fresco), whose image pipeline is native code that a JVM
 * host cannot load. Holds the rounding of a view.
 */
package com.facebook.drawee.generic;

public class GenericDraweeHierarchy {

    private RoundingParams roundingParams;

    public RoundingParams getRoundingParams() {
        return roundingParams;
    }

    /**
     * Stored only; the view is never rounded, unlike Fresco.
     */
    public void setRoundingParams(RoundingParams roundingParams) {
        this.roundingParams = roundingParams;
    }
}
