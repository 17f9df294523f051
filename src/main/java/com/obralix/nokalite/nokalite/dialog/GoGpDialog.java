/*
 * Shows a non-cancelable popup with five checkboxes that fill up in order, plus cancel and submit
 * buttons, animated in and out with a scale and fade. Clicking checkbox k checks boxes 0 through k
 * and clears the rest. On submit, the checked children of the container are counted. Four or fewer
 * closes the dialog and opens the feedback screen with argument 1. More than four notifies the
 * submit listener and stores a flag under PrefKeys.hadClickGoGpKey. Cancel only notifies its
 * listener.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.constant.PrefKeys;
import com.obralix.nokalite.nokalite.AppResources;
import com.obralix.nokalite.nokalite.ImageBrowser;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.SpUtils;

public class GoGpDialog extends Dialog implements View.OnClickListener {

    public interface CancelListener {
        void onClick();
    }

    public interface SubmitListener {
        void onClick();
    }

    private SubmitListener submitListener;
    private CancelListener cancelListener;
    public TextView cancelButton;
    public TextView submitButton;
    /**
     * Container whose children are counted on submit; every child must be a CheckBox, because each
     * one is cast before isChecked is read.
     */
    public LinearLayout checkBoxContainer;
    /**
     * True while the close animation runs, so repeated dismiss calls in that window are ignored.
     */
    private boolean isDismissing;
    private View mContentView;
    private View dialogLayout;

    public void setSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public GoGpDialog(@NonNull Context context) {
        super(context);
        // Unlike a swallowed init, any exception here reaches the code that builds the dialog.
        init();
    }

    public GoGpDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected GoGpDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener onCancelListener) {
        super(context, cancelable, onCancelListener);
        init();
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.dialog_gogp, null, false);
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Back key and outside taps do not close the dialog; only the button handlers and callers
        // act on it.
        setCancelable(false);
        dialogLayout = mContentView.findViewById(AppResources.IdRes.ll_dialog);
        cancelButton = (TextView) mContentView.findViewById(AppResources.IdRes.tv_cancel);
        submitButton = (TextView) mContentView.findViewById(AppResources.IdRes.tv_submit);
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        checkBoxContainer = (LinearLayout) mContentView.findViewById(AppResources.IdRes.ll);
        // The five boxes form a fill-up scale: clicking one checks it and every box before it, and
        // clears every box after it.
        final CheckBox checkBox0 = (CheckBox) mContentView.findViewById(AppResources.IdRes.checkbox0);
        final CheckBox checkBox1 = (CheckBox) mContentView.findViewById(AppResources.IdRes.checkbox1);
        final CheckBox checkBox2 = (CheckBox) mContentView.findViewById(AppResources.IdRes.checkbox2);
        final CheckBox checkBox3 = (CheckBox) mContentView.findViewById(AppResources.IdRes.checkbox3);
        final CheckBox checkBox4 = (CheckBox) mContentView.findViewById(AppResources.IdRes.checkbox4);
        // CheckBox toggles itself before this listener runs; the explicit setChecked(true) undoes
        // that toggle, so clicking an already-checked box 0 leaves it checked.
        checkBox0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox0.setChecked(true);
                checkBox1.setChecked(false);
                checkBox2.setChecked(false);
                checkBox3.setChecked(false);
                checkBox4.setChecked(false);
            }
        });
        checkBox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox0.setChecked(true);
                checkBox1.setChecked(true);
                checkBox2.setChecked(false);
                checkBox3.setChecked(false);
                checkBox4.setChecked(false);
            }
        });
        checkBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox0.setChecked(true);
                checkBox1.setChecked(true);
                checkBox2.setChecked(true);
                checkBox3.setChecked(false);
                checkBox4.setChecked(false);
            }
        });
        checkBox3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox0.setChecked(true);
                checkBox1.setChecked(true);
                checkBox2.setChecked(true);
                checkBox3.setChecked(true);
                checkBox4.setChecked(false);
            }
        });
        // Box 4 checks all five boxes.
        checkBox4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox0.setChecked(true);
                checkBox1.setChecked(true);
                checkBox2.setChecked(true);
                checkBox3.setChecked(true);
                checkBox4.setChecked(true);
            }
        });
    }

    public void onClick(View v) {
        // Shared debounce: a click judged a repeat is ignored for both buttons.
        if (ClickUtils.isRepeatClick()) {
            return;
        }

        if (v.equals(submitButton)) {

            // Example: after clicking box 2, boxes 0–2 are checked, so count is 3 and the feedback
            // branch runs. With nothing clicked, count is 0 and the same branch runs.
            int count = 0;
            for (int i = 0; i < checkBoxContainer.getChildCount(); i++) {
                if (((CheckBox) checkBoxContainer.getChildAt(i)).isChecked()) {
                    count++;
                }
            }
            // The dialog closes only on this branch; the other branch leaves it open for the
            // submit listener to handle.
            if (count <= 4) {
                dismiss();
                // Feedback opens while the close animation is still playing; the argument 1 is
                // passed as is.
                ImageBrowser.openFeedback(1);
                return;
            }

            if (submitListener != null)
                submitListener.onClick();

            // The flag is written after the listener returns, and only on the more-than-four
            // branch.
            SpUtils.putBoolean(ContextProvider.getContext(), PrefKeys.hadClickGoGpKey, true);

        } else if (v.equals(cancelButton)) {
            // Cancel does not dismiss the dialog here; closing is left to the listener.
            if (cancelListener != null)
                cancelListener.onClick();
        }
    }

    public void show() {
        if (!isShowing() && (!(getContext() instanceof Activity) || !((Activity) getContext()).isFinishing())) {
            // Activity.isDestroyed exists only from API 17; a destroyed Activity context stops the
            // show.
            if (Build.VERSION.SDK_INT >= 17 && (getContext() instanceof Activity) && ((Activity) getContext()).isDestroyed()) {
                return;
            }
            super.show();

            // Card scales from 80% to full size around its centre while the content fades in, both
            // over 200 ms.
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

    public void dismiss(Runnable runnable) {
        // Guards against a second close while the first animation is still running.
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

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                // Calls Dialog.dismiss directly, because the overridden dismiss would start the
                // animation again; the runnable runs after the window is gone.
                GoGpDialog.super.dismiss();
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
