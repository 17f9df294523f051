/*
 * Channel through which readers and writers report string errors and named events with
 * serializable payloads.
 */
package com.ixdenex.live.up.socket.core.iocore.interfaces;

import java.io.Serializable;

public interface SocketCallback {
    void dispatchError(String e);

    void dispatchEvent(String action, Serializable responseEntity);
}
