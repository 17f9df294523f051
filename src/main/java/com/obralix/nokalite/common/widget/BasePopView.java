/*
 * Popup base class: the constructor inflates the subclass layout, sets a full-width, wrap-height,
 * focusable window, and then calls afterInject.
 */
package com.obralix.nokalite.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A full-width pop-up showing the layout the subclass names (afterInject sets it up); a touch
 * outside closes it.
 */
public abstract class BasePopView extends PopupWindow {

    protected Context mContext;
    protected View mRootView;

    public BasePopView(Context context) {
        super(context);
        mContext = context;
        // getLayoutId and afterInject are called from this constructor, before the subclass
        // constructor body runs, so subclass fields set there are not yet assigned.
        mRootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(mRootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Together with setFocusable and setOutsideTouchable, a background drawable lets a touch
        // outside the window close it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        afterInject(mRootView);
    }

    protected abstract int getLayoutId();

    protected void afterInject(View rootView) {
    }

    /** The base reacts to no click; subclasses handle their views. */
    public void onClick(View v) {
    }

    /**
     * The flag is ignored; this always dismisses in the plain way.
     */
    public void dismiss(boolean animate) {
        dismiss();
    }
}
