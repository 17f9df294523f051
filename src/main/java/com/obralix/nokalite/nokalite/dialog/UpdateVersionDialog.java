/*
 * Shows an update prompt whose buttons depend on whether the update is mandatory: init reads
 * isMustUpdate to show either the single must-update button or the small update button with a skip
 * option. All three buttons are wired to onClick, which forwards update clicks to UpdateListener
 * and skip clicks to SkipListener without closing the dialog. show and dismiss play a 200 ms scale
 * and fade animation, with isDismissing making sure the window is removed once, after the fade-out
 * ends.
 */
package com.obralix.nokalite.nokalite.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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

public class UpdateVersionDialog extends Dialog implements View.OnClickListener {

    private View dialogLayout;
    private View contentView;
    private boolean isDismissing;
    public TextView updateSmallView, skipTextView, mustUpdateView;
    public View skipBackground;

    private UpdateListener updateListener;
    private SkipListener skipListener;

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public void setSkipListener(SkipListener skipListener) {
        this.skipListener = skipListener;
    }

    /**
     * Only the constructor taking a boolean sets this; the other constructors leave it false,
     * which gives the skippable layout.
     */
    boolean isMustUpdate;

    public UpdateVersionDialog(@NonNull Context context, boolean isMustUpdate) {
        super(context);
        // Assigned before init because init chooses the visible buttons from it.
        this.isMustUpdate = isMustUpdate;
        init();
    }

    public UpdateVersionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected UpdateVersionDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        contentView = LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.dialog_update, null, false);
        setContentView(contentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches cannot close the dialog, so a mandatory update cannot
        // be passed over that way.
        setCancelable(false);
        dialogLayout = contentView.findViewById(AppResources.IdRes.ll_dialog);
        skipTextView = contentView.findViewById(AppResources.IdRes.tv_skip);
        skipBackground = contentView.findViewById(AppResources.IdRes.tv_skip_bg);
        updateSmallView = contentView.findViewById(AppResources.IdRes.tv_update_small);
        mustUpdateView = contentView.findViewById(AppResources.IdRes.tv_mustupdate);
        if (isMustUpdate) {
            // INVISIBLE rather than GONE keeps the hidden views' space, so the dialog keeps the
            // same size in both modes.
            updateSmallView.setVisibility(View.INVISIBLE);
            skipBackground.setVisibility(View.INVISIBLE);
            skipTextView.setVisibility(View.INVISIBLE);
            mustUpdateView.setVisibility(View.VISIBLE);
        } else {
            updateSmallView.setVisibility(View.VISIBLE);
            skipBackground.setVisibility(View.VISIBLE);
            skipTextView.setVisibility(View.VISIBLE);
            mustUpdateView.setVisibility(View.INVISIBLE);
        }
        // Listeners go on all three views in both modes; invisible views receive no touches, so
        // only the visible ones fire.
        mustUpdateView.setOnClickListener(this);
        skipTextView.setOnClickListener(this);
        updateSmallView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isRepeatClick()) {
            return;
        }
        // Both update buttons share UpdateListener; neither branch dismisses, so the listeners
        // decide whether the dialog closes.
        if (v.equals(updateSmallView) || v.equals(mustUpdateView)) {
            if (updateListener != null) {
                updateListener.onClick();
            }
        } else if (v.equals(skipTextView)) {
            if (skipListener != null) {
                skipListener.onClick();
            }
        }
    }

    @Override
    public void show() {
        // Showing is skipped when already visible, when the host Activity is finishing, or, from
        // API 17 where isDestroyed exists, when it is destroyed.
        if (isShowing() || ((getContext() instanceof Activity)
                && ((Activity) getContext()).isFinishing())) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getContext()
                instanceof Activity && ((Activity) getContext()).isDestroyed()) {
            return;
        }
        super.show();
        // Entry animation: dialogLayout scales from 0.8 to 1 around its centre while contentView
        // fades in, both over 200 ms.
        ScaleAnimation mScaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimation.setDuration(200);
        dialogLayout.startAnimation(mScaleAnimation);

        AlphaAnimation mAlphaAnimation = new AlphaAnimation(0f, 1f);
        mAlphaAnimation.setDuration(200);
        contentView.startAnimation(mAlphaAnimation);
    }

    @Override
    public void dismiss() {
        dismiss(null);
    }

    /**
     * A second call while the exit animation runs returns at once, and its nextTask never runs.
     */
    public void dismiss(Runnable nextTask) {
        if (isDismissing) {
            return;
        }
        isDismissing = true;
        ScaleAnimation mScaleAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimation.setDuration(200);
        dialogLayout.startAnimation(mScaleAnimation);

        AlphaAnimation mAlphaAnimation = new AlphaAnimation(1f, 0f);
        mAlphaAnimation.setDuration(200);
        contentView.startAnimation(mAlphaAnimation);

        mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cleared before the real dismiss so the dialog can be shown and dismissed again
                // later; nextTask runs only after the window is gone.
                isDismissing = false;
                UpdateVersionDialog.super.dismiss();
                if (nextTask != null) {
                    nextTask.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public interface UpdateListener {
        void onClick();
    }

    public interface SkipListener {
        void onClick();
    }
}
