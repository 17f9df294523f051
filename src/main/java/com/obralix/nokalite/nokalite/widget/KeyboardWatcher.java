/*
 * Reports the soft keyboard appearing or disappearing for an activity by comparing the visible
 * window frame height on each global layout pass with the last recorded height. A drop of more
 * than 200 pixels counts as shown and a rise of more than 200 as hidden, and each reported change
 * becomes the new reference; the first pass only records the reference. Callers use attach, which
 * builds the watcher and sets the listener.
 */
package com.obralix.nokalite.nokalite.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardWatcher {

  private View rootView;
  /**
   * Last visible frame height, not a keyboard size; 0 means no reference has been recorded yet.
   */
  int keyboardHeight;
  private KeyboardListener listener;

  public KeyboardWatcher(Activity activity) {
    this.rootView = activity.getWindow().getDecorView();
    this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int displayHeight = r.height();
            System.out.println("" + displayHeight);
            if (keyboardHeight == 0) {
              keyboardHeight = displayHeight;
              return;
            }
            if (keyboardHeight == displayHeight) {
              return;
            }
            // Example: reference 1800 and frame now 1000 give a difference of 800, so
            // onKeyboardShown(800) runs and the reference becomes 1000. Changes of 200 or less
            // keep the old reference.
            if (keyboardHeight - displayHeight > 200) {
              if (listener != null) {
                listener.onKeyboardShown(keyboardHeight - displayHeight);
              }
              keyboardHeight = displayHeight;
            } else if (displayHeight - keyboardHeight > 200) {
              if (listener != null) {
                listener.onKeyboardHidden(displayHeight - keyboardHeight);
              }
              keyboardHeight = displayHeight;
            }
          }
        });
  }

  private void setListener(KeyboardListener listener) {
    this.listener = listener;
  }

  public static void attach(Activity activity, KeyboardListener listener) {
    KeyboardWatcher watcher = new KeyboardWatcher(activity);
    watcher.setListener(listener);
  }

  public interface KeyboardListener {

    void onKeyboardShown(int keyboardHeight);

    void onKeyboardHidden(int keyboardHeight);
  }
}
