/*
 * Small replacement of the OkSocket-style client library under com.ixdenex.live.up.socket (no
 * registry serves it): the heartbeat. pulse() sends the pulse now
 * and then at the options' pulse frequency; feed() marks it answered. After the options' number
 * of pulses in a row go unanswered the connection counts as dead and is dropped.
 */
package com.ixdenex.live.up.socket.client.sdk.client.connection;

import com.ixdenex.live.up.socket.core.iocore.interfaces.IPulseSendable;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class PulseManager {

    private final ConnectionManagerImpl manager;
    private final AtomicInteger unanswered = new AtomicInteger();
    private volatile IPulseSendable sendable;
    private Timer timer;

    PulseManager(ConnectionManagerImpl manager) {
        this.manager = manager;
    }

    public void setPulseSendable(IPulseSendable sendable) {
        this.sendable = sendable;
    }

    public synchronized void pulse() {
        stop();
        unanswered.set(0);
        timer = new Timer("OkSocket pulse", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (unanswered.getAndIncrement() >= manager.options().getPulseFeedLoseTimes()) {
                    manager.lost(new IOException("pulse not answered"));
                } else if (sendable != null) {
                    manager.send(sendable);
                }
            }
        }, 0, manager.options().getPulseFrequency());
    }

    public void feed() {
        unanswered.set(0);
    }

    synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
