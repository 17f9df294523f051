/*
 * Every scroll this drives runs for the same time, whatever length the caller asks for, and eases
 * in and out. The duration field is read as each scroll starts, so setDuration only affects later
 * scrolls.
 */
package com.obralix.nokalite.nokalite.widget.banner;

import android.content.Context;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;

/**
 * A ViewPager scroller whose page changes always take the set duration.
 */
public class FixedSpeedScroller extends Scroller {

    private int duration = 800;

    public FixedSpeedScroller(Context context) {
        super(context, new AccelerateDecelerateInterpolator());
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
        // The caller's duration is replaced by the field, so both overloads behave the same.
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
