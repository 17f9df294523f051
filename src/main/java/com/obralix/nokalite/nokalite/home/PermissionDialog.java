/*
 * Shows a modal dialog with a confirm control, scaling and fading its panel in on show and out on
 * dismiss. Every constructor runs init, which inflates the layout, finds the panel and confirm
 * view and sends their clicks to this class. show and dismiss both animate the same two views for
 * 200 ms. Showing logs an analytics event. Confirm only forwards to the listener given through
 * setConfirmListener.
 */
package com.obralix.nokalite.nokalite.home;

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
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obralix.nokalite.common.analytics.AnalyticsManager;
import com.obralix.nokalite.nokalite.AppResources;
import com.dordeno.vivashow.library.commonutils.ClickUtils;

public class PermissionDialog extends Dialog implements View.OnClickListener {
    private View mContentView;
    TextView tvConfirm;
    /**
     * Inner panel that gets the scale animation, while the whole content view gets the fade.
     */
    private View dialogLayout;
    private ConfirmActionListener confirmListener;
    private ConfirmClickListener dismissListener;
    private boolean isDismissing;

    public PermissionDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public PermissionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected PermissionDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    /**
     * Runs after super in every constructor, so getContext and getWindow are already usable. The
     * transparent window background leaves only the inflated layout's own drawing visible, and the
     * view lookups must come after setContentView.
     */
    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.dateu_permission_dialog, null, false);
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);
        dialogLayout = mContentView.findViewById(AppResources.IdRes.ll_dialog);
        tvConfirm= mContentView.findViewById(AppResources.IdRes.tv_confirm);


        tvConfirm.setOnClickListener(this);

    }

    /**
     * Only the confirm click is forwarded; with a null listener confirm does nothing.
     */
    public void setConfirmListener(ConfirmActionListener confirmListener) {
        this.confirmListener = confirmListener;
    }




    public interface ConfirmActionListener {
        void onClick();
    }
    public interface ConfirmClickListener {
        void onClick();
    }

    /**
     * Clicks that ClickUtils reports as repeats are dropped first. Confirm only calls the
     * listener; the dialog stays open unless the listener dismisses it.
     */
    @Override
    public void onClick(View v) {
        if (ClickUtils.isRepeatClick()) {
            return;
        }
        if (v.equals(tvConfirm)) {
            if (confirmListener != null) {
                confirmListener.onClick();
            }
        }
    }

    /**
     * Returns without showing when the dialog is already visible or the hosting activity is
     * finishing or destroyed, so no window is added to a dying activity. Activity.isDestroyed
     * exists only from API 17, hence the version check.
     */
    @Override
    public void show() {
        if (isShowing() ||
                (getContext() instanceof Activity && ((Activity) getContext()).isFinishing())
        ) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getContext() instanceof Activity) {
            if (((Activity) getContext()).isDestroyed()) {
                return;
            }
        }
        super.show();
        // The panel grows from 80% to full size around its centre with a slight overshoot, while
        // the content fades in over the same 200 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        dialogLayout.startAnimation(scaleAnimation);

        Animation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);

        // Logged only after super.show, so calls that returned early above record nothing.
        AnalyticsManager.getInstance().onKVEvent(getContext(), "Noka_permission_view", null);
    }

    /**
     * Sends every plain dismiss, including the one Dialog.cancel makes, through the animated path.
     */
    @Override
    public void dismiss() {
        dismiss(null);
    }

    /**
     * The flag makes repeated calls during the 200 ms exit a no-op. The Runnable runs once the
     * window is closed.
     */
    public void dismiss(final Runnable r) {
        if (isDismissing) {
            return;
        }
        isDismissing = true;
        // Reverse of the show animation: the panel shrinks to 80% on an anticipate curve while the
        // content fades out.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setInterpolator(new AnticipateInterpolator());
        dialogLayout.startAnimation(scaleAnimation);

        Animation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
        // Only the fade carries the listener; both animations last 200 ms, so the window closes as
        // they finish.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                // Calls Dialog's own dismiss, because calling dismiss here would reach this
                // class's override again and start another exit animation instead of closing. The
                // flag is cleared first so the dialog can be animated out again after a later
                // show.
                PermissionDialog.super.dismiss();
                if (r != null) {
                    r.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
