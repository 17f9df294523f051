/*
 * Turns AppBarLayout offset callbacks into three states and reports only transitions. Subclasses
 * implement onStateChanged, which fires once when the bar reaches fully expanded, fully collapsed,
 * or any point in between. Repeated offsets within the same state are absorbed.
 */
package com.obralix.nokalite.nokalite.mine;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener
{

    public enum State
    {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starts at IDLE, so the first in-between offset reports nothing, while a first offset of 0
     * reports EXPANDED.
     */
    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout,int i) {
        // Offset 0 means the bar is fully expanded; this is checked first, so a bar with a scroll
        // range of 0 counts as expanded.
        if (i == 0)
        {
            if (currentState != State.EXPANDED)
            {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            currentState = State.EXPANDED;
        }
        else if (Math.abs(i) >= appBarLayout.getTotalScrollRange())
        {
            // Offsets are zero or negative as the bar collapses. Example: with a scroll range of
            // 300, an offset of -300 gives COLLAPSED, and -150 falls to IDLE.
            if (currentState != State.COLLAPSED)
            {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            currentState = State.COLLAPSED;
        }
        else
        {
            // Anything between the two ends is IDLE.
            if (currentState != State.IDLE)
            {
                onStateChanged(appBarLayout, State.IDLE);
            }
            currentState = State.IDLE;
        }
    }


    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

}
