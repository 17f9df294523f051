/*
 * Small replacement of the OkSocket-style client library under com.ixdenex.live.up.socket (no
 * registry serves it): the reader protocol, which tells the reader
 * how long a frame's header is and how many bytes follow it.
 */
package com.ixdenex.live.up.socket.core.protocol;

import java.nio.ByteOrder;

public interface SocketBuffer {

    int getHeaderLength();

    int getBodyLength(byte[] header, ByteOrder byteOrder);
}
