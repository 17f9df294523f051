/*
 * Small replacement of the OkSocket-style client library under com.ixdenex.live.up.socket (no
 * registry serves it): the heartbeat the pulse manager sends.
 */
package com.ixdenex.live.up.socket.core.iocore.interfaces;

public interface IPulseSendable extends ISendable {
}
