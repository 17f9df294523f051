/*
 * Screen base class whose onCreate fills mActivity and mContext, sets the layout from getLayoutId
 * and then calls initView.
 */
package com.obralix.nokalite.common.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base screen: shows the layout the subclass names, then lets it bind its views.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Activity mActivity;
    protected Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields are set before setContentView and initView, so a subclass's initView can
        // already use them.
        mActivity = this;
        mContext = this;
        setContentView(getLayoutId());
        // Runs after setContentView, so views of the layout can be looked up here.
        initView();
    }

    protected abstract int getLayoutId();

    /**
     * Binds the views; subclasses that override it may call this one first.
     */
    protected void initView() {
    }
}
