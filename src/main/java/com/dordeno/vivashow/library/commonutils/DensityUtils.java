/*
 * Static screen-size helpers that read the context's display metrics.
 */
package com.dordeno.vivashow.library.commonutils;

import android.content.Context;
import android.view.View;

/**
 * dp to pixels and the size of the screen; the conversions are ClickUtils'.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values: 26.6 becomes 27 and 26.4 becomes 26.
        return (int) (ClickUtils.dpToPixel(context, dp) + 0.5f);
    }

    /**
     * In pixels, from the context's resources.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return ClickUtils.getStatusBarHeight(context);
    }

    /** The width the view wants, measured without limits. */
    public static int measureWidth(View view) {
        // Overwrites the view's measured size until its next layout pass.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }
}
