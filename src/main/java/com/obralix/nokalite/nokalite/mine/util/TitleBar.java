/*
 * Wraps the back button, centre title and save button of an activity's title bar, each looked up
 * once by id.
 */
package com.obralix.nokalite.nokalite.mine.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obralix.nokalite.nokalite.AppResources;

public class TitleBar {
    Activity mActivity;

    ImageView backButton;
    TextView centerText;
    TextView saveButton;

    /**
     * The views are found when the object is built, so the activity's content view with these ids
     * must already be set; otherwise the fields are null and later calls throw.
     */
    public TitleBar(Activity activity) {
        mActivity = activity;
        backButton = (ImageView) activity.findViewById(AppResources.IdRes.iv_back);
        centerText = (TextView) activity.findViewById(AppResources.IdRes.tv_center);
        saveButton = (TextView) activity.findViewById(AppResources.IdRes.tv_save);
    }

    public void setTitle(String title) {
        centerText.setText(title);
    }

    public void hideSaveButton() {
        saveButton.setVisibility(View.GONE);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }
}
