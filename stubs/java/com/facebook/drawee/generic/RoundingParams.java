/*
 * Plain stand-in for Fresco (com.facebook.fresco), whose image pipeline is native code that a JVM
 * host cannot load. Rounding settings, kept as given.
 */
package com.facebook.drawee.generic;

public class RoundingParams {

    private boolean roundAsCircle;
    private int overlayColor;

    public static RoundingParams asCircle() {
        return new RoundingParams().setRoundAsCircle(true);
    }

    public RoundingParams setRoundAsCircle(boolean roundAsCircle) {
        this.roundAsCircle = roundAsCircle;
        return this;
    }

    public RoundingParams setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        return this;
    }
}
