/*
 * Blocks touches to itself and its children while setCanTouch(false) is in effect.
 */
package com.obralix.nokalite.nokalite.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * A coordinator layout whose touches can be switched off (while a guide pop-up shows over a
 * profile).
 */
public class CustomCoordinatorLayout extends CoordinatorLayout {

    private boolean canTouch = true;

    public CustomCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With canTouch false the event is reported as unhandled and children never see it;
        // switching off mid-gesture cuts children off from the rest of that gesture.
        return canTouch && super.dispatchTouchEvent(ev);
    }
}
