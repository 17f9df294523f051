/*
 * Stand-in for RongCloud IMKit's portrait view (not served): an ImageView that loads through Glide.
 */
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class AsyncImageView extends ImageView {

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAvatar(String url, int defaultResId) {
        Glide.with(getContext()).load(url).placeholder(defaultResId).into(this);
    }
}
