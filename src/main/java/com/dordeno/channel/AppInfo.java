/*
 * Reads this app's version name, version code and manifest meta-data from PackageManager,
 * swallowing lookup errors and falling back to defaults. Only the version name is cached; the
 * version code is re-read on each call.
 */
package com.dordeno.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * APP 版本
 */
public class AppInfo {
    /**
     * Cached after the first successful read; an empty value means it has not been read yet.
     */
    private static String versionName = "";

    /**
     * 初始值是 10000
     */
    private static int appVersion = 10000;

    /**
     * A null or empty versionName returns "0" without caching it, so the lookup repeats on the
     * next call. If the lookup throws, "0" is cached.
     */
    public static String getVersionName(Context context) {

        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        }
        String name = "0";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            name = pi.versionName;
            if (name == null || name.length() <= 0) {
                return "0";
            }
        } catch (Exception e) {
        }
        versionName = name;
        return versionName;
    }

    /**
     * Queries the package on every call. On failure it returns the last code read, or 10000 if no
     * read has ever succeeded.
     */
    public static int getVersionCode(Context context) {

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = pi.versionCode;
        } catch (Exception e) {
        }
        return appVersion;
    }

    /**
     * 获取 AndroidManifest.xml 中，application下的meta-data的值
     */
    public static String getMetaDataValue(Context context, String metaName, String defaultVal) {
        Object aValue = null;
        PackageManager manager = context.getPackageManager();
        try {
            ApplicationInfo appInfo = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                aValue = appInfo.metaData.get(metaName);
            }
        } catch (Exception e) {
        }
        // Any meta-data type becomes a string through String.valueOf, so an integer 5 yields "5".
        // A missing key or a failed lookup returns defaultVal.
        return aValue != null ? String.valueOf(aValue) : defaultVal;

    }
}
