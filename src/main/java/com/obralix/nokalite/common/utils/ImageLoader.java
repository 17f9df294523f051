/*
 * Loads images into views through two libraries: Fresco for drawee views, either by setting a URI
 * or by building a controller, and Glide for plain ImageViews. Remote URLs get an image-processing
 * query appended (webp format, sometimes a width resize) unless they already carry one, so calling
 * twice does not stack suffixes. Most Glide loads first ask isActivityDestroyed and silently
 * return when the hosting activity is gone. Animated Fresco loads can receive a loop count written
 * into the animation by reflection once the final image is set, and downloadImage hands back the
 * disk-cached file of a fetched image.
 */
package com.obralix.nokalite.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.obralix.nokalite.common.ResourceIds;
import com.obralix.nokalite.common.widget.CamdyImageView;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.animated.base.AbstractAnimatedDrawable;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dordeno.vivashow.library.commonutils.DensityUtils;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.io.File;
import java.lang.reflect.Field;

public class ImageLoader {

    /**
     * Fresco fetches and shows the URL as given, with no processing query added.
     */
    public static void loadImage(SimpleDraweeView draweeView, String url) {
        draweeView.setImageURI(url);
    }


    public static void loadWebpImage(CamdyImageView draweeView, String rawUrl) {
        // Keeps a URL that already has a processing query; otherwise "a.jpg" becomes
        // "a.jpg?x-oss-process=image/format,webp", asking the server for webp at the original
        // size.
        String url = rawUrl.contains("?x-oss-process") ? rawUrl : (rawUrl + "?x-oss-process=image/format,webp");
        draweeView.setImageURI(url);
    }

    public static void loadWebpImage(SimpleDraweeView draweeView, String rawUrl) {
        String url = rawUrl.contains("?x-oss-process") ? rawUrl : (rawUrl + "?x-oss-process=image/format,webp");
        draweeView.setImageURI(url);
    }

    public static void loadWebpThumbnail(CamdyImageView draweeView, String rawUrl) {
        // Same rule as the webp loaders, but it also asks for a 400px wide resize, giving a
        // smaller file for thumbnail slots.
        String url = rawUrl.contains("?x-oss-process") ? rawUrl : (rawUrl + "?x-oss-process=image/resize,w_400/format,webp");
        draweeView.setImageURI(url);
    }

    public static void loadResizedImage(ImageView imageView, String path) {
        // Glide.with refuses a destroyed activity, so the load is skipped rather than started on a
        // dead screen.
        if (isActivityDestroyed(imageView)) {
            return;
        }
        String resizedUrl;
        if (path.contains("?x-oss-process")) {
            resizedUrl = path;
        } else {
            resizedUrl = path + "?x-oss-process=image/resize,w_600/format,webp";
        }
        // The same placeholder covers loading, a failed load and a null path (fallback).
        Glide.with(imageView.getContext())
                .load(resizedUrl)
                .placeholder(ResourceIds.drawable.metu_pic_place_holder)
                .error(ResourceIds.drawable.metu_pic_place_holder)
                .fallback(ResourceIds.drawable.metu_pic_place_holder)
                .into(imageView);
    }

    public static void clearImage(ImageView imageView) {
        // Clearing through the application context avoids the destroyed-activity check that
        // Glide.with applies to an activity context, and cancels any pending load into the view.
        Glide.with(imageView.getContext().getApplicationContext()).clear(imageView);
    }

    public static void loadUriWithPlaceholder(ImageView imageView, Uri uri) {
        if (isActivityDestroyed(imageView)) {
            return;
        }
        Glide.with(imageView.getContext())
                .load(uri)
                .placeholder(ResourceIds.drawable.metu_pic_place_holder)
                .error(ResourceIds.drawable.metu_pic_place_holder)
                .fallback(ResourceIds.drawable.metu_pic_place_holder)
                .into(imageView);
    }

