/*
 * No-op RemoteConfig: the setters and fetch ignore their arguments, and the getters return false,
 * 0 and null for every key.
 */
package com.selterel.remoteconfig.empty;

import com.selterel.remoteconfig.RemoteConfig;
import com.selterel.remoteconfig.RemoteConfigCallback;

import java.util.Map;

/**
 * 空实现
 */
public class EmptyRemoteConfig implements RemoteConfig {
    @Override
    public void setDefaults(Map<String, Object> defaultsMap) {

    }

    /**
     * The callback is never invoked, so a caller waiting on onFetchComplete is never notified.
     */
    @Override
    public void fetch(RemoteConfigCallback callBack) {

    }

    @Override
    public void overrideValues(Map<String, Object> overrideMap) {

    }

    @Override
    public boolean getBoolean(String key) {
        return false;
    }

    @Override
    public int getInt(String key) {
        return 0;
    }

    @Override
    public String getString(String key) {
        return null;
    }

    @Override
    public void setFetchInterval(int intervalSeconds) {

    }

    @Override
    public void setCacheExpiration(int cacheExpirationSeconds) {

    }
}
