/*
 * Shows a non-cancelable dialog with a room's avatar and nickname, and a progress bar that fills
 * by itself and then closes the dialog. show() fades the content in and starts a handler loop that
 * adds 1 to the progress every 20 ms; at 100 the loop calls dismiss(). Every dismiss goes through
 * a 200 ms fade-out before the real Dialog dismiss runs. The isDismissing flag ignores further
 * dismiss calls while that fade is in progress.
 */
package com.obralix.nokalite.nokalite.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obralix.nokalite.common.utils.ImageLoader;
import com.obralix.nokalite.nokalite.R;
import com.obralix.nokalite.nokalite.home.data.NokaRoomBean;
import com.obralix.nokalite.nokalite.widget.RoundnessProgressBar;

public class LikeDialog extends Dialog implements View.OnClickListener {
    /**
     * The what code of the self-repeating progress message handled by mHandler.
     */
    private static final int MSG_PROGRESS_UPDATE = 0x110;


    private RoundnessProgressBar progressBar;

    View mContentView;
    public ImageView avatarView;
    public TextView mTvNickName;
    private NokaRoomBean roomBean;

    /**
     * Only this constructor sets the room that init() shows.
     */
    public LikeDialog(@NonNull Context context, NokaRoomBean data) {
        super(context);
        // Assigned before init(), which reads roomBean only once; setting it afterwards would
        // leave the avatar and nickname empty.
        roomBean = data;
        init();
    }

    public LikeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected LikeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_like, null, false);
        setContentView(mContentView);

        Window window = getWindow();
        // A color of 0 is fully transparent, so only the inflated layout is visible, not the
        // default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(0));

        // Back presses and outside touches do not close it; closing happens through dismiss(),
        // normally when the progress reaches 100.
        setCancelable(false);
        progressBar = (RoundnessProgressBar) mContentView.findViewById(R.id.progress);

        avatarView = mContentView.findViewById(R.id.iv_head);
        mTvNickName = mContentView.findViewById(R.id.tv_nickname);
        if (roomBean != null) {
            ImageLoader.loadResizedImage(avatarView, roomBean.cover);
            mTvNickName.setText(roomBean.nickName);
        }
    }

    @Override
    public void show() {
        // Repeated show() calls return here, so the fade-in and the progress loop are not
        // restarted while the dialog is visible.
        if (isShowing()) {
            return;
        }
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return;
        }
        // Activity.isDestroyed() exists only from API 17, hence the version check around it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getContext() instanceof Activity) {
                if (((Activity) getContext()).isDestroyed()) {
                    return;
                }
            }
        }

        super.show();


        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);

        // Started after super.show(), so the auto-close timer runs only when the dialog was
        // actually shown.
        startProgress();
    }

    public void startProgress() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        mHandler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
    }

    @Override
    public void dismiss() {
        dismiss(null);
    }

    public void dismiss(Runnable aniEndAction) {
        // A call made during the fade-out is dropped entirely, including its aniEndAction, which
        // then never runs.
        if (isDismissing) {
            return;
        }
        isDismissing = true;
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.8f, 1, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cleared before the real dismiss so a later show and dismiss of the same dialog
                // work again.
                isDismissing = false;
                // Calls Dialog.dismiss() directly; calling dismiss() here would re-enter this
                // animated path and start another fade-out instead of closing.
                LikeDialog.super.dismiss();
                if (aniEndAction != null) {
                    aniEndAction.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private boolean isDismissing;


    @Override
    public void onClick(View v) {

    }

    public interface OnSecondaryClickListener {
        void onClick();
    }

    public interface OnActionClickListener {
        void onClick();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the dialog, so
     * construction must happen on a looper thread such as the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS_UPDATE:
                    int progress = progressBar.getProgress();
                    progressBar.setProgress(progress);
                    progressBar.setProgress(progress + 1);
                    // The check reads the bar back. Starting at 0, progress reaches 100 on the
                    // 100th message, about 99 × 20 ms ≈ 2 s after show.
                    if (progressBar.getProgress() < 100) {
                        mHandler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 20);
                    } else {
                        dismiss();
                    }
                    break;
            }
        }
    };
}
