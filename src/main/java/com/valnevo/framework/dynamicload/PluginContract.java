/*
 * A plugin service implements attach. Through it the host hands over the Service that really runs
 * in the system and the load information of the plugin the service came from.
 */
package com.valnevo.framework.dynamicload;

import android.app.Service;

import com.valnevo.framework.dynamicload.internal.PluginLoadInfo;

/**
 * A plugin service: attach hands it the host service that runs it and the plugin it comes from.
 */
public interface PluginContract {
    void attach(Service proxyService, PluginLoadInfo pluginLoadInfo);
}
