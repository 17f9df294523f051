/*
 * Plain stand-in for Fresco (com.facebook.fresco), whose image pipeline is native code that a JVM
 * host cannot load. Rounding settings, kept as given.
 */
package com.facebook.drawee.generic;

public class RoundingParams {

    /**
     * There are no getters, so no rounding, border or overlay is ever drawn, unlike Fresco.
     */
    private boolean roundAsCircle;
    private int overlayColor;
    private int borderColor;
    private float borderWidth;
    private float[] cornersRadii;

    public static RoundingParams asCircle() {
        return new RoundingParams().setRoundAsCircle(true);
    }

    public static RoundingParams fromCornersRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        return new RoundingParams().setCornersRadii(topLeft, topRight, bottomRight, bottomLeft);
    }

    public RoundingParams setCornersRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        cornersRadii = new float[]{topLeft, topRight, bottomRight, bottomLeft};
        return this;
    }

    public RoundingParams setBorder(int color, float width) {
        borderColor = color;
        borderWidth = width;
        return this;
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
