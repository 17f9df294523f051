/*
 * Queries the platform's ActivityManager and PackageManager for facts about processes and
 * installed packages. The three process methods each read the list of running app processes and
 * scan it for a match on pid or process name. The package methods ask the PackageManager directly.
 * Every method is static and keeps no state.
 */
package com.obralix.nokalite.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;

public class AppUtils {

    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    private AppUtils() {

    }

    /**
     * Finds the entry whose pid equals the calling process's pid, so in a multi-process app it
     * returns the name of whichever process calls it. Returns null when no entry matches.
     */
    public static String getCurrentProcessName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = activityManager.getRunningAppProcesses();
        int pid = android.os.Process.myPid();
        String currentProcessName = null;
        for (ActivityManager.RunningAppProcessInfo appInfo : runningAppProcessInfos) {
            if (appInfo.pid == pid) {
                currentProcessName = appInfo.processName;
                break;
            }
        }
        return currentProcessName;
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo info: tasks) {
            // Only the process named exactly as the package, the app's default process, is
            // considered, so a process such as "pkg:remote" never counts here.
            if (info.processName.equals(context.getPackageName()) &&
                     info.importance== ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;

    }

    public static boolean isProcessRunning(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo info: tasks) {
            // The comparison is exact and case-sensitive, and a null or empty process list gives
            // false.
            if (info.processName.equals(processName)) {
                return true;
            }
        }

        return false;
    }

    public static Intent getLaunchIntent(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        return pm.getLaunchIntentForPackage(packageName);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws when the package is absent, which lands in the catch and
            // yields false. Flags 0 requests no extra details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
