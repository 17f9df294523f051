/*
 * Small replacement of the OkSocket-style client library under com.ixdenex.live.up.socket (no
 * registry serves it): the base of a reconnection manager. The
 * connection manager attaches it and tells it when the connection fails or drops (not when the
 * caller disconnects); the subclass decides when to connect again.
 */
package com.ixdenex.live.up.socket.client.sdk.client.connection;

import com.ixdenex.live.up.socket.client.sdk.client.ConnectionInfo;

public abstract class AbsReconnectionManager {

    protected volatile IConnectionManager mConnectionManager;

    public void attach(IConnectionManager manager) {
        mConnectionManager = manager;
    }

    public abstract void onSocketDisconnection(ConnectionInfo info, String action, Exception e);

    public abstract void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e);
}
