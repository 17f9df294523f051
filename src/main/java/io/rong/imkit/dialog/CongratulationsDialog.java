/*
 * Shows a dialog built from the congratulations layout on a transparent window. It fades in over
 * 200 ms when shown and fades out over 200 ms before it actually closes. The user cannot cancel it
 * with back or an outside touch. The only closing path in this class is the "got it" view, which
 * posts an EventBus event keyed closeVipActivity and then runs the animated dismiss. The
 * isDismissing flag is set when the fade-out starts and cleared when it ends, and it is the only
 * state shared between dismiss calls.
 */
package io.rong.imkit.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obralix.service.data.EventBusBaseData;

import io.rong.imkit.R;

import org.greenrobot.eventbus.EventBus;

public class CongratulationsDialog extends Dialog {

    private boolean isDismissing;

    public interface OnPositiveClickListener{
        void onClick();
    }

    public interface OnNegativeClickListener{
        void onClick();
    }

    /**
     * Every constructor calls init() so that mContentView is set before show() or dismiss().
     */
    public CongratulationsDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public CongratulationsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected CongratulationsDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    /**
     * Root view of the inflated layout; both show() and dismiss(Runnable) animate it, so init()
     * must set it first.
     */
    View mContentView;
    private static final int MSG_PROGRESS_UPDATE = 0x110;

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_congratulations, null, false);
        setContentView(mContentView);
        Window window = getWindow();
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // A transparent background leaves only the layout's own drawing visible around the
        // content.
        window.setBackgroundDrawable(dw);

        setCancelable(false);
        mContentView.findViewById(R.id.tv_got_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusBaseData eventBusBaseData=new EventBusBaseData();
                eventBusBaseData.KEY=EventBusBaseData.closeVipActivity;
                // The event is posted before the fade-out starts, so subscribers react while the
                // dialog is still on screen.
                EventBus.getDefault().post(eventBusBaseData);
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        if (isShowing())
                return;
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            // Activity.isDestroyed() exists only from API 17, hence the version guard; showing on
            // a destroyed or finishing activity would fail for lack of a valid window.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) return;
            if(activity.isFinishing())

            return;
        }
        super.show();

        ScaleAnimation hideOutAnim = new ScaleAnimation(0.8f, 1, 0.8f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        hideOutAnim.setDuration(200);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(200);
        // Started after super.show() so the content view is attached when the fade-in begins.
        mContentView.startAnimation(alphaAnimation);

    }

    @Override
    public void dismiss() {
        // Routes every plain dismiss() through the animated path with no follow-up action.
        dismiss(null);
    }

    /**
     * The real dismiss is deferred until the 200 ms fade ends; isDismissing drops repeat calls
     * made during the fade. The runnable runs after the real dismiss.
     */
    public void dismiss(Runnable onDismissRunable){
        if(isDismissing) return;
        isDismissing = true;
        ScaleAnimation hideOutAnim = new ScaleAnimation(1, 0.8f, 1, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        hideOutAnim.setDuration(200);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cleared before closing so the same dialog can be shown and dismissed again
                // later.
                isDismissing = false;
                // Calls Dialog.dismiss() directly, because calling this.dismiss() would start
                // another fade instead of closing.
                CongratulationsDialog.super.dismiss();
                if (onDismissRunable != null) {
                    onDismissRunable.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

}
