/*
 * Contract for a plugin host: start plugin activities and services from DLIntent objects, deliver
 * intents, and hand out a plugin's Resources, AssetManager, classes and objects.
 */
package com.valnevo.framework.loader.api;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.valnevo.framework.dynamicload.internal.DLIntent;

public interface PluginBridge {

    void startPluginActivity(DLIntent intent, int from);

    void startPluginActivityFrom(String packageName, Activity context, DLIntent intent, int from);

    void startPluginService(String packageName, DLIntent intent);

    void startPluginServiceFor(String packageName, DLIntent intent, int from);

    void sendIntent(DLIntent intent);

    Resources getPluginResources(String packageName);

    /**
     * Selects the plugin by package name, unlike getPluginClass, which takes only a class name.
     */
    Class<?> loadClass(String packageName, String className);

    AssetManager getPluginAssets(String packageName);

    <T> T getPluginObject(String className);

    Class<?> getPluginClass(String className);
}
