/*
 * Empties or deletes the app's storage directories, and measures and formats the cache size. The
 * clear methods get a directory from the Context or from a path and hand it to clearFilesInDir,
 * which removes everything inside but keeps the directory itself. clearAllCaches runs those steps
 * in a fixed order and then clears each extra path. clearCacheWithVideo uses deleteRecursively
 * instead, which also removes the directory, and then deletes the video-cache folder under
 * getCacheDirectory. The size methods add up file lengths with getDirSize over the internal cache
 * and, when external storage is mounted, the external cache; formatSize turns the byte count into
 * text.
 */
package com.dordeno.vivashow.library.commonutils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 *
 * 缓存收集类
 *
 */
public class CacheUtils {

    // 单个缓存目录名
    private static final String INDIVIDUAL_DIR_NAME = "video-cache";

    /**
     * 清除内部缓存
     */
    public static void clearCacheDir(Context context) {
        // Only the contents of the internal cache folder are removed; the folder stays, so later
        // writes to getCacheDir still find it.
        File dir = context.getCacheDir();
        clearFilesInDir(dir);
    }

    /**
     * 清除内部数据库
     */
    public static void clearDatabases(Context context) {
        // The path is built from a fixed data prefix plus the package name, not from a Context
        // directory call; if it does not exist, clearFilesInDir returns without doing anything.
        File dir = new File("/data/data/" + context.getPackageName() + "/databases");
        clearFilesInDir(dir);
    }

    /**
     * 清除内部SharedPreference文件
     */
    public static void clearSharedPrefs(Context context) {
        File dir = new File("/data/data/" + context.getPackageName() + "/shared_prefs");
        clearFilesInDir(dir);
    }

    /**
     * 清除指定名字的数据库
     */
    public static void deleteDatabase(Context context, String dbName) {
        // Unlike clearDatabases, this removes a single named database through
        // Context.deleteDatabase and leaves the others in place.
        context.deleteDatabase(dbName);
    }

    /**
     * 清除文件
     */
    public static void clearFilesDir(Context context) {
        File dir = context.getFilesDir();
        clearFilesInDir(dir);
    }

    /**
     * 清除外部缓存
     */
    public static void clearExternalCache(Context context) {
        // The external cache is touched only while storage is mounted; getExternalCacheDir can
        // still return null, and clearFilesInDir accepts null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = context.getExternalCacheDir();
            clearFilesInDir(dir);
        }
    }

    /**
     * 清除自定义路径下的文件，使用时请小心，防止误删。
     */
    public static void clearDirectory(String filePath) {
        clearFilesInDir(new File(filePath));
    }

    /**
     * 清除app缓存
     */
    public static void clearAllCaches(Context context, String... dirPaths) {
        // Order is internal cache, external cache, databases, shared prefs, then the files dir. An
        // empty dirPaths makes the loop below do nothing.
        clearCacheDir(context);
        clearExternalCache(context);
        clearDatabases(context);
        clearSharedPrefs(context);
        clearFilesDir(context);

        for (String path : dirPaths) {
            clearDirectory(path);
        }
    }


    /**
     * 清空dir文件夹，但不删除该文件夹
     */
    private static void clearFilesInDir(File dir) {
        // The folder itself is kept. Subfolders are emptied first, since File.delete removes only
        // empty ones.
        if (dir == null || !dir.exists()) {
            // A null or missing path is ignored silently.
            return;
        }
        // When called on a plain file this does nothing; the caller's child.delete() in the loop
        // is what removes it.
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            for (File child : children) {
                // Recursing before delete empties a subfolder first, so the delete of that
                // now-empty folder can succeed.
                clearFilesInDir(child);
                child.delete();
            }
        }
    }

    /**
     * 获取缓存
     */
    public static String getCacheSizeText(Context context) {
        long size = 0;
        // Any failure is printed and size keeps whatever had been added so far, so the text may
        // under-report instead of failing.
        try {
            size = getDirSize(context.getCacheDir());
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                size += getDirSize(context.getExternalCacheDir());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatSize(size);
    }


    /**
     * 获取缓存大小(单位 MB)
     */
    public static long getCacheSizeMB(Context context) {
        long size = 0;
        try {
            size = getDirSize(context.getCacheDir());
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                size += getDirSize(context.getExternalCacheDir());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Integer division truncates. For example, 5,500,000 bytes gives 5,500,000 / 1024 = 5371,
        // then 5371 / 1024 = 5 MB.
        long cacheLong = size / 1024 / 1024; // convert bytes to MB

        // A size of 1024 MB or more is reported in MB as well.
        if ((cacheLong / 1024) < 1) { // less then 1 GB
            BigDecimal bNumber = new BigDecimal(cacheLong+"");
            cacheLong = bNumber.setScale(2, 4).longValue();
        }

        return cacheLong;
    }

    /**
     * 清理缓存
     */
    public static void clearCacheWithVideo(Context mContext) {
        // Unlike clearCacheDir, deleteRecursively removes the cache folders themselves along with
        // their contents.
        deleteRecursively(mContext.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteRecursively(mContext.getExternalCacheDir());
        }

        try {
            // Any exception from removing the video cache is swallowed, so this method never
            // reports a failure.
            clearVideoCache(mContext);
        } catch (Exception e) {
        }
    }


    public static void clearVideoCache(Context context) {
        // Passing true picks the external Android/data cache when storage is mounted and that
        // folder can be made; otherwise it falls back to the internal cache.
        File cacheFilesDirectory = getCacheDirectory(context, true);
        deleteRecursively(new File(cacheFilesDirectory, INDIVIDUAL_DIR_NAME));
    }

    public static File getCacheDirectory(Context context, boolean preferExternal) {
        File appCacheDir = null;
        String externalStorageState;
        try {
            // A NullPointerException while reading the storage state is treated as an empty state,
            // which skips the external branch.
            externalStorageState = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
            externalStorageState = "";
        }
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            appCacheDir = getExternalCacheDir(context);
        }
        // Falls back to the Context's internal cache when the external folder is unavailable or
        // was not asked for.
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        // Last resort: a hard-coded cache path under the package's data folder, built without
        // checking that it exists.
        if (appCacheDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            appCacheDir = new File(cacheDirPath);
        }
        return appCacheDir;
    }

    private static File getExternalCacheDir(Context context) {
        // Builds <external root>/Android/data/<package>/cache and creates it when it is missing.
        // It returns null if mkdirs fails, so the caller moves on to the internal cache.
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                return null;
            }
        }
        return appCacheDir;
    }

    /**
     * Returns true only if every entry and the directory itself were deleted. It stops at the
     * first failure, which leaves the remaining entries in place. A null input gives false.
     */
    private static boolean deleteRecursively(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // Deletes a plain file, or a directory that the loop above has just emptied.
        return dir.delete();
    }

    /**
     * 获取目录大小（字节）
     */
    public static long getDirSize(File dir) throws Exception {
        // Directories add nothing themselves, only the lengths of the files beneath them. An
        // exception, for example from a null dir or listing, is printed and the partial sum is
        // returned.
        long size = 0;
        try {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    size = size + getDirSize(files[i]);
                } else {
                    size = size + files[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    /**
     * 格式化单位
     */
    public static String formatSize(double size) {
        // Each step divides by 1024 and stops at the first unit whose value is at least 1,
        // rounding half-up to two places. For example, 1,572,864 bytes gives 1536 KB, then 1.5 MB,
        // then "1.50MB". Anything under 1024 bytes returns "0KB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0KB";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }
}
