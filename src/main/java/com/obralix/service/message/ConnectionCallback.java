/*
 * Listener for socket events: connected, disconnected, reconnect started, and connection failed.
 */
package com.obralix.service.message;

public interface ConnectionCallback {

    void onSocketConnected();

    void onSocketDisconnected();

    void onSocketStartReconnect();

    void onSocketConnectionFailed();
}
