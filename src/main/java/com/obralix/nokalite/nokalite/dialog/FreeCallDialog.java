/*
 * Shows a non-cancelable popup with a text message and one confirm button, animated in and out.
 * init inflates the layout and wires the button. show scales the card up from 80% and fades the
 * whole view in. Every dismiss plays the reverse animation and calls the platform dismiss only
 * when the fade ends. Pressing the button starts that dismiss and then notifies the confirm
 * listener. setEnsureText and setContentText return the dialog, so calls can be chained before
 * show.
 */
package com.obralix.nokalite.nokalite.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obralix.nokalite.nokalite.AppResources;
import com.dordeno.vivashow.library.commonutils.ClickUtils;

public class FreeCallDialog extends Dialog implements View.OnClickListener {

    public interface ConfirmListener {
        void onClick();
    }

    public interface DismissListener {
        void onClick();
    }

    private ConfirmListener confirmListener;
    private DismissListener dismissListener;
    TextView ensureButton;
    /**
     * Set while the close animation runs, so a second dismiss during those 200 ms is ignored;
     * cleared in the fade's end callback.
     */
    private boolean isDismissing;
    private View mContentView;
    private View dialogLayout;
    TextView contentText;

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public FreeCallDialog(@NonNull Context context) {
        super(context);
        // Any exception from init is swallowed, so the dialog can still be built with its view
        // fields left null; setEnsureText checks for that.
        try {
            init();
        } catch (Exception e) {// ignore
        }
    }

    public FreeCallDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        try {
            init();
        } catch (Exception e) {// ignore
        }
    }

    protected FreeCallDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener onCancelListener) {
        super(context, cancelable, onCancelListener);
        try {
            init();
        } catch (Exception e) {// ignore
        }
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.freecall_dialog, null, false);
        setContentView(mContentView);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Back key and outside taps do not close it; closing is left to the ensure button or a
        // caller's dismiss.
        setCancelable(false);
        dialogLayout = mContentView.findViewById(AppResources.IdRes.ll_dialog);
        contentText = (TextView) mContentView.findViewById(AppResources.IdRes.tv_content);
        ensureButton = (TextView) mContentView.findViewById(AppResources.IdRes.tv_ensure);
        ensureButton.setOnClickListener(this);
    }

    public void onClick(View v) {
        // Shared debounce: a click judged a repeat is dropped before any handling.
        if (ClickUtils.isRepeatClick()) {
            return;
        }

        if (v.equals(ensureButton)) {
            // dismiss only starts the 200 ms close animation and returns at once, so the confirm
            // listener runs while the dialog is still fading out, not after it is gone.
            dismiss();
            if (confirmListener != null)
                confirmListener.onClick();
        }
    }

    public void show() {
        // Shows only when not already visible and, for an Activity context, only while that
        // Activity is not finishing.
        if (!isShowing() && (!(getContext() instanceof Activity) || !((Activity) getContext()).isFinishing())) {
            // Activity.isDestroyed exists only from API 17, hence the version check before calling
            // it.
            if (Build.VERSION.SDK_INT >= 17 && (getContext() instanceof Activity) && ((Activity) getContext()).isDestroyed()) {
                return;
            }
            super.show();

            // Scales the card from 80% to full size around its centre while the whole content
            // fades from alpha 0 to 1, both over 200 ms.
            ScaleAnimation animation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(200);
            dialogLayout.startAnimation(animation);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(200);
            mContentView.startAnimation(alphaAnimation);
        }
    }

    public void dismiss() {
        dismiss(null);
    }

    /**
     * The runnable runs after the dialog has actually closed, once the fade-out ends; null means
     * nothing extra runs.
     */
    public void dismiss(Runnable runnable) {
        if (isDismissing) {
            return;
        }
        isDismissing = true;
        ScaleAnimation animation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        dialogLayout.startAnimation(animation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);

        // Only the fade carries the listener; the scale has the same 200 ms duration, so both
        // finish together.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                // Calls Dialog.dismiss directly, because this class's own dismiss would start the
                // animation again.
                FreeCallDialog.super.dismiss();
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public FreeCallDialog setEnsureText(String text) {
        if (ensureButton != null) {
            ensureButton.setText(text);
        }
        return this;
    }

    public FreeCallDialog setContentText(String title) {
        // Also makes the text view visible, whatever visibility the layout gave it.
        this.contentText.setText(title);
        this.contentText.setVisibility(View.VISIBLE);
        return this;
    }
}