    public static void loadRoundedCornerImage(ImageView imageView, String path) {
        if (isActivityDestroyed(imageView)) {
            return;
        }
        // CenterCrop runs before RoundedCorners so the image first fills the view bounds and the
        // 6dp corners fall on the view's edges. The 6dp is converted to pixels for the current
        // screen density.
        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(imageView.getContext(), 6F)));
        Glide.with(imageView).load(path).apply(options).into(imageView);
    }

    public static void loadBlurredImage(String rawUrl, CamdyImageView draweeView) {
        // Default blur: 3 box-blur passes with radius 15.
        loadBlurredImage(rawUrl, draweeView, 3, 15);
    }

    public static void loadBlurredImage(String rawUrl, CamdyImageView draweeView, int iterations, int blurRadius) {
        String url = rawUrl.contains("?x-oss-process") ? rawUrl : (rawUrl + "?x-oss-process=image/resize,w_400/format,webp");
        // This plain controller is replaced below; passing it as the old controller lets Fresco
        // reuse it for the blurred request.
        draweeView.setImageURI(url);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setPostprocessor(new IterativeBoxBlurPostProcessor(iterations, blurRadius))
                .build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(draweeView.getController())
                .build();
        draweeView.setController(controller);
    }

    public static void loadResourceImage(SimpleDraweeView draweeView, int resId) {
        Uri uri = Uri.parse("res://" + draweeView.getContext().getPackageName() + "/" + resId);
        draweeView.setImageURI(uri);
    }

    public static void loadFileImage(SimpleDraweeView draweeView, String path) {
        draweeView.setImageURI("file://" + path);
    }

    public static void loadSmallImage(ImageView imageView, String path) {
        if (isActivityDestroyed(imageView)) {
            return;
        }
        // Replaced with the 200px thumbnail form of the URL before Glide loads it.
        path = toThumbnailUrl(path);
        Glide.with(imageView.getContext())
                .load(path)
                .into(imageView);
    }

    /**
     * Appends a 200px wide webp OSS resize unless the url is empty, already processed or a GIF.
     */
    private static String toThumbnailUrl(String path) {
        // Empty paths, already processed URLs and names ending in lower-case ".gif" are left as
        // is, so GIF URLs keep their original format.
        if (!TextUtils.isEmpty(path)
                && !path.contains("?x-oss-process")
                && !path.endsWith(".gif")) {
            path += "?x-oss-process=image/resize,w_200/format,webp";
        }
        // String.valueOf turns a null path into the text "null", so this never returns null.
        return String.valueOf(path);
    }

    public static void loadResourceImage(int resourceId, DraweeView draweeView) {
        Uri uri = Uri.parse("res://" + draweeView.getContext().getPackageName() + "/" + resourceId);
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setOldController(draweeView.getController())
                .setAutoPlayAnimations(true)
                .build();
        draweeView.setController(draweeController);
    }

    /**
     * Loads a resource image like loadResourceImage, then sets its animation loop count once the
     * final image is in place.
     */
    public static void loadResourceImageWithLoopCount(int resourceId, final DraweeView draweeView, final int loopCount) {
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse("res://" + draweeView.getContext().getPackageName() + "/" + resourceId)).build();

        PipelineDraweeControllerBuilder controllerBuilder = Fresco
                .newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(draweeView.getController())
                .setAutoPlayAnimations(true);
        BaseControllerListener controllerListener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                // Fires after the final image is set. anim is the image's Animatable, or null for
                // a still image, in which case nothing is written.
                setLoopCount(id, (ImageInfo) imageInfo, anim);
            }

            // Writes the animation's private loop count field via reflection
            public void setLoopCount(String id, ImageInfo imageInfo, Animatable anim) {
                if (anim != null) {
                    try {
                        // The field is looked up on AbstractAnimatedDrawable. If it is missing,
                        // the error is logged under "resImage" and the animation keeps its own
                        // loop count.
                        Field mField = AbstractAnimatedDrawable.class.getDeclaredField("mLoopCount");
                        mField.setAccessible(true);
                        mField.set(anim, loopCount);
                    } catch (NoSuchFieldException e) {
                        Log.e("resImage", "e " + e.getMessage());
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        Log.e("resImage", "e2 " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        };
        // The listener is attached before build(), since the built controller takes the listener
        // set on the builder at that moment.
        controllerBuilder.setControllerListener(controllerListener);
        draweeView.setController(controllerBuilder.build());
    }

    public static void loadLoopingImage(String url, CamdyImageView draweeView) {
        Uri uri = Uri.parse(url);
        // Unlike the other controller builders here, no old controller is passed, so each call
        // makes a fresh controller. Animations start playing on their own.
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();
        draweeView.setController(draweeController);
    }


    public static void loadCamdyImage(String rawUrl, CamdyImageView draweeView) {
        // A -1 colour and isCircle false leave the view's rounding untouched, and loop count 1 is
        // written into animated images.
        ImageLoader.loadRoundedImage(rawUrl, -1, false, draweeView, 1);
    }

    public static void loadFileImage(SimpleDraweeView draweeView, File file) {
        if (file.exists()) {
            Uri uri = Uri.fromFile(file);
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setOldController(draweeView.getController())
                    .setAutoPlayAnimations(true)
                    .build();
            draweeView.setController(draweeController);
        }
    }

    public static void loadRoundedImage(String imageUrl, @ColorInt int borderColor, boolean isCircle, SimpleDraweeView draweeView) {
        // Integer.MAX_VALUE is passed as the loop count when the caller gives none.
        loadRoundedImage(imageUrl, borderColor, isCircle, draweeView, Integer.MAX_VALUE);
    }

    public static void loadRoundedImage(String imageUrl,
                                        @ColorInt int borderColor,
                                        boolean isCircle,
                                        SimpleDraweeView draweeView,
                                        int loopCount) {
        if (isCircle) {
            GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
            RoundingParams roundingParams = hierarchy.getRoundingParams();
            // Reuses existing rounding params so settings already on the hierarchy stay, only
            // switching them to a circle. When there are none, a plain circle is created.
            if (roundingParams == null) {
                roundingParams = RoundingParams.asCircle();
            } else {
                roundingParams.setRoundAsCircle(true);
            }

            // -1 means no overlay. As an int, -1 is 0xFFFFFFFF, opaque white, so that colour
            // cannot be chosen here. Any other value paints the area outside the circle.
            if (borderColor != -1) {
                roundingParams.setOverlayColor(borderColor);
            }

            hierarchy.setRoundingParams(roundingParams);
        }
        // Built for any isCircle value, so non-circle calls load with whatever rounding the
        // hierarchy already has.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build();
        PipelineDraweeControllerBuilder controllerBuilder = Fresco
                .newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(draweeView.getController())
                .setAutoPlayAnimations(true);
        BaseControllerListener controllerListener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                // Same loop-count write as in loadResourceImageWithLoopCount, but failures are
                // only printed, not logged with a tag.
                setLoopCount(id, (ImageInfo) imageInfo, anim);
            }

            // Writes the animation's private loop count field via reflection
            public void setLoopCount(String id, ImageInfo imageInfo, Animatable anim) {
                if (anim != null) {
                    try {
                        Field mField = AbstractAnimatedDrawable.class.getDeclaredField("mLoopCount");
                        mField.setAccessible(true);
                        mField.set(anim, loopCount);
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        controllerBuilder.setControllerListener(controllerListener);
        draweeView.setController(controllerBuilder.build());
    }

    public static void loadResource(ImageView imageView, @DrawableRes @RawRes @Nullable Integer resourceId) {
        if (isActivityDestroyed(imageView)) {
            return;
        }
        Glide.with(imageView).load(resourceId).into(imageView);
    }

    public static void loadImageWithSize(ImageView imageView, String path, int radius) {
        // bitmapTransform replaces Glide's default scaling transforms with rounding alone, and
        // radius is in pixels. DiskCacheStrategy.ALL keeps both the downloaded data and the
        // rounded result on disk.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(radius));
        Glide.with(imageView).load(path).apply(requestOptions)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    public static void loadResourceWithSize(ImageView imageView, int resourceId, int radius) {
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(radius));
        Glide.with(imageView).load(resourceId).apply(requestOptions)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    public static void loadAvatarImage(ImageView imageView, String path) {
        if (isActivityDestroyed(imageView)) {
            return;
        }
        // Circle-cropped avatar with the boy avatar drawable shown while loading and on error.
        Glide.with(imageView).load(path)
                .placeholder(ResourceIds.drawable.live_room_avatar_boy)
                .error(ResourceIds.drawable.live_room_avatar_boy)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }

    public static void loadAvatarImage(ImageView imageView, Uri uri) {
        if (isActivityDestroyed(imageView)) {
            return;
        }
        Glide.with(imageView).load(uri)
                .placeholder(ResourceIds.drawable.live_room_avatar_boy)
                .error(ResourceIds.drawable.live_room_avatar_boy)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }

    /**
     * A null view or context counts as destroyed. An activity context counts as destroyed when it
     * is destroyed or finishing. Any other context, such as the application or a wrapper around an
     * activity, counts as alive.
     */
    private static boolean isActivityDestroyed(ImageView imageView) {
        if (imageView == null || imageView.getContext() == null) {
            return true;
        }
        if (imageView.getContext() instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) imageView.getContext();
            if (activity.isDestroyed()) {
                return true;
            }
            return activity.isFinishing();
        } else if (imageView.getContext() instanceof Activity) {
            Activity activity = (Activity) imageView.getContext();
            if (activity.isDestroyed()) {
                return true;
            }
            return activity.isFinishing();
        }
        return false;
    }

    public static void loadWebpResource(ImageView imageView, @DrawableRes @RawRes @Nullable Integer resourceId) {
        if (isActivityDestroyed(imageView)) {
            return;
        }
        // One CircleCrop serves both paths: optionalTransform applies it to static bitmaps, and
        // WebpDrawableTransformation applies it to each frame of an animated webp. Because the
        // transforms are optional, one is skipped for a resource type it cannot handle instead of
        // failing the load.
        CircleCrop staticFrameBitmapTransform = new CircleCrop();
        Glide.with(imageView.getContext())
                .load(resourceId)
                .optionalTransform(staticFrameBitmapTransform)
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(staticFrameBitmapTransform))
                .into(imageView);
    }

    /**
     * Circle-crops a resource image, with no placeholder or error image.
     */
    public static void loadCircleResource(ImageView imageView, @DrawableRes @RawRes @Nullable Integer resourceId) {
        if (isActivityDestroyed(imageView)) {
            return;
        }
        Glide.with(imageView)
                .load(resourceId)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }

    public static void loadAvatarImage(ImageView imageView, Uri uri, int gender) {
        if (isActivityDestroyed(imageView)) {
            return;
        }
        Glide.with(imageView)
                .load(uri)
                .placeholder(gender == 0 ? ResourceIds.drawable.live_room_avatar_girl : ResourceIds.drawable.live_room_avatar_boy)
                .error(gender == 0 ? ResourceIds.drawable.live_room_avatar_girl : ResourceIds.drawable.live_room_avatar_boy)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }

    public static void loadAvatarImage(ImageView imageView, String path, int gender) {
        if (isActivityDestroyed(imageView)) {
            return;
        }
        Glide.with(imageView.getContext())
                .load(path)
                .placeholder(gender == 0 ? ResourceIds.drawable.live_room_avatar_girl : ResourceIds.drawable.live_room_avatar_boy)
                .error(gender == 0 ? ResourceIds.drawable.live_room_avatar_girl : ResourceIds.drawable.live_room_avatar_boy)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }

    /**
     * Fetches and decodes the image through Fresco, then reads the encoded copy from the main disk
     * cache and passes its file to callback.onSuccess. If the cache holds no entry, or the fetch
     * fails, the callback is not called.
     */
    public static void downloadImage(Context context, String url, final RetrofitCallback<File> callback) {
        final ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true)
                .build();
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context);
        // CallerThreadExecutor runs the subscriber on whichever thread delivers the result, so
        // onSuccess may be called off the main thread.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                // The key is for the encoded bytes, so the file is the downloaded data as stored,
                // not the decoded bitmap.
                CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, this);
                BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                if (resource == null) {
                    return;
                }
                File file = ((FileBinaryResource) resource).getFile();
                callback.onSuccess(file);

                if (file == null) {
                    return;
                }

                Log.i("ImageLoader", "saveImageFromUrl: " + file.getAbsolutePath());

            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
            }

        }, CallerThreadExecutor.getInstance());
    }

}
