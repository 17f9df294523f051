/*
 * Static helpers for a video app: dp-to-pixel conversion, rounding to multiples, saving bitmaps,
 * media scans that correct MediaStore timestamps, size arithmetic on MSize, splitting file paths,
 * status bar height, click debouncing, circular bitmap crops and null-or-empty checks. The size
 * helpers chain together: calcSurfaceSize calls calcPreviewSurfaceSize, which uses fitInside and
 * then alignSize; calcOutputSize calls calcOrientedFitSize, which also builds on fitInside and
 * alignSize, and alignSize relies on roundToMultiple. alignSize and swapWidthHeight change the
 * MSize they are given in place rather than copying it. Two static fields carry state across
 * calls: the cached screen density and the time of the last accepted click.
 */
package com.dordeno.vivashow.library.commonutils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dordeno.xiaoying.common.CommonConfigure;
import com.dordeno.xiaoying.common.MSize;
import com.dordeno.xiaoying.common.bitmapfun.util.Utils;
import com.selterel.xlog.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;

/**
 * <p/>
 * 通用工具类：尺寸计算、位图保存、媒体扫描、防重复点击等
 * <p/>
 */

public class ClickUtils {

    /**
     * Minimum gap, in milliseconds, between two clicks that isRepeatClick will accept.
     */
    private static final int CLICK_INTERVAL = 1000;
    private static final String TAG = "Util";
    /**
     * QVGA(Quarter of VGA)视频尺寸
     */
    public static final MSize SIZE_QVGA = new MSize(320, 240);
    /**
     * VGA视频尺寸
     */
    public static final MSize SIZE_VGA = new MSize(640, 480);

    // JPEG 图片压缩质量
    public static final int JPEG_QUALITY = 85;

    /**
     * -1 marks "not yet read". The first Context passed to dpToPixel sets the value, and every
     * later call reuses it.
     */
    private static float density = -1;

    /**
     * dp转px
     */
    public static synchronized float dpToPixel(Context context, float dp) {
        // The method is synchronized so that the density is read and stored under one lock instead
        // of by racing threads.
        if (density < 0) {
            DisplayMetrics displayMetrics = context.getResources()
                    .getDisplayMetrics();
            density = displayMetrics.density;
            Logger.e("XXY", "density=" + displayMetrics.density);
        }
        return dp * density;
    }

    public static int dpToPixel(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3 dp at density
        // 1.5 is 4.5 + 0.5 = 5.0, giving 5 px.
        return (int) (dpToPixel(context, (float) dp) + 0.5f);
    }

    /**
     * 把 input 舍入到离它最近的 multiple 的倍数；multiple 不大于 0 时返回 input。
     *
     * @param input    输入
     * @param multiple 舍入的倍数
     * @return 舍入后的结果
     */
    public static int roundToMultiple(int input, int multiple) {
        // Adds half the multiple and then integer-divides, so ties round up. For example, with
        // multiple 16: 23 becomes (23+8)/16 = 1, then 16; 24 becomes 32/16 = 2, then 32.
        return (multiple > 0) ? ((input + (multiple / 2)) / multiple)
                * multiple : input;
    }

    /**
     * 保存位图（默认图片质量为 JPEG_QUALITY）
     *
     * @param filePath 文件路径（若保存为 PNG 格式，则 filePath 必须以 .PNG结尾）
     * @param bmp      Bitmap 数据
     * @return true : 成功； false : 失败
     */
    public static boolean saveBitmap(String filePath, Bitmap bmp) {
        return saveBitmapWithQuality(filePath, bmp, JPEG_QUALITY);
    }

