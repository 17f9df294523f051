/*
 * Event object carrying one status code; nothing here checks that the code is one of those listed.
 */
package com.obralix.service.message;

/**
 * Posted on EventBus when the socket's state changes: 10001 connected, 10002 disconnected, 10003
 * connection failed, 10004 reconnecting.
 */
public class SocketStatusEvent {

    /**
     * Public and not final, so a subscriber sees whatever value was last assigned.
     */
    public int status;

    public SocketStatusEvent(int status) {
        this.status = status;
    }
}
