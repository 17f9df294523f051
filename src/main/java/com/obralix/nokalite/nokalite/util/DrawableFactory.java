/*
 * Builds solid-color GradientDrawables whose dp sizes are converted to pixels with
 * DensityUtils.dp2px, plus a selector that shows one drawable while pressed and another otherwise.
 */
package com.obralix.nokalite.nokalite.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.dordeno.vivashow.library.commonutils.DensityUtils;

public class DrawableFactory {
    public static GradientDrawable createDot(Context context, int color) {
        // A dot is an oval 8dp wide and 8dp high.
        return createOval(context, color, 8);
    }

    public static GradientDrawable createSquare(Context context, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);

        drawable.setSize(
                DensityUtils.dp2px(context, 8.0F),
                DensityUtils.dp2px(context, 8.0F)
        );

        drawable.setColor(color);
        return drawable;
    }

    public static GradientDrawable createOval(Context context, int color, int dpRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);

        // dpRadius sets both width and height, so createOval(ctx, c, 8) yields an oval 8dp wide
        // and 8dp high.
        drawable.setSize(
                DensityUtils.dp2px(context, (float) dpRadius),
                DensityUtils.dp2px(context, (float) dpRadius)
        );

        drawable.setColor(color);
        return drawable;
    }

    public static StateListDrawable createPressedSelector(Drawable pressed, Drawable normal) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
        // The empty state array matches any state. It is added after the pressed entry because
        // StateListDrawable uses the first entry that matches.
        drawable.addState(new int[] {}, normal);
        return drawable;
    }
}