    /**
     * 保存位图
     *
     * @param filePath 文件路径（若保存为 PNG 格式，则 filePath 必须以 .PNG结尾）
     * @param bmp      Bitmap 数据
     * @param quality  图片质量
     * @return true : 成功； false : 失败
     */
    public static boolean saveBitmapWithQuality(String filePath, Bitmap bmp,
                                                int quality) {
        Logger.e(TAG, "saveMyBitmap<---" + filePath);
        // Null input returns false before any file is created or deleted.
        if (filePath == null || bmp == null) {
            return false;
        }
        File file = new File(filePath);
        try {
            // An existing file is deleted and created again, so the output starts empty. An
            // IOException here returns false.
            if (!file.exists()) {
                file.createNewFile();
            } else {
                file.delete();
                file.createNewFile();
            }
        } catch (IOException e) {
            Logger.e(TAG, "Save bitmap failed!" + e.getMessage());
            return false;
        }
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // Upper-casing with Locale.US makes the extension check case-insensitive. Any other
        // extension is written as JPEG, and quality is applied to the chosen format.
        boolean isPng = filePath.toUpperCase(Locale.US).endsWith(".PNG");
        bmp.compress(isPng ? Bitmap.CompressFormat.PNG
                        : Bitmap.CompressFormat.JPEG, quality,
                fout);
        // Flush and close errors are only printed; they do not change the returned value.
        try {
            fout.flush();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        try {
            fout.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.e(TAG, "saveMyBitmap--->");
        return true;
    }

    /**
     * 将输入的尺寸规整为 16 的倍数
     *
     * @param size 原始尺寸
     * @return 经过处理后的尺寸
     */
    public static MSize alignSize(MSize size) {
        if (null != size) {
            // Changes the given object in place and returns the same reference. For example, a
            // height of 1080 becomes (1080+8)/16*16 = 1088.
            size.width = roundToMultiple(size.width, 16);
            size.height = roundToMultiple(size.height, 16);
        }
        return size;
    }

    public static void scanMediaFiles(
            final Context context,
            final String[] paths,
            final String[] mimeTypes,
            final MediaScannerConnection.OnScanCompletedListener onScanCompletedListener) {
        // With nothing to scan, the method returns without ever calling the listener.
        if (context == null || paths == null || paths.length == 0) {
            return;
        }
        // The video table is queried no matter which mimeTypes were passed.
        final Uri fileUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        final ContentResolver resolver = context.getContentResolver();
        final String[] columns = new String[]{MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DATE_MODIFIED};
        MediaScannerConnection.scanFile(context, paths, mimeTypes,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        // Current time in seconds, used both for comparison and as the new
                        // timestamp.
                        long now = System.currentTimeMillis() / 1000;
                        Cursor cursor = resolver.query(fileUri, columns,
                                MediaStore.Video.Media.DATA + " = ?",
                                new String[]{path}, null);

                        if (cursor != null) {
                            if (cursor.moveToNext()) {
                                long dateAddInSec = cursor.getLong(0);
                                long dateModInSec = cursor.getLong(1);
                                long factor = 1;
                                // Digit counts show the stored unit. For example, a 13-digit
                                // millisecond value against a 10-digit current second count
                                // differs by 3, which is at least 2, so factor becomes 1000.
                                String dateaddStr = String.valueOf(dateAddInSec);
                                String datemodStr = String.valueOf(dateModInSec);
                                String currentStr = String.valueOf(now);

                                // 已存时间的位数明显多于当前秒数时，按毫秒写入
                                if ((dateaddStr.length() > 1 && dateaddStr
                                        .length() - currentStr.length() >= 2)
                                        || (datemodStr.length() > 1 && datemodStr
                                        .length() - currentStr.length() >= 2)) {
                                    factor = 1000;
                                }

                                ContentValues cv = new ContentValues();

                                // Only a timestamp more than 86400 away from now (one day in
                                // seconds) is replaced with the current time, scaled by factor.
                                if (Math.abs(dateAddInSec - now) > 86400) {
                                    cv.put(MediaStore.Video.Media.DATE_ADDED, now
                                            * factor);
                                }

                                if (Math.abs(dateModInSec - now) > 86400) {
                                    cv.put(MediaStore.Video.Media.DATE_MODIFIED, now
                                            * factor);
                                }

                                // The row is updated only when at least one timestamp was marked
                                // for replacement.
                                if (cv.size() > 0) {
                                    resolver.update(fileUri, cv,
                                            MediaStore.Video.Media.DATA + " = ?",
                                            new String[]{path});
                                }
                            }

                            cursor.close();
                        }

                        // The caller's listener runs once for each scanned path, whether or not a
                        // matching row was found or changed.
                        if (onScanCompletedListener != null) {
                            onScanCompletedListener.onScanCompleted(path, uri);
                        }
                    }
                });
    }

