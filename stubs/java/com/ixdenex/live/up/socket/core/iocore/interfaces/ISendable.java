/*
 * Small replacement of the OkSocket-style client library under com.ixdenex.live.up.socket (no
 * registry serves it): something the writer can send as bytes.
 */
package com.ixdenex.live.up.socket.core.iocore.interfaces;

public interface ISendable {

    byte[] parse();
}
