/*
 * Streams logged events to local TCP clients. start opens a server socket bound to loopback and
 * installs an event-log listener that writes each event as one UTF-8 line to every connected
 * client. It also starts a daemon thread that accepts new clients. The listener and the accept
 * thread share the client list.
 */
package com.selterel.analytics;

import android.app.Application;

import com.selterel.xlog.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Debug probe: a loopback port where a developer's client (e.g. adb forward + nc) reads the events
 * the app logs, one "time key records" line each.
 */
public class ProbeService {

    private static final String TAG = "ProbeService";
    private static ServerSocket server;

    public static synchronized void start(Application application, int port) throws IOException {
        EventLogger logger = EventLogRegistry.getInstance();
        // A second start does nothing, and so does a start made before EventLogRegistry holds a
        // logger.
        if (server != null || logger == null) {
            return;
        }
        // The backlog is 5. A busy port throws IOException to the caller before server is
        // assigned, so start can be tried again.
        server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        // Copy-on-write, so the listener can iterate while the accept thread adds clients and
        // failed clients are removed.
        final List<Socket> clients = new CopyOnWriteArrayList<>();
        // Replaces any listener the logger had before.
        logger.onEventLog((key, time, records) -> {
            byte[] line = (time + " " + key + " " + records + "\n").getBytes(StandardCharsets.UTF_8);
            for (Socket client : clients) {
                try {
                    OutputStream out = client.getOutputStream();
                    out.write(line);
                    out.flush();
                } catch (IOException e) {
                    // A write that fails drops only that client; removing during the loop is
                    // allowed because the iteration runs over a snapshot.
                    clients.remove(client);
                }
            }
        });
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    clients.add(server.accept());
                } catch (IOException e) {
                    Logger.e(TAG, "probe stopped: " + e);
                    return;
                }
            }
        }, TAG);
        // A daemon thread, so it does not keep the process alive.
        accept.setDaemon(true);
        accept.start();
    }
}
