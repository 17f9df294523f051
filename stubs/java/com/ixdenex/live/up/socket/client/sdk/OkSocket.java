/*
 * Small replacement of the OkSocket-style client library under com.ixdenex.live.up.socket (no
 * registry serves it): the entry point that opens a connection
 * manager for a server address.
 */
package com.ixdenex.live.up.socket.client.sdk;

import com.ixdenex.live.up.socket.client.sdk.client.ConnectionInfo;
import com.ixdenex.live.up.socket.client.sdk.client.connection.ConnectionManagerImpl;
import com.ixdenex.live.up.socket.client.sdk.client.connection.IConnectionManager;

public class OkSocket {

    public static IConnectionManager open(ConnectionInfo info) {
        return new ConnectionManagerImpl(info);
    }
}
