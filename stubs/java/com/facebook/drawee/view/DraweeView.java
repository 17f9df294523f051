/*
 * Plain stand-in for Fresco (com.facebook.fresco), whose image pipeline is native code that a JVM
 * host cannot load. A drawee view is an ImageView; a controller's image is loaded into it
 * through Glide.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.interfaces.DraweeController;

public class DraweeView<DH> extends AppCompatImageView {

    private DraweeController controller;
    private DH hierarchy;

    public DraweeView(Context context) {
        super(context);
    }

    public DraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DH getHierarchy() {
        // This is null until a subclass sets it, where Fresco's getHierarchy throws instead.
        return hierarchy;
    }

    /**
     * Protected here, public in Fresco.
     */
    protected void setHierarchy(DH hierarchy) {
        this.hierarchy = hierarchy;
    }

    public DraweeController getController() {
        return controller;
    }

    public void setController(DraweeController controller) {
        this.controller = controller;
        if (controller instanceof PipelineDraweeController && ((PipelineDraweeController) controller).getUri() != null) {
            Glide.with(getContext()).load(((PipelineDraweeController) controller).getUri()).into(this);
        }
    }
}
