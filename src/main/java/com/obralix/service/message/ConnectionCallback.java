package com.obralix.service.message;

/**
 * Each connection state has its own method, and none carries details.
 */
public interface ConnectionCallback {

    void onConnected();

    void onDisconnected();

    void onReconnecting();

    void onConnectFailed();
}
