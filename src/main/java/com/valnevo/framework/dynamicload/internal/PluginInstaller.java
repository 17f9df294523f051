/*
 * Declares one operation that installs the plugin described by a contract, using the given loader
 * hub.
 */
package com.valnevo.framework.dynamicload.internal;

import com.valnevo.framework.dynamicload.PluginContract;

public interface PluginInstaller {
    public void install(PluginContract pluginContract, PluginLoaderHub pluginLoaderHub);
}
