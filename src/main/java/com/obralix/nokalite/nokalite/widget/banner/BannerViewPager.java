/*
 * A ViewPager whose swiping can be switched off: while scrollable is false, both touch handlers
 * return false, so the pager neither scrolls nor intercepts gestures, and those gestures go on to
 * its child views.
 */
package com.obralix.nokalite.nokalite.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class BannerViewPager extends ViewPager
{
    private boolean scrollable = true;

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(scrollable){
            return super.onTouchEvent(ev);
        }
        else return false;

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(scrollable){
            return super.onInterceptTouchEvent(ev);
        }
        else return false;
    }
    /**
     * Read on every touch event, so a change applies to the next event; it starts as true.
     */
    public void setScrollable(boolean scrollable){
        this.scrollable = scrollable;
    }
}
