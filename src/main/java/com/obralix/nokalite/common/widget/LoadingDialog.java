/*
 * Keeps one static dialog tied to the context it was built for. Asking with a different context
 * builds a new one and drops the old reference without closing it.
 */
package com.obralix.nokalite.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * A modal spinner over the screen. One dialog per screen: getInstance gives the same dialog again
 * for the same context, so a later hide() closes what show() opened.
 */
public class LoadingDialog extends Dialog {

    private static LoadingDialog instance;
    private final Context owner;

    private LoadingDialog(Context context) {
        super(context);
        owner = context;
        // Not cancelable, so the back button leaves it up; only hide() or dismiss() take it down.
        setCancelable(false);
        setContentView(new ProgressBar(context));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static LoadingDialog getInstance(Context context) {
        if (instance == null || instance.owner != context) {
            instance = new LoadingDialog(context);
        }
        return instance;
    }

    @Override
    public void show() {
        // Does nothing for an Activity that is finishing, so no window is opened for a closing
        // screen.
        if (owner instanceof Activity && ((Activity) owner).isFinishing()) {
            return;
        }
        super.show();
    }

    @Override
    public void hide() {
        if (isShowing()) {
            dismiss();
        }
    }
}
