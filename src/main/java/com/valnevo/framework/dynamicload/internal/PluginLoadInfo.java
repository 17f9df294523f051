/*
 * Holds what PluginLoaderHub records for one package and picks the class loader to use for it.
 */
package com.valnevo.framework.dynamicload.internal;

import android.content.pm.PackageInfo;
import android.content.res.Resources;

import dalvik.system.DexClassLoader;

/**
 * A loaded plugin: its package, the class loader of its APK and its resources. The app's own
 * package has no DexClassLoader; its classes load through the app's class loader.
 */
public class PluginLoadInfo {
    public String packageName;
    public PackageInfo packageInfo;
    public DexClassLoader dexClassLoader;
    public Resources resources;

    /**
     * Returns appLoader when dexClassLoader is null, as it is for the app's own entry, so callers
     * resolve app classes and plugin classes the same way.
     */
    public ClassLoader getClassLoader(ClassLoader appLoader) {
        return dexClassLoader != null ? dexClassLoader : appLoader;
    }
}
