/*
 * getInstance creates the single manager under a class-level lock with a second null check.
 * getBridge builds one PluginBridgeImpl on its first call and returns that same object afterward.
 */
package com.valnevo.framework.loader;

import com.valnevo.framework.loader.api.PluginBridge;

/**
 * Lazily created singleton that holds the shared plugin bridge.
 */
public class PluginManager {

    private static PluginManager instance = null;

    /**
     * Static, so every caller of getBridge gets the same bridge.
     */
    private static PluginBridge bridge = null;

    private PluginManager() {
    }

    public static PluginManager getInstance() {
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = new PluginManager();
                }
            }
        }
        return instance;
    }

    public synchronized PluginBridge getBridge() {
        if (bridge == null) {
            bridge = new PluginBridgeImpl();
        }
        return bridge;
    }
}
