/*
 * Reader contract, typed to a SocketConfig subtype, that is configured, started, reads an input
 * stream while reporting through a callback, and is closed.
 */
package com.ixdenex.live.up.socket.core.iocore.interfaces;

import java.io.InputStream;

public interface SocketReader<T extends SocketConfig> {
    void start() throws RuntimeException;

    void read(InputStream inputStream, SocketCallback callback);

    void setConfig(T config);

    void close();
}
