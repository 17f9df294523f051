/*
 * Receives one boolean telling whether a remote configuration fetch succeeded.
 */
package com.selterel.remoteconfig;

public interface RemoteConfigCallback {
    /**
     * 拉取远程配置完成
     */
    void onFetchComplete(boolean success);
}
