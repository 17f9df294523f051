/*
 * Stand-in for RongCloud IMKit's input bar (not served): a horizontal bar; the app's conversation
 * layout puts the text box, send, voice and call buttons in it.
 */
package io.rong.imkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RongExtension extends LinearLayout {

    public RongExtension(Context context) {
        super(context);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
