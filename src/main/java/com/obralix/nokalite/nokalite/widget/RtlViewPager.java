/*
 * Adds no behaviour: both constructors pass straight to ViewPager, and the second is the one used
 * when inflating from XML.
 */
package com.obralix.nokalite.nokalite.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager the banners extend (LoopViewPager). It pages as ViewPager does.
 */
public class RtlViewPager extends ViewPager {

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
