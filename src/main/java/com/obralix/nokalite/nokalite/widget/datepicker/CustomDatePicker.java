/*
 * Wraps the platform DatePicker so that callers use months 1 to 12, while the base class keeps its
 * zero-based months. getMonth adds one and setDate subtracts one.
 */
package com.obralix.nokalite.nokalite.widget.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

/**
 * A date picker read and set with months counted 1 to 12.
 */
public class CustomDatePicker extends DatePicker {

    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getDay() {
        return getDayOfMonth();
    }

    /** The month, 1 to 12. */
    @Override
    public int getMonth() {
        return super.getMonth() + 1;
    }

    public void setDate(int year, int month, int day) {
        // Month 1 becomes 0 here, which DatePicker reads as January.
        updateDate(year, month - 1, day);
    }
}
