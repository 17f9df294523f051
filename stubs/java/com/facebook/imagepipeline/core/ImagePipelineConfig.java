/*
 * Plain stand-in for Fresco (com.facebook.fresco), whose image pipeline is native code that a JVM
 * host cannot load. The pipeline settings the app configures (kept, not acted on).
 */
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.imagepipeline.listener.RequestListener;

import java.util.Set;

public class ImagePipelineConfig {

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {

        public Builder setDownsampleEnabled(boolean enabled) {
            return this;
        }

        public Builder setResizeAndRotateEnabledForNetwork(boolean enabled) {
            return this;
        }

        public Builder setBitmapsConfig(Bitmap.Config config) {
            return this;
        }

        /** The experiment settings are set on the same builder here. */
        public Builder experiment() {
            return this;
        }

        public Builder setWebpSupportEnabled(boolean enabled) {
            return this;
        }

        public Builder setRequestListeners(Set<RequestListener> listeners) {
            return this;
        }

        public Builder setMainDiskCacheConfig(DiskCacheConfig config) {
            return this;
        }

        public Builder setMemoryTrimmableRegistry(MemoryTrimmableRegistry registry) {
            return this;
        }

        /**
         * The built config holds none of the settings; Fresco's carries them into the pipeline.
         */
        public ImagePipelineConfig build() {
            return new ImagePipelineConfig();
        }
    }
}
