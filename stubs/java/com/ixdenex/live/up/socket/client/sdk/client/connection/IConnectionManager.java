/*
 * Small replacement of the OkSocket-style client library under com.ixdenex.live.up.socket (no
 * registry serves it): one connection to the server.
 */
package com.ixdenex.live.up.socket.client.sdk.client.connection;

import com.ixdenex.live.up.socket.client.sdk.client.OkSocketOptions;
import com.ixdenex.live.up.socket.client.sdk.client.action.ISocketActionListener;
import com.ixdenex.live.up.socket.core.iocore.interfaces.ISendable;

public interface IConnectionManager {

    IConnectionManager option(OkSocketOptions options);

    void registerReceiver(ISocketActionListener listener);

    /** Opens the connection on a thread of its own; does nothing while one is open or opening. */
    void connect();

    /** Closes the connection on the caller's request; the reconnection manager is not told. */
    void disconnect();

    boolean isConnect();

    /** Queues the packet for the writer; dropped while not connected. */
    void send(ISendable sendable);

    PulseManager getPulseManager();
}