    /**
     * 根据最大导出分辨率获取竖屏用的正方形预览尺寸
     *
     * @return 适合预览窗口的尺寸参数
     */
    public static MSize getVerticalFitResolution() {
        MSize previewSize = new MSize();
        // The configured maximum export resolution is matched against fixed sizes. 720p and any
        // unmatched value both give a 720 square.
        boolean isCurrentQVGA = (CommonConfigure.MAX_EXPORT_RESOLUTION_WIDTH == SIZE_QVGA.width && CommonConfigure.MAX_EXPORT_RESOLUTION_HEIGHT == SIZE_QVGA.height);
        boolean isCurrentVGA = (CommonConfigure.MAX_EXPORT_RESOLUTION_WIDTH == SIZE_VGA.width && CommonConfigure.MAX_EXPORT_RESOLUTION_HEIGHT == SIZE_VGA.height);
        boolean isCurrent720P = (CommonConfigure.MAX_EXPORT_RESOLUTION_WIDTH == 1280 && CommonConfigure.MAX_EXPORT_RESOLUTION_HEIGHT == 720);

        if (isCurrentQVGA) {
            previewSize.width = previewSize.height = 240;
        } else if (isCurrentVGA) {
            previewSize.width = previewSize.height = 480;
        } else if (isCurrent720P) {
            previewSize.width = previewSize.height = 720;
        } else {
            previewSize.width = previewSize.height = 720;
        }

        Logger.i(TAG, "getDeviceFitVideoResolution4Vertical previewSize =" + previewSize);
        return previewSize;
    }

    public static MSize getMvStreamSize() {
        MSize streamSize = new MSize();

        final boolean isCurrentQVGA = (CommonConfigure.MAX_EXPORT_RESOLUTION_WIDTH == SIZE_QVGA.width && CommonConfigure.MAX_EXPORT_RESOLUTION_HEIGHT == SIZE_QVGA.height);
        final boolean isCurrentVGA = (CommonConfigure.MAX_EXPORT_RESOLUTION_WIDTH == SIZE_VGA.width && CommonConfigure.MAX_EXPORT_RESOLUTION_HEIGHT == SIZE_VGA.height);
        final boolean isCurrent720P = (CommonConfigure.MAX_EXPORT_RESOLUTION_WIDTH == 1280 && CommonConfigure.MAX_EXPORT_RESOLUTION_HEIGHT == 720);

        // Stream size follows the configured export resolution. Any value that does not match
        // falls back to 1280x720, the same as 720p.
        if (isCurrentQVGA) {
            streamSize.width = 427;
            streamSize.height = 240;
        } else if (isCurrentVGA) {
            streamSize.width = 960;
            streamSize.height = 544;
        } else if (isCurrent720P) {
            streamSize.width = 1280;
            streamSize.height = 720;
        } else {
            streamSize.width = 1280;
            streamSize.height = 720;
        }

        Logger.i(TAG, "calcMVStreamSize =" + streamSize);
        return streamSize;
    }

