/*
 * Shows a modal VIP prompt with a picture, a message, and confirm and cancel buttons. Every
 * constructor inflates and wires the views in init(). Callers then fill the dialog through
 * chainable setters and call show() last. Button clicks only reach ConfirmListener or
 * CancelListener, and neither button closes the dialog. Listeners therefore call dismiss(), which
 * plays a 200 ms shrink-and-fade before the window is removed.
 */
package io.agora.openlive.dialog;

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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordeno.vivashow.library.commonutils.ClickUtils;

import io.agora.openlive.AppResources;

public class VipDialog extends Dialog implements View.OnClickListener {

    private View mContentView;
    private View dialogRoot;
    /**
     * Package-visible and assigned once in init(); onClick tells the buttons apart by comparing
     * against these references.
     */
    TextView contentText, ensureButton, cancelButton;

    private ConfirmListener ensureListener;

    public interface ConfirmListener {
        void onClick();
    }

    public void setEnsureListener(ConfirmListener ensureListener) {
        this.ensureListener = ensureListener;
    }

    private CancelListener cancelListener;

    public interface CancelListener {
        void onClick();
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public VipDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public VipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected VipDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(AppResources.layout.live_vip_dialog, null, false);
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key and outside taps cannot close this dialog; only the button listeners decide
        // when it closes.
        setCancelable(false);

        dialogRoot = mContentView.findViewById(AppResources.id.ll_dialog);
        contentText = mContentView.findViewById(AppResources.id.content);
        ensureButton = mContentView.findViewById(AppResources.id.tv_ensure);
        cancelButton = mContentView.findViewById(AppResources.id.tv_cancel);
        ensureButton.setOnClickListener(this);
        // Both buttons are routed to onClick(View) below.
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click that ClickUtils.isRepeatClick() flags is ignored for both buttons.
        if (ClickUtils.isRepeatClick()) {
            return;
        }
        if (v.equals(ensureButton)) {
            if (null != ensureListener) {
                ensureListener.onClick();
            }
        } else if (v.equals(cancelButton)) {
            if (null != cancelListener) {
                cancelListener.onClick();
            }
        }
    }

    @Override
    public void show() {
        // Skips showing if the dialog is already visible or its Activity is finishing; from API 17
        // on, it also skips when the Activity is destroyed.
        if (isShowing() || (getContext() instanceof Activity && ((Activity) getContext()).isFinishing())) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
            return;
        }
        super.show();

        // The card scales from 80% to 100% around its centre while the content fades in, each over
        // 200 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        dialogRoot.startAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
    }

    @Override
    public void dismiss() {
        dismiss(null);
    }

    /**
     * Set while the exit animation runs; a second dismiss during that time returns at once and its
     * Runnable never runs.
     */
    private boolean isDismissing;

    public void dismiss(final Runnable animEndRunnable) {
        if (isDismissing) {
            return;
        }
        isDismissing = true;
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.f, 0.8f, 1.f, 0.8f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        dialogRoot.startAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
        // The window is only really dismissed when the fade ends, and then animEndRunnable runs if
        // one was given.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                VipDialog.super.dismiss();
                if (null != animEndRunnable) {
                    animEndRunnable.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Returns this so calls can be chained; the text change is skipped if the button reference is
     * null.
     */
    public VipDialog setEnsureText(String ensureText) {
        if (null != ensureButton) {
            ensureButton.setText(ensureText);
        }
        return this;
    }

    public VipDialog setCancelText(String cancelText) {
        if (null != cancelButton) {
            cancelButton.setText(cancelText);
        }
        return this;
    }

    /**
     * Also makes the content view visible, so the message appears even if the view started hidden.
     */
    public VipDialog setContentText(String contentString) {
        contentText.setText(contentString);
        contentText.setVisibility(View.VISIBLE);
        return this;
    }


    /**
     * Looks up the image view through the dialog on every call rather than a cached field; id is a
     * drawable resource.
     */
    public VipDialog setPicture(int id) {
        ((ImageView)findViewById(AppResources.id.iv_vip_pic)).setImageResource(id);
        return this;
    }
}
