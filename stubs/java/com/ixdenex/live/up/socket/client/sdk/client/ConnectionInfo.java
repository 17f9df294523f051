/*
 * Small replacement of the OkSocket-style client library under com.ixdenex.live.up.socket (no
 * registry serves it): the server's host and port.
 */
package com.ixdenex.live.up.socket.client.sdk.client;

public class ConnectionInfo {

    private final String ip;
    private final int port;

    public ConnectionInfo(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
