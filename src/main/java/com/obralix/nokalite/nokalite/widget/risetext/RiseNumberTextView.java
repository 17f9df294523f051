/*
 * Animates a text view's number from zero up to a target, either as a whole number or with two
 * decimals. Setters store the target and value type and return the view for chaining. start runs
 * an int or float ValueAnimator unless one is still marked running, and each frame writes the
 * current value as text. When the animated fraction reaches 1, the state goes back to stopped and
 * the end listener, if one is set, is called.
 */
package com.obralix.nokalite.nokalite.widget.risetext;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class RiseNumberTextView  extends AppCompatTextView implements RiseNumberController {
  private static final int STOPPED = 0;
  private static final int RUNNING = 1;
  private long duration = 1000;
  private float targetValue;
  private float startValue;
  /**
   * Defaults to 2, so calling start before any setter runs the float animator from 0 to 0.
   */
  private int valueType = 2; // 1 int   2 float
  private int state;
  private OnEndListener endListener= null;
  /**
   * Shared by all instances; getDecimalFormat reapplies its pattern and rounding mode on every
   * call.
   */
  private static DecimalFormat decimalFormat = null;

  private void animateFloat() {
    ValueAnimator va = ValueAnimator.ofFloat(startValue, targetValue);
    va.setDuration(duration);
    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        if (useFormat) {
          DecimalFormat df = getDecimalFormat("##0.00");
          setText(df.format(Double.parseDouble(animation.getAnimatedValue()+"")));
          if (animation.getAnimatedValue().toString().equalsIgnoreCase(""+targetValue)) {
            setText(df.format(Double.parseDouble(""+targetValue)));
          }
        }else {
          DecimalFormat df = getDecimalFormat("##0.00");
          setText(df.format(Double.parseDouble(animation.getAnimatedValue()+"")));
          if (animation.getAnimatedValue().toString().equalsIgnoreCase(""+targetValue)) {
            setText(df.format(Double.parseDouble(""+targetValue)));
          }
        }
        // Only the last frame reaches a fraction of 1, so the listener fires once per run.
        if (animation.getAnimatedFraction() >= 1f) {
          state = STOPPED;
          if (endListener != null) {
            endListener.onEnd();
          }
        }
      }
    });
    va.start();
  }

  /**
   * 获取精度格式
   * @param decimalFormatStr 精度格式字符串
   * @return java.text.DecimalFormat
   */
  public static DecimalFormat getDecimalFormat(String decimalFormatStr){
    if(null == decimalFormat){
      decimalFormat = new DecimalFormat();
    }
    // FLOOR truncates rather than rounds: with the pattern ##0.00, 12.349 shows as 12.34 and 0.5
    // shows as 0.50.
    decimalFormat.setRoundingMode(RoundingMode.FLOOR);
    decimalFormat.applyPattern(decimalFormatStr);
    return decimalFormat;
  }

  private void animateInt() {
    ValueAnimator va = ValueAnimator.ofInt((int)startValue, (int)targetValue);
    va.setDuration(duration);
    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        setText(animation.getAnimatedValue().toString());

        if (animation.getAnimatedFraction() >= 1f) {
          state = STOPPED;
          if (endListener != null) {
            endListener.onEnd();
          }
        }
      }
    });
    va.start();
  }


  /**
   * The final Integer.MAX_VALUE entry stops the loop in digitCount, so the index stays in bounds.
   */
  static final int thresholds[] = {9, 99, 999, 9999, 99999, 999999,
          9999999, 99999999, 999999999, Integer.MAX_VALUE};

  /**
   * Counts the decimal digits of a non-negative int by finding the first threshold not below it:
   * 1234 passes 9, 99 and 999, stops at 9999, and gives 4. Any negative number gives 1.
   */
  static int digitCount(int num) {
    int i = 0;
    while (num > thresholds[i]) {
      i++;
    }
    return i + 1;
  }

  public RiseNumberTextView(Context context) {
    super(context);
  }

  public RiseNumberTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RiseNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public boolean isRunning() {
    return state == RUNNING;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
  }

  @Override
  public void start() {
   // A second start while running is ignored; the state resets only when the animator's last frame
   // runs.
   if (!isRunning()) {
     state = RUNNING;
     if (valueType == 1) {
       // int
       animateInt();
     }else {
       // float
       animateFloat();
     }
   }
  }

  /**
   * Stored by setFloatValueFormatted and read on each frame of the float animator.
   */
  private boolean useFormat = true;
  @Override
  public RiseNumberTextView setFloatValueFormatted(float start, boolean format) {
      // The parameter is the target, not a start value; every value setter resets the start to
      // zero.
      targetValue = start;
      useFormat = format;
      valueType = 2;
      startValue = 0;
      return this;
  }

  @Override
  public RiseNumberTextView setFloatValue(float start) {
    System.out.println(start);
    targetValue = start;
    valueType = 2;
    startValue = 0;
    return this;
  }

  @Override
  public RiseNumberTextView setIntValue(int value) {
    targetValue = value;
    valueType = 1;
    startValue = 0;
    return this;
  }

  @Override
  public RiseNumberTextView setDuration(long duration) {
     // Only affects animators created by a later start.
     this.duration = duration;
    return this;
  }

  @Override
  public void setOnEnd(OnEndListener listener) {
     this.endListener = listener;

  }

  public interface OnEndListener {
    void onEnd();
  }
}
