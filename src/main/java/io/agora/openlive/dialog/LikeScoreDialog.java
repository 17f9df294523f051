/*
 * Shows a modal rating dialog that asks whether the user likes a named person, with that person's
 * avatar and five checkboxes used as a rating scale. Every constructor builds and wires all views
 * in init(), so the fields are ready before show() can run. Checkbox clicks keep the checked boxes
 * in a run that starts at the first one. Submit counts the checked children of checkboxContainer
 * and passes that number to SubmitListener. Neither button closes the dialog itself; listeners
 * must call dismiss(), which plays an exit animation before the real dismissal.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obralix.nokalite.common.utils.ImageLoader;
import com.dordeno.vivashow.library.commonutils.ClickUtils;

import io.agora.openlive.AppResources;

public class LikeScoreDialog extends Dialog implements View.OnClickListener {

    private View mContentView;
    private View dialogRoot;
    public TextView title, submitButton, cancelButton;
    public LinearLayout checkboxContainer;
    private String name, url;

    private SubmitListener submitListener;

    /**
     * Receives the number of checked boxes at the moment Submit is pressed, from 0 up to the
     * number of children in checkboxContainer.
     */
    public interface SubmitListener {
        void onClick(int score);
    }

    public void setSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    private CancelListener cancelListener;

    /**
     * Called with no arguments when the cancel button is pressed; the dialog stays open unless the
     * listener dismisses it.
     */
    public interface CancelListener {
        void onClick();
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public LikeScoreDialog(@NonNull Context context, String name, String url) {
        super(context);
        this.name = name;
        this.url = url;
        // init() must run after name and url are stored, because it builds the title and loads the
        // avatar from them.
        init();
    }

    public LikeScoreDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected LikeScoreDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(AppResources.layout.dialog_likescore, null, false);
        setContentView(mContentView);
        // The transparent window background replaces the default dialog frame, so the layout's own
        // background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key and outside taps cannot close the dialog; only the button listeners decide
        // when it closes.
        setCancelable(false);

        dialogRoot = mContentView.findViewById(AppResources.id.ll_dialog);
        cancelButton = mContentView.findViewById(AppResources.id.tv_cancel);
        submitButton = mContentView.findViewById(AppResources.id.tv_submit);
        title = mContentView.findViewById(AppResources.id.title);
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // The submit count walks this container's children and casts each one to CheckBox, so
        // every child must be a CheckBox.
        checkboxContainer = mContentView.findViewById(AppResources.id.ll);

        // The title is the localized prompt, then a space, the name and a question mark.
        title.setText(getContext().getResources().getString(AppResources.string.rc_do_you_like) +" "+name+"?");
        ImageLoader.loadResizedImage((ImageView)mContentView.findViewById(AppResources.id.iv_avatar),url);
        CheckBox checkbox0 = mContentView.findViewById(AppResources.id.checkbox0);
        CheckBox checkbox1 = mContentView.findViewById(AppResources.id.checkbox1);
        CheckBox checkbox2 = mContentView.findViewById(AppResources.id.checkbox2);
        CheckBox checkbox3 = mContentView.findViewById(AppResources.id.checkbox3);
        CheckBox checkbox4 = mContentView.findViewById(AppResources.id.checkbox4);
        // Each box's handler sets all five boxes explicitly: box n and every box before it become
        // checked, and every box after it is cleared. This overrides the toggle CheckBox applies
        // before it calls the listener, so clicking an already checked box leaves it checked.
        // Example: clicking checkbox2 leaves boxes 0, 1 and 2 checked, a score of 3 if these boxes
        // are the container's children.
        checkbox0.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                checkbox0.setChecked(true);
                checkbox1.setChecked(false);
                checkbox2.setChecked(false);
                checkbox3.setChecked(false);
                checkbox4.setChecked(false);

            }
        });
        checkbox1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                checkbox0.setChecked(true);
                checkbox1.setChecked(true);
                checkbox2.setChecked(false);
                checkbox3.setChecked(false);
                checkbox4.setChecked(false);

            }
        });
        checkbox2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                checkbox0.setChecked(true);
                checkbox1.setChecked(true);
                checkbox2.setChecked(true);
                checkbox3.setChecked(false);
                checkbox4.setChecked(false);

            }
        });
        checkbox3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                checkbox0.setChecked(true);
                checkbox1.setChecked(true);
                checkbox2.setChecked(true);
                checkbox3.setChecked(true);
                checkbox4.setChecked(false);

            }
        });
        checkbox4.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                checkbox0.setChecked(true);
                checkbox1.setChecked(true);
                checkbox2.setChecked(true);
                checkbox3.setChecked(true);
                checkbox4.setChecked(true);

            }
        });
    }

    @Override
    public void onClick(View v) {
        // A click is dropped before either button is handled whenever ClickUtils.isRepeatClick()
        // reports true.
        if (ClickUtils.isRepeatClick()) {
            return;
        }
        int count = 0;
        if (v.equals(submitButton)) {
            // Counts checked children rather than recording the last box clicked; because the
            // checked boxes always form a run from the first, both give the same number.
            for (int i = 0; i < checkboxContainer.getChildCount(); i++) {
                if (((CheckBox) checkboxContainer.getChildAt(i)).isChecked())
                    ++count;
            }
            if (null != submitListener) {
                submitListener.onClick(count);
            }
        } else if (v.equals(cancelButton)) {
            if (null != cancelListener) {
                cancelListener.onClick();
            }
        }
    }

    @Override
    public void show() {
        // Showing is skipped when the dialog is already visible or its Activity is finishing,
        // since adding a window for a finishing Activity can fail.
        if (isShowing() || (getContext() instanceof Activity && ((Activity) getContext()).isFinishing())) {
            return;
        }
        // Activity.isDestroyed() exists only from API 17 (JELLY_BEAN_MR1), so the version is
        // checked before it is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
            return;
        }
        super.show();

        // Entry animation: the card scales from 80% to 100% around its centre while the whole
        // content fades from transparent to opaque, each over 200 ms.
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
        // A plain dismiss() goes through the animated path with no end callback.
        dismiss(null);
    }

    /**
     * True from the start of the exit animation until it ends, so a second dismiss cannot restart
     * the animation.
     */
    private boolean isDismissing;

    public void dismiss(final Runnable animEndRunnable) {
        // A repeated call during the exit animation is ignored, and its Runnable is never run.
        if (isDismissing) {
            return;
        }
        isDismissing = true;
        // The reverse of show(): the card shrinks to 80% and the content fades to transparent,
        // each over 200 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.f, 0.8f, 1.f, 0.8f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        dialogRoot.startAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
        // Only the alpha animation drives completion. The real Dialog.dismiss() runs in
        // onAnimationEnd, so the window stays until the fade finishes.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                // The window is dismissed before animEndRunnable runs, so the callback finds the
                // dialog already closed.
                LikeScoreDialog.super.dismiss();
                if (animEndRunnable != null) {
                    animEndRunnable.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
