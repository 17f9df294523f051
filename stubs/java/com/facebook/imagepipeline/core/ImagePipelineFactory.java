/*
 * Plain stand-in for Fresco (com.facebook.fresco), whose image pipeline is native code that a JVM
 * host cannot load. Holds the pipeline and an empty main disk cache.
 */
package com.facebook.imagepipeline.core;

import com.facebook.cache.disk.FileCache;

public class ImagePipelineFactory {

    /**
     * Ready at class load; Fresco's getInstance throws until initialize runs.
     */
    private static final ImagePipelineFactory INSTANCE = new ImagePipelineFactory();
    private final ImagePipeline pipeline = new ImagePipeline();
    private final FileCache mainFileCache = new FileCache();

    public static ImagePipelineFactory getInstance() {
        return INSTANCE;
    }

    public ImagePipeline getImagePipeline() {
        return pipeline;
    }

    public FileCache getMainFileCache() {
        return mainFileCache;
    }
}