    /**
     * 计算给定大小的图片在给定大小范围内保持长宽比时的最大尺寸
     *
     * @param firstResolution  图片原始大小
     * @param secondResolution 给定的大小范围
     * @return 图片最大缩放尺寸
     */
    public static MSize fitInside(MSize firstResolution,
                                  MSize secondResolution) {
        // If either argument is null, the first argument is returned unchanged, and it may itself
        // be null.
        if (firstResolution == null || secondResolution == null) {
            return firstResolution;
        }

        // Any zero dimension gives a fresh 640x480 MSize instead of attempting a division.
        if ((firstResolution.width == 0) || (firstResolution.height == 0)
                || (secondResolution.width == 0)
                || (secondResolution.height == 0)) {
            firstResolution = new MSize(SIZE_VGA.width, SIZE_VGA.height);
            return firstResolution;
        }

        int outWidth = firstResolution.width;
        int outHeight = firstResolution.height;
        int inWidth = secondResolution.width;
        int inHeight = secondResolution.height;
        int finalWidth = inWidth;
        int finalHeight = inHeight;

        // The left side is the width the image would have at the box's full height. If that is
        // wider than the box, width fills and height is scaled. For example, 1920x1080 into
        // 720x720: 720*1920/1080 = 1280 > 720, so height becomes 1080*720/1920 = 405, giving
        // 720x405.
        if ((inHeight * outWidth) / outHeight > inWidth) {
            finalHeight = (outHeight * inWidth) / outWidth;
        } else {
            finalWidth = (outWidth * inHeight) / outHeight;
        }
        return new MSize(finalWidth, finalHeight);
    }

    /**
     * 规整大小，使得缩放之后尽可能接近这个大小（长宽比例不变）
     *
     * @param src         原始大小
     * @param aspectRatio 规整的目标长宽比
     * @return 经过规整的大小
     */
    public static MSize fitToAspectRatio(MSize src, float aspectRatio) {
        if (src == null || aspectRatio <= 0) {
            return src;
        }

        int outWidth = src.width;
        int outHeight = src.height;
        // For example, 1920x1080 with ratio 1.0 gives scaledHeight 1920, which is more than 1080,
        // so the result is 1080x1080. With ratio 2.0, scaledHeight is 960, so the result is
        // 1920x960.
        int scaledHeight = (int) (outWidth / aspectRatio);
        int finalWidth;
        int finalHeight;
        if (scaledHeight > outHeight) {
            finalWidth = (int) (outHeight * aspectRatio);
            finalHeight = outHeight;
        } else {
            finalWidth = outWidth;
            finalHeight = scaledHeight;
        }

        return new MSize(finalWidth, finalHeight);
    }

    /**
     * 获取文件的父目录
     *
     * @param filePath 文件路径
     * @return 父目录路径
     */
    public static String getParentDirPath(String filePath) {
        String str = "";
        if (TextUtils.isEmpty(filePath)) {
            return str;
        }

        try {
            // The result includes a trailing "/". A separator only at index 0, as in "/a", or no
            // separator at all, gives "".
            int pos = filePath.lastIndexOf(File.separator);
            if (pos > 0) {
                str = filePath.substring(0, pos) + "/";
            }
        } catch (Exception e) {
            Logger.e(TAG, "exception ex=" + e.getMessage());
        }
        return str;
    }

    /**
     * 获取不带扩展名的文件名
     *
     * @param filePath 文件路径
     * @return 文件名
     */
    public static String getFileNameWithoutExtension(String filePath) {
        String str = "";
        if (TextUtils.isEmpty(filePath)) {
            return str;
        }

        try {
            // For example, "/sdcard/a.mp4" gives "a". A path with no separator makes posBegin 0,
            // so the result is "".
            int posBegin = filePath.lastIndexOf(File.separator) + 1;
            int posEnd = filePath.lastIndexOf(".");
            if (posBegin > 0 && posEnd > 0 && posBegin < posEnd) {
                str = filePath.substring(posBegin, posEnd);
            }
        } catch (Exception e) {
            Logger.e(TAG, "exception ex=" + e.getMessage());
        }
        return str;
    }

    public static String getFileExtension(String filePath) {
        String str = "";
        if (TextUtils.isEmpty(filePath)) {
            return str;
        }

        try {
            // The dot is kept: "a.mp4" gives ".mp4". A dot only at index 0, or no dot, gives "".
            int posBegin = filePath.lastIndexOf(".");
            if (posBegin > 0) {
                str = filePath.substring(posBegin);
            }
        } catch (Exception e) {
            Logger.e(TAG, "exception ex=" + e.getMessage());
        }
        return str;
    }

