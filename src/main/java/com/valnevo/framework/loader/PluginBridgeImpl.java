/*
 * Every call gets the current PluginLoaderHub through ContextProvider's context, then uses a
 * plugin's class loader or resources. Screens and services are started by resolving the target
 * class with loadClass, pointing the DLIntent at it and tagging it with EXTRA_FROM. A class that
 * cannot be found is logged and ends the call without starting anything. Interface lookups scan
 * ServiceRegistry.services for the first entry whose interface name matches.
 */
package com.valnevo.framework.loader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.selterel.xlog.Logger;
import com.valnevo.framework.dynamicload.internal.DLIntent;
import com.valnevo.framework.dynamicload.internal.PluginLoadInfo;
import com.valnevo.framework.dynamicload.internal.PluginLoaderHub;
import com.valnevo.framework.loader.api.PluginBridge;
import com.valnevo.framework.model.ServiceInfo;
import com.valnevo.framework.util.ContextProvider;

/**
 * Reaches the loaded plugins (PluginLoaderHub): their classes, resources, screens and services,
 * and the services registered in ServiceRegistry by interface name. An intent's "from" extra tells
 * the started screen or service who started it.
 */
class PluginBridgeImpl implements PluginBridge {

    private static final String TAG = "PluginBridge";
    static final String EXTRA_FROM = "from";

    /**
     * Returns null until ContextProvider.init has run, and every method below depends on it.
     */
    private Context context() {
        return ContextProvider.getContext();
    }

    /**
     * Null when the package was never loaded into the hub.
     */
    private PluginLoadInfo plugin(String packageName) {
        return PluginLoaderHub.getInstance(context()).getPlugin(packageName);
    }

    @Override
    public void startPluginActivity(DLIntent intent, int from) {
        // Passing a null activity makes the start go through the application context.
        startPluginActivityFrom(intent.getPluginPackage(), null, intent, from);
    }

    @Override
    public void startPluginActivityFrom(String packageName, Activity activity, DLIntent intent, int from) {
        Class<?> clazz = loadClass(packageName, intent.getPluginClass());
        if (clazz == null) {
            return;
        }
        // Without an activity, the application context starts the screen, which Android allows
        // only in a new task; that is why the flag below is added.
        Context starter = activity != null ? activity : context();
        intent.setClass(starter, clazz).putExtra(EXTRA_FROM, from);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        starter.startActivity(intent);
    }

    @Override
    public void startPluginService(String packageName, DLIntent intent) {
        // Services started this way always carry from = 0.
        startPluginServiceFor(packageName, intent, 0);
    }

    @Override
    public void startPluginServiceFor(String packageName, DLIntent intent, int from) {
        Class<?> clazz = loadClass(packageName, intent.getPluginClass());
        if (clazz == null) {
            return;
        }
        // Both setClass and startService use the application context, so starting a service never
        // needs an activity.
        context().startService(intent.setClass(context(), clazz).putExtra(EXTRA_FROM, from));
    }

    @Override
    public void sendIntent(DLIntent intent) {
        context().sendBroadcast(intent);
    }

    @Override
    public Resources getPluginResources(String packageName) {
        PluginLoadInfo info = plugin(packageName);
        return info == null ? null : info.resources;
    }

    /** Null when the package is not loaded or has no such class. */
    @Override
    public Class<?> loadClass(String packageName, String className) {
        PluginLoadInfo info = plugin(packageName);
        if (info == null) {
            Logger.e(TAG, "plugin not loaded: " + packageName);
            return null;
        }
        try {
            // For the app's own package, getClassLoader yields the app's loader, so built-in
            // classes resolve through this same call.
            return info.getClassLoader(context().getClassLoader()).loadClass(className);
        } catch (ClassNotFoundException e) {
            Logger.e(TAG, "no class " + className + " in " + packageName);
            return null;
        }
    }

    @Override
    public AssetManager getPluginAssets(String packageName) {
        Resources resources = getPluginResources(packageName);
        return resources == null ? null : resources.getAssets();
    }

    /** A new instance of the service registered for the interface; null when none is. */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getPluginObject(String className) {
        Class<?> clazz = getPluginClass(className);
        try {
            // Needs an accessible no-argument constructor. Any failure, including an exception
            // thrown by the constructor, is logged and turns into null.
            return clazz == null ? null : (T) clazz.newInstance();
        } catch (Exception e) {
            Logger.e(TAG, "cannot create " + clazz + ": " + e);
            return null;
        }
    }

    /**
     * The class registered for the interface. A module registered under a name that is no loaded
     * plugin (MetaInfo's "authcore") is built into the app.
     */
    @Override
    public Class<?> getPluginClass(String className) {
        // The first matching entry wins; later registrations for the same interface are never
        // reached.
        for (ServiceInfo info : ServiceRegistry.services) {
            if (info.getInterfaceName().equals(className)) {
                // When the entry's package is not loaded, the class is looked up in the app's own
                // package, which always has an entry in the hub, so only a missing class yields
                // null.
                String packageName = plugin(info.getPackageName()) != null ? info.getPackageName() : context().getPackageName();
                return loadClass(packageName, info.getClassName());
            }
        }
        return null;
    }
}
