/*
 * Blends two colors channel by channel, by a fraction. The constructor and both setters store a
 * color and then refresh the cached red, green and blue values, so interpolate only does
 * arithmetic on the cache; alpha is dropped, since the result is built with Color.rgb.
 */
package com.obralix.nokalite.nokalite.widget.datepicker;

import android.graphics.Color;

import androidx.annotation.ColorInt;

public class ColorInterpolator {

    private int startColor;
    private int endColor;
    private int startRed;
    private int startBlue;
    private int startGreen;
    private int endRed;
    private int endBlue;
    private int endGreen;

    public ColorInterpolator(@ColorInt int startColor, @ColorInt int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        updateChannels();
    }

    public void setStartColor(@ColorInt int startColor) {
        this.startColor = startColor;
        updateChannels();
    }

    public void setEndColor(@ColorInt int endColor) {
        this.endColor = endColor;
        updateChannels();
    }

    /**
     * Must run after every color change, or interpolate keeps using the old channels.
     */
    private void updateChannels() {
        startRed = Color.red(startColor);
        startBlue = Color.blue(startColor);
        startGreen = Color.green(startColor);
        endRed = Color.red(endColor);
        endBlue = Color.blue(endColor);
        endGreen = Color.green(endColor);
    }

    public int interpolate(float fraction) {
        // Each channel adds 0.5 before the int cast so it rounds to nearest: red from 0 to 255 at
        // fraction 0.5 gives 0 + (255 * 0.5 + 0.5) = 128.
        return android.graphics.Color.rgb((int) (startRed + ((endRed - startRed) * fraction + .5)), (int) (startGreen + ((endGreen - startGreen) * fraction + .5)), (int) (startBlue + ((endBlue - startBlue) * fraction + .5)));
    }
}
