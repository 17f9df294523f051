/*
 * Shows a confirmation dialog with two avatars, a message and ensure/cancel buttons, animating in
 * on show and out on dismiss. Each constructor runs init, which inflates the layout and wires both
 * buttons to onClick; callers then chain the text setters and avatar loader before calling show.
 * Clicks go to the two optional listener interfaces, and only the cancel button closes the dialog
 * itself. The isDismissing flag is shared between dismiss(Runnable) and its animation callback so
 * the window is removed once, after the 200 ms exit animation ends.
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

import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.common.utils.ImageLoader;
import com.obralix.nokalite.common.widget.RadiusImageView;
import com.obralix.nokalite.nokalite.AppResources;
import com.dordeno.vivashow.library.commonutils.ClickUtils;

public class LikeDialog extends Dialog implements View.OnClickListener {

    private View dialogLayout;
    private View contentView;
    /**
     * True from the start of the exit animation until its end callback; it stops a second dismiss
     * from starting another animation in the meantime.
     */
    private boolean isDismissing;
    TextView contentText;
    TextView cancelButton;
    TextView ensureButton;
    public RadiusImageView avatarMine;
    public RadiusImageView avatarAnchor;
    private LikeDialogClickListener clickListener;
    private LikeDialogCancelListener cancelListener;

    public void setClickListener(LikeDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setCancelListener(LikeDialogCancelListener cancelListener){
        this.cancelListener = cancelListener;
    }

    /**
     * Any exception from init is swallowed, so the dialog can exist with its views unset; the
     * other two constructors do the same.
     */
    public LikeDialog(@NonNull Context context) {
        super(context);
        try {
            init();
        } catch (Exception e) {
        }
    }

    public LikeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        try {
            init();
        } catch (Exception e) {
        }
    }

    protected LikeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        try {
            init();
        } catch (Exception e) {
        }
    }

    private void init() {
        contentView = LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.match_dialog, null, false);
        setContentView(contentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches do not close the dialog; only the cancel button or a
        // caller's dismiss does.
        setCancelable(false);
        dialogLayout = contentView.findViewById(AppResources.IdRes.ll_dialog);
        contentText = contentView.findViewById(AppResources.IdRes.tv_content);
        ensureButton = contentView.findViewById(AppResources.IdRes.tv_ensure);
        cancelButton = contentView.findViewById(AppResources.IdRes.tv_cancel);
        ensureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Looked up through the dialog rather than contentView; after setContentView both search
        // the same view hierarchy.
        avatarMine = findViewById(AppResources.IdRes.iv_avatar_mine);
        avatarAnchor = findViewById(AppResources.IdRes.iv_avatar_anchor);
    }

    /**
     * Loads the given avatar into the anchor view and the stored user's headImg into the mine
     * view, then returns this so calls can chain.
     */
    public LikeDialog setAnchorAvatar(String avatar){
        ImageLoader.loadResizedImage(avatarAnchor, avatar);
        ImageLoader.loadResizedImage(avatarMine, UserInfoStore.loadRegisterBean(getContext()).userInfo.headImg);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtils reports as repeats are dropped before either listener runs.
        if (ClickUtils.isRepeatClick()) {
            return;
        }
        // The ensure button leaves the dialog open; closing it is up to clickListener.
        if (v.equals(ensureButton)) {
            if (clickListener != null) {
                clickListener.onClick();
            }
        } else if (v.equals(cancelButton)) {
            // dismiss only starts the exit animation, so cancelListener runs while the dialog is
            // still on screen for about 200 ms.
            dismiss();
            if (cancelListener != null) {
                cancelListener.onClick();
            }
        }
    }

    @Override
    public void show() {
        // Skips showing when already shown or when the host Activity is finishing, since adding a
        // window for such an Activity can fail.
        if (isShowing() || ((getContext() instanceof Activity)
                && ((Activity) getContext()).isFinishing())) {
            return;
        }
        // isDestroyed exists only from API 17 on, hence the version check before calling it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getContext()
                instanceof Activity && ((Activity) getContext()).isDestroyed()) {
            return;
        }
        super.show();
        // Grows dialogLayout from 80% to full size around its centre while contentView fades in,
        // both over 200 ms.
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
     * Plays the reverse of the show animation and removes the window only when the fade ends, then
     * runs nextTask if given. A call made while an exit is already running returns at once, so its
     * nextTask never runs.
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
                // The flag is cleared before the real dismiss so that a later show and dismiss of
                // the same dialog work again.
                isDismissing = false;
                LikeDialog.super.dismiss();
                if (nextTask != null) {
                    nextTask.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public LikeDialog setEnsureText(String text) {
        // Null-checked because the views stay unset when init threw.
        if (ensureButton != null) {
            ensureButton.setText(text);
        }
        return this;
    }

    public LikeDialog setCancelText(String text) {
        if (cancelButton != null) {
            cancelButton.setText(text);
        }
        return this;
    }

    /**
     * Also makes the content text visible, so the layout can keep it hidden until text is set.
     */
    public LikeDialog setContentText(String text) {
        contentText.setText(text);
        contentText.setVisibility(View.VISIBLE);
        return this;
    }

    public interface LikeDialogClickListener {
        void onClick();
    }

    public interface LikeDialogCancelListener{
        void onClick();
    }
}
