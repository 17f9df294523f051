/*
 * Small replacement of the Glide WebP integration's transformation: applies a bitmap
 * transformation to the WebP image's frame.
 */
package com.bumptech.glide.integration.webp.decoder;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.drawable.DrawableResource;

import java.security.MessageDigest;

/**
 * Only the first frame is transformed here, and the result is a new single-bitmap drawable whose
 * recycle() frees nothing; Glide's WebP integration instead keeps the animated drawable and
 * applies the transformation to every frame.
 */
public class WebpDrawableTransformation implements Transformation<WebpDrawable> {

    private final Transformation<Bitmap> wrapped;

    public WebpDrawableTransformation(Transformation<Bitmap> wrapped) {
        this.wrapped = wrapped;
    }

    @NonNull
    @Override
    public Resource<WebpDrawable> transform(@NonNull Context context, @NonNull Resource<WebpDrawable> resource,
                                            int outWidth, int outHeight) {
        Bitmap frame = resource.get().getFirstFrame();
        Resource<Bitmap> source = BitmapResource.obtain(frame, Glide.get(context).getBitmapPool());
        Resource<Bitmap> transformed = wrapped.transform(context, source, outWidth, outHeight);
        if (transformed.equals(source)) {
            return resource;
        }
        return new DrawableResource<WebpDrawable>(new WebpDrawable(transformed.get())) {
            @NonNull
            @Override
            public Class<WebpDrawable> getResourceClass() {
                return WebpDrawable.class;
            }

            @Override
            public int getSize() {
                return drawable.getFirstFrame().getAllocationByteCount();
            }

            @Override
            public void recycle() {
            }
        };
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        wrapped.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WebpDrawableTransformation && wrapped.equals(((WebpDrawableTransformation) o).wrapped);
    }

    @Override
    public int hashCode() {
        return wrapped.hashCode();
    }
}
