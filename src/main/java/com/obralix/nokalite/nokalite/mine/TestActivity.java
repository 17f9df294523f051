/*
 * Screen bound to the activity_test layout with no view setup; its click handler only filters out
 * repeated taps.
 */
package com.obralix.nokalite.nokalite.mine;

import android.view.View;

import com.obralix.nokalite.common.base.BaseActivity;
import com.obralix.nokalite.nokalite.R;
import com.dordeno.vivashow.library.commonutils.ClickUtils;

public class TestActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {
        // Returns early when the tap counts as a repeat.
        if (ClickUtils.isRepeatClick()) {
            return;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test;
    }

}
