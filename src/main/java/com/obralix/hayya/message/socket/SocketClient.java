/*
 * Declares a socket client contract for outgoing messages of type T. It configures a connection,
 * attaches receivers, message handlers, a token callback and connection listeners, connects, sends
 * and disconnects.
 */
package com.obralix.hayya.message.socket;

import com.obralix.hayya.message.connection.ConnectionConfig;
import com.obralix.hayya.message.decode.MessageProvider;
import com.obralix.service.message.ConnectionCallback;
import com.obralix.service.message.ITokenCallback;

public interface SocketClient<T> {

    void connect();

    void addReceiver(MessageProvider receiver);

    void setTokenCallback(ITokenCallback tokenCallback);

    boolean isConnected();

    void addListener(ConnectionCallback connectionCallback);

    /**
     * Typed send for the client's own message type; send below takes any object.
     */
    void sendMessage(T message);

    void send(Object message);

    void disconnect();

    void setConfig(ConnectionConfig config);

    void addMessageHandler(MessageProvider handler);
}
