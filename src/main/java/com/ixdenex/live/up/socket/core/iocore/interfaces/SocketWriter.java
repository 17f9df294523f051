/*
 * Writer contract, typed to a SocketConfig subtype, that takes items through send, writes to an
 * output stream while reporting through a callback, reports whether it is busy, and closes.
 */
package com.ixdenex.live.up.socket.core.iocore.interfaces;

import java.io.OutputStream;

public interface SocketWriter<T extends SocketConfig> {
    boolean isBusy() throws RuntimeException;

    void send(ISendable iSendable);

    void write(OutputStream outputStream, SocketCallback callback);

    void setConfig(T config);

    void close();


}
