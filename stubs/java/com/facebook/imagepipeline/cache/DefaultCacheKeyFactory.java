/*
 * Plain stand-in for Fresco (com.facebook.fresco), whose image pipeline is native code that a JVM
 * host cannot load. A request's cache key is its URI.
 */
package com.facebook.imagepipeline.cache;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.request.ImageRequest;

public class DefaultCacheKeyFactory {

    private static final DefaultCacheKeyFactory INSTANCE = new DefaultCacheKeyFactory();

    public static DefaultCacheKeyFactory getInstance() {
        return INSTANCE;
    }

    public CacheKey getEncodedCacheKey(ImageRequest request, Object callerContext) {
        final String uri = String.valueOf(request.getSourceUri());
        // Equals only itself; Fresco's key equals any key for the same URI.
        return new CacheKey() {
            @Override
            public String toString() {
                return uri;
            }
        };
    }
}
