/*
 * Plain stand-in for Fresco (com.facebook.fresco), whose image pipeline is native code that a JVM
 * host cannot load. A controller is the URI to show.
 */
package com.facebook.drawee.backends.pipeline;

import android.graphics.drawable.Animatable;
import android.net.Uri;

import com.facebook.drawee.interfaces.DraweeController;

public class PipelineDraweeController implements DraweeController {

    /**
     * Only the URI is held; Fresco's controller fetches the image and drives a hierarchy.
     */
    private final Uri uri;

    PipelineDraweeController(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * None: Glide shows the image in the view (see DraweeView), the stand-in plays no animation of
     * its own.
     */
    @Override
    public Animatable getAnimatable() {
        return null;
    }
}
