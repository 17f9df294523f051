/*
 * Fresco SimpleDraweeView whose loadImage passes a URL string to setImageURI; the two constructors
 * only forward to the parent class.
 */
package com.obralix.nokalite.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * An image view that loads pictures by URL.
 */
public class CamdyImageView extends SimpleDraweeView {

    public CamdyImageView(Context context) {
        super(context);
    }

    public CamdyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(String url) {
        setImageURI(url);
    }
}
