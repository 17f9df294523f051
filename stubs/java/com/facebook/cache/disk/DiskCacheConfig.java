/*
 * Plain stand-in for Fresco (com.facebook.fresco), whose image pipeline is native code that a JVM
 * host cannot load. The disk cache settings the app configures; nothing is cached on disk.
 */
package com.facebook.cache.disk;

import android.content.Context;

import java.io.File;

public class DiskCacheConfig {

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {

        /**
         * Every setter here drops its value, so build() always yields an empty config, unlike
         * Fresco's builder, which keeps each setting.
         */
        public Builder setBaseDirectoryPath(File path) {
            return this;
        }

        public Builder setBaseDirectoryName(String name) {
            return this;
        }

        public Builder setMaxCacheSize(long bytes) {
            return this;
        }

        public Builder setMaxCacheSizeOnLowDiskSpace(long bytes) {
            return this;
        }

        public Builder setMaxCacheSizeOnVeryLowDiskSpace(long bytes) {
            return this;
        }

        public DiskCacheConfig build() {
            return new DiskCacheConfig();
        }
    }
}
