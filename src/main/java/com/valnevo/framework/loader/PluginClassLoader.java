/*
 * Resolves classes from a plugin APK through the DexClassLoader that PluginLoaderHub returns.
 * ClassLoader.loadClass tries the parent first, so this runs only for names the parent cannot
 * resolve.
 */
package com.valnevo.framework.loader;

import android.content.pm.PackageInfo;
import android.util.Log;

import com.valnevo.framework.dynamicload.internal.PluginLoadInfo;
import com.valnevo.framework.dynamicload.internal.PluginLoaderHub;
import com.valnevo.framework.util.ContextProvider;

import dalvik.system.DexClassLoader;

public class PluginClassLoader extends ClassLoader {

    private static String TAG = "DLClassloader";

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        // Each lookup calls loadApk again with the same fixed path; whether that reuses earlier
        // work is up to PluginLoaderHub.
        PluginLoadInfo pluginLoadInfo = PluginLoaderHub.getInstance(ContextProvider.getContext()).loadApk("/sdcard/app-debug.apk");
        DexClassLoader mDexClassLoader = pluginLoadInfo.dexClassLoader;
        PackageInfo packageInfo = pluginLoadInfo.packageInfo;


        // The base findClass throws ClassNotFoundException, so a null result ends the search
        // there.
        Class clazz = mDexClassLoader.loadClass(name);
        if (clazz == null) {
            return super.findClass(name);
        } else {
            Log.d(TAG, "load class success!!!");
            return clazz;
        }

    }
}