    /**
     * 计算给定大小的图片按比例铺满给定窗口时的尺寸（4 的倍数）
     */
    public static MSize calcFitSize(MSize srcSize, MSize dstSize) {
        // Returns null when either size is null or not positive, so callers must check before use.
        if (srcSize == null || dstSize == null || srcSize.width <= 0
                || srcSize.height <= 0 || dstSize.width <= 0
                || dstSize.height <= 0) {
            return null;
        }

        float ratioW, ratioH;
        ratioW = srcSize.width / (float) dstSize.width;
        ratioH = srcSize.height / (float) dstSize.height;

        int fitWidth, fitHeight;
        // Scaling by the smaller ratio makes one side match the window and the other overflow it,
        // so the window is covered. For example, 1920x1080 into 720x720 gives ratioW 2.67 and
        // ratioH 1.5, so the result is 1280x720.
        if (ratioW > ratioH) {
            fitHeight = dstSize.height;
            fitWidth = (int) (srcSize.width / ratioH);
        } else {
            fitWidth = dstSize.width;
            fitHeight = (int) (srcSize.height / ratioW);
        }

        // Both sides are rounded to the nearest multiple of 4, which can move them a little above
        // or below the exact fit.
        MSize fitSize = new MSize(roundToMultiple(fitWidth, 4), roundToMultiple(fitHeight, 4));
        return fitSize;
    }

    /**
     * 根据输入的 preview 尺寸和屏幕尺寸，计算 surface 尺寸
     */
    public static MSize calcSurfaceSize(MSize previewSize, MSize screenSize) {
        MSize retSize = new MSize();
        // The landscape path is always used here. The result is aligned to 16 and copied into a
        // new MSize.
        MSize surfaceSize = alignSize(calcPreviewSurfaceSize(previewSize, screenSize, true));
        if (surfaceSize != null) {
            retSize = new MSize(surfaceSize.width, surfaceSize.height);
        }
        return retSize;
    }

    /**
     * 计算预览的具体尺寸
     *
     * @param defaultLandscape 原始的方向和默认方向是否一致，若为 true 表示默认为 landscape。
     */
    public static MSize calcPreviewSurfaceSize(MSize previewSize,
                                               MSize screenSize, boolean defaultLandscape) {
        // Fallback returned when either input is null or has a non-positive side.
        MSize retSize = new MSize(640, 480);
        if (previewSize == null || previewSize.width <= 0
                || previewSize.height <= 0) {
            Logger.e(TAG, "calculateSurfaceSize: input previewSize error");
            return retSize;
        }

        if (screenSize == null || screenSize.width <= 0
                || screenSize.height <= 0) {
            Logger.e(TAG, "calculateSurfaceSize: input screenSize error");
            return retSize;
        }

        Logger.e(TAG, "calculateSurfaceSize: input previewSize = "
                + previewSize + " input screenSize=" + screenSize);

        MSize srcSize;
        // Compares pixel area with 960*720; a larger preview takes the fixed 720x960 size in the
        // portrait branch.
        boolean isLandscape = (previewSize.width * previewSize.height) > (960 * 720);
        // true uses the preview as given; false swaps it to portrait.
        int type = defaultLandscape ? 1 : 2;
        switch (type) {
            case 1:
                srcSize = new MSize(previewSize.width, previewSize.height);
                break;

            case 2:
                // Large previews are replaced by a fixed 720x960; smaller ones just have their
                // width and height swapped.
                if (isLandscape) {
                    srcSize = new MSize(720, 960);
                } else {
                    srcSize = new MSize(previewSize.height, previewSize.width);
                }
                break;

            default:
                srcSize = new MSize(previewSize.width, previewSize.height);
                break;
        }

        // fitInside returns a new MSize here, which alignSize then rounds to 16 in place.
        MSize outSize = ClickUtils.fitInside(srcSize, screenSize);
        ClickUtils.alignSize(outSize);

        Logger.e(TAG, "calculateSurfaceSize: output surface size = " + outSize);
        return outSize;
    }

