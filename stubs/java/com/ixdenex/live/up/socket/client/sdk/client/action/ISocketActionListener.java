/*
 * Small replacement of the OkSocket-style client library under com.ixdenex.live.up.socket (no
 * registry serves it): what a connection reports to the listeners
 * registered on it.
 */
package com.ixdenex.live.up.socket.client.sdk.client.action;

import com.ixdenex.live.up.socket.client.sdk.client.ConnectionInfo;
import com.ixdenex.live.up.socket.core.iocore.interfaces.IPulseSendable;
import com.ixdenex.live.up.socket.core.iocore.interfaces.ISendable;
import com.ixdenex.live.up.socket.core.pojo.OriginalData;

public interface ISocketActionListener {

    String ACTION_CONNECTION_SUCCESS = "action_connection_success";
    String ACTION_CONNECTION_FAILED = "action_connection_failed";
    String ACTION_DISCONNECTION = "action_disconnection";

    /**
     * ConnectionManagerImpl in this stub never calls this method or onSocketIOThreadShutdown,
     * unlike OkSocket, whose reader and writer threads report when they start and stop.
     */
    void onSocketIOThreadStart(String socketIOThreadName);

    void onSocketIOThreadShutdown(String socketIOThreadName, Exception exception);

    void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data);

    void onSocketWriteResponse(ConnectionInfo info, String action, ISendable packet);

    void onPulseSend(ConnectionInfo info, IPulseSendable packet);

    void onSocketDisconnection(ConnectionInfo info, String action, Exception e);

    void onSocketConnectionSuccess(ConnectionInfo info, String action);

    void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e);
}
