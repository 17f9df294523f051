/*
 * Declares the chained setup calls of a counting text view: set a target value and duration, add
 * an end listener, then start.
 */
package com.obralix.nokalite.nokalite.widget.risetext;

public interface RiseNumberController {
  void start();

  RiseNumberTextView setFloatValueFormatted(float start, boolean format);

  RiseNumberTextView setFloatValue(float start);

  RiseNumberTextView setIntValue(int start);

  RiseNumberTextView setDuration(long duration);

  void setOnEnd(RiseNumberTextView.OnEndListener listener);
}
