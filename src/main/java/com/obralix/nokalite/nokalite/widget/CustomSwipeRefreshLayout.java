/*
 * Adds nothing to SwipeRefreshLayout; its only constructor is the two-argument one that XML
 * inflation calls.
 */
package com.obralix.nokalite.nokalite.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The pull-to-refresh layout over the room grid.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
