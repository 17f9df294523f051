/*
 * Plain stand-in for Fresco (com.facebook.fresco), whose image pipeline is native code that a JVM
 * host cannot load. The disk cache holds nothing.
 */
package com.facebook.cache.disk;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.cache.common.CacheKey;

public class FileCache {

    public BinaryResource getResource(CacheKey key) {
        return null;
    }
}
