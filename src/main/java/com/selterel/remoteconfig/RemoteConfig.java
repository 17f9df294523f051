/*
 * Contract for a key-value remote configuration source: callers supply default and override maps,
 * fetch reports its outcome through RemoteConfigCallback, and typed getters read single keys.
 */
package com.selterel.remoteconfig;

import java.util.Map;

public interface RemoteConfig {

    /**
     * 设置默认的配置
     */
    void setDefaults(Map<String, Object> defaultsMap);

    /**
     * 拉取远程配置
     */
    void fetch(RemoteConfigCallback callBack);

    /**
     * 覆盖读到的数据
     */
    void overrideValues(Map<String, Object> overrideMap);

    /**
     * 获取远程配置的布尔值
     */
    boolean getBoolean(String key);

    /**
     * 获取int值
     */
    int getInt(String key);

    /**
     * 获取string值
     */
    String getString(String key);

    void setFetchInterval(int intervalSeconds);


    void setCacheExpiration(int cacheExpirationSeconds);
}