    /**
     * 获取状态栏高度（仅 API 19 以下，否则返回 0）
     */
    public static int getStatusBarHeightCompat(Context context) {
        // Below API 19 the status bar height is looked up; from 19 onward the method returns 0.
        if (Build.VERSION.SDK_INT < 19) {
            return getStatusBarHeight(context);
        }
        return 0;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // The platform's own "status_bar_height" dimen is looked up by name. An id of 0 means not
        // found, and the method returns 0.
        int resourceId = context.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * @param inputSize         用户输入的视频尺寸
     * @param effectiveCapacity 有效输出尺寸
     * @param isPortrait        为 true 时先交换 effectiveCapacity 的宽高
     * @return 视频编辑窗口的大小
     */
    public static MSize calcOutputSize(MSize inputSize,
                                       MSize effectiveCapacity, boolean isPortrait) {
        int finalW, finalH;
        if (isPortrait) {
            // The swap changes the caller's effectiveCapacity object, so the caller sees swapped
            // values afterward.
            swapWidthHeight(effectiveCapacity);
        }

        // 计算窗口大小
        MSize workingSize = ClickUtils.calcOrientedFitSize(new MSize(
                effectiveCapacity.width, effectiveCapacity.height), inputSize);
        // workingSize comes from fitting the input into the capacity, measured along its long side
        // and aligned to 16.
        finalW = workingSize.width;
        finalH = workingSize.height;

        MSize outputSize = new MSize(finalW, finalH);
        {
            // 如果计算出的尺寸比有效输出尺寸还大，则重设为有效输出尺寸
            if ((finalW * finalH) > (effectiveCapacity.width * effectiveCapacity.height)) {
                // If the fitted area exceeds the capacity's area, the capacity itself is used,
                // rounded to multiples of 4.
                finalW = roundToMultiple(effectiveCapacity.width, 4);
                finalH = roundToMultiple(effectiveCapacity.height, 4);
                outputSize.width = finalW;
                outputSize.height = finalH;
            }
        }
        return outputSize;
    }

    private static void swapWidthHeight(MSize size) {
        // XOR swap with no temporary. For example, w=3, h=5: w=6, then h=5^6=3, then w=6^3=5.
        size.width = size.width ^ size.height;
        size.height = size.height ^ size.width;
        size.width = size.width ^ size.height;
    }

    public static MSize calcOrientedFitSize(MSize dstSize, MSize srcSize) {
        if (null == dstSize) {
            return null;
        }
        MSize dstSize2;
        // A landscape target keeps its order; a portrait target is swapped so fitInside always
        // gets the long side as width.
        boolean isLandscape = dstSize.width > dstSize.height;

        int srcWidth = isLandscape ? dstSize.width : dstSize.height;
        int srcHeight = isLandscape ? dstSize.height : dstSize.width;

        // fitInside returns a new MSize, or a VGA fallback when any side is zero.
        dstSize2 = ClickUtils.fitInside(new MSize(srcWidth, srcHeight), srcSize);
        // alignSize works in place. The second call below gets multiples of 16, which
        // roundToMultiple leaves unchanged, and it returns the same object.
        ClickUtils.alignSize(dstSize2);

        // 由 dstSize2 和 dstSize 的方向求得 fitSize
        MSize alignedDstSize = ClickUtils.alignSize(dstSize2);

        int fitWidth, fitHeight;
        // A portrait target swaps back, turning the long-side-first result into portrait order.
        if (isLandscape) { // alignedDstSize 的长宽分别是 fitSize 的长宽
            fitWidth = alignedDstSize.width;
            fitHeight = alignedDstSize.height;
        } else { // alignedDstSize 的长宽分别是 fitSize 的高宽
            fitWidth = alignedDstSize.height;
            fitHeight = alignedDstSize.width;
        }

        MSize fitSize = new MSize(fitWidth, fitHeight);
        return fitSize;
    }

    /**
     * One timestamp shared by every caller in the process; it starts at 0, so the first click is
     * accepted.
     */
    private static long lastClickTime;

    public static boolean isRepeatClick() {
        return isClickWithin(CLICK_INTERVAL);
    }

    public static boolean isClickWithin(int period) {
        long currentTime = System.currentTimeMillis();
        // A rejected click does not update lastClickTime, so the window counts from the last
        // accepted click. For example, with 1000 ms, clicks at 1000 and 2100 are accepted and one
        // at 1500 is rejected. abs also rejects times that jump back by less than the period.
        if (Math.abs(currentTime - lastClickTime) < period) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * 判断给定的 context 是否为存活的 Activity
     *
     * @return true : 为存活的 Activity, false : 不是 Activity 或已不可用
     */
    public static final boolean isActivityAlive(Context context) {

        // A non-Activity context, such as an Application, gives false.
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.getWindow() == null || activity.isFinishing())
                return false;

            return true;
        }

        return false;
    }

