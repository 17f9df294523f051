/*
 * Plain stand-in for Fresco (com.facebook.fresco), whose image pipeline is native code that a JVM
 * host cannot load. Builds a controller for a URI or an image request; the other settings
 * are accepted and not used.
 */
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeControllerBuilder {

    private Uri uri;

    public PipelineDraweeControllerBuilder setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest request) {
        this.uri = request.getSourceUri();
        return this;
    }

    public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
        return this;
    }

    public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlay) {
        return this;
    }

    /**
     * The listener is dropped, so onFinalImageSet never fires here, unlike Fresco.
     */
    public PipelineDraweeControllerBuilder setControllerListener(BaseControllerListener listener) {
        return this;
    }

    public PipelineDraweeController build() {
        return new PipelineDraweeController(uri);
    }
}
