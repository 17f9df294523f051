/*
 * Every RadioButton inside a child gets one shared listener when that child is added. When a
 * button becomes checked, the listener walks the whole tree unchecking all other RadioButtons,
 * then reports the checked button's id.
 */
package com.obralix.nokalite.nokalite.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose buttons may sit anywhere inside it (in rows of their own): checking one
 * unchecks the others and tells the listener.
 */
public class MyRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }

    private OnCheckedChangeListener listener;

    /**
     * Unchecking the others fires this listener again with isChecked false, which returns at once.
     * So there is no recursion, and the outside listener hears only about the newly checked
     * button.
     */
    private final CompoundButton.OnCheckedChangeListener buttonListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (!isChecked) {
                return;
            }
            uncheckOthers(MyRadioGroup.this, button);
            if (listener != null) {
                listener.onCheckedChanged(MyRadioGroup.this, button.getId());
            }
        }
    };

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // All addView overloads end here, so children added from XML or from code are watched.
        super.addView(child, index, params);
        watch(child);
    }

    /**
     * The tree is walked only when a child is added, so a button placed into a row after that row
     * was added is not watched. Any listener already on a button is replaced.
     */
    private void watch(View view) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(buttonListener);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                watch(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void uncheckOthers(View view, CompoundButton checked) {
        if (view instanceof RadioButton && view != checked) {
            ((RadioButton) view).setChecked(false);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                uncheckOthers(((ViewGroup) view).getChildAt(i), checked);
            }
        }
    }
}
