/*
 * Plain stand-in for Fresco (com.facebook.fresco), whose image pipeline is native code that a JVM
 * host cannot load. Loads the image at a URI into the view.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

public class SimpleDraweeView extends DraweeView<GenericDraweeHierarchy> {

    public SimpleDraweeView(Context context) {
        super(context);
        setHierarchy(new GenericDraweeHierarchy());
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The hierarchy ignores attrs here; Fresco reads placeholder, scale type and rounding from
        // them.
        setHierarchy(new GenericDraweeHierarchy());
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHierarchy(new GenericDraweeHierarchy());
    }

    @Override
    public void setImageURI(Uri uri) {
        setController(Fresco.newDraweeControllerBuilder().setUri(uri).setOldController(getController()).build());
    }

    public void setImageURI(String uri) {
        setImageURI(uri == null ? null : Uri.parse(uri));
    }
}