    /**
     * 检测外部存储的可用空间是否不少于50M（未挂载时返回 true）
     */
    public static boolean hasEnoughStorage() {
        // Returns false only when storage is mounted and has less usable space than the limit;
        // unmounted storage returns true.
        String sdCardState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sdCardState)
                && Utils.getUsableSpace(Environment.getExternalStorageDirectory()) < 50 * 1024 * 1024) {
            return false;
        }
        return true;
    }

    public static Bitmap toCircleBitmap(Bitmap oldBitmap) {
        int imgWidth = oldBitmap.getWidth();
        int imgHeight = oldBitmap.getHeight();
        float newImgLength = 0;
        float srcX, srcY, finalXY, srcLengthX, srcLengthY, radius;

        // The side of the square is the shorter dimension. A wide image takes a horizontally
        // centred source region: for 400x300, srcX is 50 and srcLengthX is 350, giving
        // Rect(50,0,350,300). Rect takes right and bottom edges, not lengths.
        if (imgWidth <= imgHeight) {
            newImgLength = imgWidth;
            // Integer division happens before the conversion to float, so an odd width of 301
            // gives a radius of 150.
            radius = imgWidth / 2;
            srcX = 0;
            srcY = 0;
            finalXY = 0;
            srcLengthX = imgWidth;
            srcLengthY = imgWidth;
        } else {
            newImgLength = imgHeight;
            radius = imgHeight / 2;
            srcX = (imgWidth - imgHeight) / 2;
            srcY = 0;
            finalXY = 0;
            srcLengthX = imgWidth - srcX;
            srcLengthY = imgHeight;
        }

        Bitmap outBmp = Bitmap.createBitmap((int) newImgLength,
                (int) newImgLength, Bitmap.Config.ARGB_8888);
        Canvas voutCanvas = new Canvas(outBmp);
        Paint paint = new Paint();
        final Rect voutSrcRect;
        final Rect voutRect;
        final RectF rectF;
        voutSrcRect = new Rect((int) srcX, (int) srcY, (int) srcLengthX,
                (int) srcLengthY);
        voutRect = new Rect((int) finalXY, (int) finalXY, (int) newImgLength,
                (int) newImgLength);
        rectF = new RectF(voutRect);
        paint.setAntiAlias(true);
        voutCanvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // A rounded rect with a radius of half the side on a square draws a filled circle. SRC_IN
        // then keeps bitmap pixels only inside that circle, and the rest stays transparent from
        // drawARGB.
        voutCanvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        voutCanvas.drawBitmap(oldBitmap, voutSrcRect, voutRect, paint);

        return outBmp;
    }

    public static String safeText(String text) {
        return text == null ? null : text;
    }

    public static String safeString(String text) {
        return text == null ? null : text;
    }

    static public boolean notEqual(int d1, int d2) {
        return d1 != d2;
    }

    /**
     * Null-safe check for empty/null collections
     * Returns true when collection is empty or null
     *
     * @param collection to be checked for null/empty
     * @return true when collection is empty or null
     */
    public static boolean isEmpty(Collection<?> collection) {
        return (collection == null || collection.isEmpty());
    }

    /**
     * Null-safe check for empty/null maps
     * Returns true when Map is empty or null
     *
     * @param map to be checked for null/empty
     * @return true when Map is empty or null
     */
    public static boolean isMapEmpty(Map<?, ?> map) {
        return (map == null || map.isEmpty());
    }
}
