/*
 * String keys naming three socket events: a completed read, a completed write and a heartbeat
 * request.
 */
package com.ixdenex.live.up.socket.core.iocore.interfaces;

/**
 * - Socket事件
 */
public interface IoActions {
    String ACTION_READ_COMPLETE = "action_read_complete";//read
    String ACTION_WRITE_COMPLETE = "action_write_complete";//write
    String ACTION_PULSE_REQUEST = "action_pulse_request";//心跳
}
