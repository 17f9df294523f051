/*
 * A RongExtension input panel whose background is set to the white color resource after
 * construction.
 */
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;

public class VidRongExtension extends RongExtension {

    public VidRongExtension(Context context) {
        super(context);
        initExtension();
    }

    public VidRongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        initExtension();
    }

    /**
     * Runs after the super constructor, so it replaces any background that the super constructor
     * set.
     */
    private void initExtension() {
        setBackgroundColor(getContext().getResources().getColor(R.color.white));
    }
}
