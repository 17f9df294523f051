/*
 * Shows a modal prompt with an optional logo, title, description and up to two buttons, inflated
 * from a shared layout with a transparent window background. Only the one-argument constructor
 * inflates the layout and wires the buttons; each setter reveals its part as it is given content.
 * Button taps go to the StartListener or EndListener after a repeat-click check and do not close
 * the dialog. show and dismiss play a 200 ms scale-and-fade, and the real dismissal waits for the
 * fade to end.
 */
package com.obralix.nokalite.nokalite.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obralix.nokalite.nokalite.AppResources;
import com.dordeno.vivashow.library.commonutils.ClickUtils;

public class PromptDialog extends Dialog implements View.OnClickListener {

  private View mContentView;
  private View dialogLayout;
  TextView titleView;
  ImageView logoView;
  TextView descView;
  TextView startButton;
  TextView endButton;

  /**
   * Takes a string resource id. The listener is stored even when the button view is absent, which
   * happens when the layout was never inflated.
   */
  public void setStartButton(int startButton, StartListener startListener) {
    if (this.startButton != null){
     this.startButton.setText(startButton);
     this.startButton.setVisibility(View.VISIBLE);
    }
    this.startListener = startListener;
  }

  public void setEndButton(int endButton, EndListener endListener) {
    if (this.endButton != null){
      this.endButton.setText(endButton);
      this.endButton.setVisibility(View.VISIBLE);
    }
    this.endListener = endListener;
  }

  public PromptDialog(@NonNull Context context) {
    super(context);
    init();
  }

  public PromptDialog(@NonNull Context context, int themeResId) {
    super(context, themeResId);
  }

  protected PromptDialog(@NonNull Context context, boolean cancelable,
      @Nullable DialogInterface.OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
  }

  private void init() {
    mContentView = LayoutInflater.from(getContext())
        .inflate(AppResources.LayoutRes.home_dialog, null, false);
    setContentView(mContentView);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Back presses and outside taps cannot close it, so the caller must dismiss it, usually from a
    // button listener.
    setCancelable(false);
    dialogLayout = mContentView.findViewById(AppResources.IdRes.ll_dialog);
    logoView = mContentView.findViewById(AppResources.IdRes.dialog_logo);
    titleView = mContentView.findViewById(AppResources.IdRes.dialog_title);
    descView = mContentView.findViewById(AppResources.IdRes.dialog_des);
    startButton = mContentView.findViewById(AppResources.IdRes.dialog_button_start);
    endButton = mContentView.findViewById(AppResources.IdRes.dialog_button_end);
    startButton.setOnClickListener(this);
    endButton.setOnClickListener(this);
  }

  public void setTitle(String title) {
    titleView.setText(title);
    titleView.setVisibility(View.VISIBLE);
  }

  @Override
  public void setTitle(int resId) {
    titleView.setText(resId);
    titleView.setVisibility(View.VISIBLE);
  }

  public void setDescription(String des) {
    descView.setText(des);
    descView.setVisibility(View.VISIBLE);
  }

  public void setDescription(Spanned des) {
    descView.setText(des);
    descView.setVisibility(View.VISIBLE);
  }

  public void setDescription(int desId) {
    descView.setText(desId);
    descView.setVisibility(View.VISIBLE);
  }

  /**
   * Hides the title, but a later setTitle call shows it again, so call this after setting any
   * title.
   */
  public void showLogo(int res){
    logoView.setImageResource(res);
    logoView.setVisibility(View.VISIBLE);
    titleView.setVisibility(View.GONE);
  }

  private StartListener startListener;
  private EndListener endListener;

  @Override
  public void onClick(View v) {
    // Taps that ClickUtils.isRepeatClick reports as repeats are dropped before either listener
    // runs.
    if (ClickUtils.isRepeatClick()) {
      return;
    }
    if (v.equals(startButton)) {
      if (startListener != null) {
        startListener.onClick();
      }
    } else if (v.equals(endButton)) {
      if (endListener != null) {
        endListener.onClick();
      }
    }
  }

  @Override
  public void show() {
    // Skips showing when the dialog is already visible or the owning activity is finishing. On API
    // 17 and up it also skips when the activity is destroyed, since isDestroyed exists only from
    // that level.
    if (!isShowing()
        && !(getContext() instanceof Activity
        && ((Activity) getContext()).isFinishing())) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
          && getContext() instanceof Activity
          && ((Activity) getContext()).isDestroyed()) {
        return;
      }
      super.show();
      // Grows the dialog layout from 80 to 100 percent around its center with an overshoot, while
      // the whole content fades in over the same 200 ms.
      ScaleAnimation scaleAnimation = new ScaleAnimation(
          0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
          Animation.RELATIVE_TO_SELF, 0.5f);
      scaleAnimation.setDuration(200);
      scaleAnimation.setInterpolator(new OvershootInterpolator());
      dialogLayout.startAnimation(scaleAnimation);
      AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
      alphaAnimation.setDuration(200);
      mContentView.startAnimation(alphaAnimation);
    }
  }

  @Override
  public void dismiss() {
    dismiss(null);
  }

  private boolean isDismissing;

  public void dismiss(final Runnable runnable) {
    // A second call while the exit animation runs is ignored, including its runnable.
    if (isDismissing) {
      return;
    }
    isDismissing = true;
    ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.8f, 1, 0.8f,
        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    scaleAnimation.setDuration(200);
    scaleAnimation.setInterpolator(new AnticipateInterpolator());
    dialogLayout.startAnimation(scaleAnimation);
    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
    alphaAnimation.setDuration(200);
    mContentView.startAnimation(alphaAnimation);
    // The real dismissal happens here after the fade ends, and then the runnable runs.
    // isDismissing is cleared first so a later dismiss can animate again.
    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        isDismissing = false;
        PromptDialog.super.dismiss();
        if (runnable != null) {
          runnable.run();
        }
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
  }

  /**
   * Unlike setStartButton, this changes only the text and leaves visibility and listener as they
   * were.
   */
  public void setStartButtonText(String s) {
    if (startButton != null) {
      startButton.setText(s);
    }
  }

  public interface StartListener {

    void onClick();
  }

  public interface EndListener {

    void onClick();
  }
}
