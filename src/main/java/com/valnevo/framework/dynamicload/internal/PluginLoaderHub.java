/*
 * Keeps one registry of loaded packages per application context, starting with the app itself.
 * loadApk reads an APK's manifest, builds a class loader and resources for it, and records the
 * result under its package name. getPlugin then answers the lookups that PluginBridgeImpl makes
 * for classes and resources.
 */
package com.valnevo.framework.dynamicload.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import dalvik.system.DexClassLoader;

/**
 * Loads plugin APKs and keeps them by package name; the app's own package is always there.
 */
public class PluginLoaderHub {

    private static PluginLoaderHub instance;

    private final Context context;
    /**
     * Keyed by package name, so each package is loaded at most once per hub.
     */
    private final Map<String, PluginLoadInfo> plugins = new ConcurrentHashMap<>();

    private PluginLoaderHub(Context context) {
        this.context = context.getApplicationContext();
        PluginLoadInfo self = new PluginLoadInfo();
        self.packageName = this.context.getPackageName();
        self.resources = this.context.getResources();
        plugins.put(self.packageName, self);
    }

    /**
     * A context whose application context differs from the held one replaces the hub, and every
     * plugin loaded so far goes with it.
     */
    public static synchronized PluginLoaderHub getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PluginLoaderHub(context);
        }
        return instance;
    }

    /** Loads the APK at the path; null when it is missing, no APK, or its resources cannot be loaded. */
    public PluginLoadInfo loadApk(String apkPath) {
        // A missing path or a directory returns null before the package manager is asked.
        if (!new File(apkPath).isFile()) {
            return null;
        }
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        if (packageInfo == null) {
            return null;
        }
        // A package that is already loaded is returned as it is, even when apkPath points to a
        // different file, so a new APK under the same package name is not picked up by this hub.
        PluginLoadInfo info = plugins.get(packageInfo.packageName);
        if (info == null) {
            info = new PluginLoadInfo();
            info.packageName = packageInfo.packageName;
            info.packageInfo = packageInfo;
            // Optimized dex goes to the app's private "dex" directory. The app's class loader is
            // the parent, so classes the app already has are found there first.
            info.dexClassLoader = new DexClassLoader(apkPath, context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath(),
                    null, context.getClassLoader());
            try {
                info.resources = context.getPackageManager().getResourcesForApplication(packageInfo.applicationInfo);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
            // The entry is recorded only after its resources are obtained, so a failed load leaves
            // nothing in the map and can be tried again.
            plugins.put(info.packageName, info);
        }
        return info;
    }

    public PluginLoadInfo getPlugin(String packageName) {
        return plugins.get(packageName);
    }
}
