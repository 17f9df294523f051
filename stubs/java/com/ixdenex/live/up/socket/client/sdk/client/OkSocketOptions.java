/*
 * Small replacement of the OkSocket-style client library under com.ixdenex.live.up.socket (no
 * registry serves it): the connection's options, made with Builder.
 */
package com.ixdenex.live.up.socket.client.sdk.client;

import com.ixdenex.live.up.socket.client.sdk.client.connection.AbsReconnectionManager;
import com.ixdenex.live.up.socket.core.protocol.SocketBuffer;

public class OkSocketOptions {

    /** DUPLEX: reading and writing run on their own threads (the only mode this replacement has). */
    public enum IOThreadMode {
        DUPLEX
    }

    private AbsReconnectionManager reconnectionManager;
    private SocketBuffer readerProtocol;
    private long pulseFrequency = 5000L;
    private int pulseFeedLoseTimes = 5;
    private int maxReadDataMB = 5;

    public AbsReconnectionManager getReconnectionManager() {
        return reconnectionManager;
    }

    public SocketBuffer getReaderProtocol() {
        return readerProtocol;
    }

    public long getPulseFrequency() {
        return pulseFrequency;
    }

    /** Pulses sent without an answer (feed) before the connection counts as dead. */
    public int getPulseFeedLoseTimes() {
        return pulseFeedLoseTimes;
    }

    public int getMaxReadDataMB() {
        return maxReadDataMB;
    }

    public static class Builder {
        private final OkSocketOptions options = new OkSocketOptions();

        public Builder setReconnectionManager(AbsReconnectionManager manager) {
            options.reconnectionManager = manager;
            return this;
        }

        /** The connection always runs DUPLEX, the one mode there is. */
        public Builder setIOThreadMode(IOThreadMode mode) {
            return this;
        }

        public Builder setReaderProtocol(SocketBuffer protocol) {
            options.readerProtocol = protocol;
            return this;
        }

        public Builder setPulseFrequency(long millis) {
            options.pulseFrequency = millis;
            return this;
        }

        public Builder setMaxReadDataMB(int mb) {
            options.maxReadDataMB = mb;
            return this;
        }

        public Builder setPulseFeedLoseTimes(int times) {
            options.pulseFeedLoseTimes = times;
            return this;
        }

        public OkSocketOptions build() {
            return options;
        }
    }
}
