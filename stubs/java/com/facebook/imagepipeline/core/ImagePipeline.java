/*
 * Plain stand-in for Fresco (com.facebook.fresco), whose image pipeline is native code that a JVM
 * host cannot load. There is no native pipeline: a fetch reports failure to its subscriber.
 */
package com.facebook.imagepipeline.core;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

public class ImagePipeline {

    public DataSource<CloseableReference<CloseableImage>> fetchDecodedImage(ImageRequest request, Object callerContext) {
        return new DataSource<CloseableReference<CloseableImage>>() {
            @Override
            public void subscribe(com.facebook.datasource.DataSubscriber<CloseableReference<CloseableImage>> subscriber,
                                  java.util.concurrent.Executor executor) {
                // Fails on every subscribe, on the given executor, where Fresco would fetch and
                // decode the image.
                executor.execute(() -> subscriber.onFailure(this));
            }
        };
    }

    /** There are no memory caches to clear. */
    public void clearMemoryCaches() {
    }
}
