/*
 * Small replacement of the OkSocket-style client library under com.ixdenex.live.up.socket (no
 * registry serves it): the connection manager. A plain TCP
 * socket; in duplex mode a reader thread reads frames through the options' reader protocol
 * (header, then the length it gives) and a writer thread writes queued packets. Each event goes
 * to the registered listeners on the thread it happens on; failures and drops also go to the
 * reconnection manager.
 */
package com.ixdenex.live.up.socket.client.sdk.client.connection;

import com.ixdenex.live.up.socket.client.sdk.client.ConnectionInfo;
import com.ixdenex.live.up.socket.client.sdk.client.OkSocketOptions;
import com.ixdenex.live.up.socket.client.sdk.client.action.ISocketActionListener;
import com.ixdenex.live.up.socket.core.iocore.interfaces.IPulseSendable;
import com.ixdenex.live.up.socket.core.iocore.interfaces.ISendable;
import com.ixdenex.live.up.socket.core.iocore.interfaces.IoActions;
import com.ixdenex.live.up.socket.core.pojo.OriginalData;
import com.ixdenex.live.up.socket.core.protocol.SocketBuffer;
import com.ixdenex.live.up.socket.core.utils.SLog;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;

public class ConnectionManagerImpl implements IConnectionManager {

    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final ISendable STOP = () -> new byte[0];

    private final ConnectionInfo info;
    private final List<ISocketActionListener> listeners = new CopyOnWriteArrayList<>();
    private final PulseManager pulseManager = new PulseManager(this);
    private volatile OkSocketOptions options = new OkSocketOptions.Builder().build();
    private Link link;

    /** One opened socket with its write queue; a new connect() makes a new one. */
    private static class Link {
        final Socket socket = new Socket();
        final BlockingQueue<ISendable> queue = new LinkedBlockingQueue<>();
        volatile boolean open;
    }

    public ConnectionManagerImpl(ConnectionInfo info) {
        this.info = info;
    }

    @Override
    public IConnectionManager option(OkSocketOptions options) {
        this.options = options;
        if (options.getReconnectionManager() != null) {
            options.getReconnectionManager().attach(this);
        }
        return this;
    }

    OkSocketOptions options() {
        return options;
    }

    @Override
    public void registerReceiver(ISocketActionListener listener) {
        listeners.add(listener);
    }

    @Override
    public synchronized void connect() {
        if (link != null) {
            return;
        }
        Link opening = link = new Link();
        start("OkSocket connect", () -> open(opening));
    }

    @Override
    public void disconnect() {
        Link current;
        synchronized (this) {
            current = link;
        }
        if (current != null && close(current)) {
            Exception e = new Exception("disconnected by the app");
            each(l -> l.onSocketDisconnection(info, ISocketActionListener.ACTION_DISCONNECTION, e));
        }
    }

    @Override
    public boolean isConnect() {
        Link current = link;
        return current != null && current.open;
    }

    @Override
    public void send(ISendable sendable) {
        Link current = link;
        if (current != null && current.open) {
            current.queue.offer(sendable);
        }
    }

    @Override
    public PulseManager getPulseManager() {
        return pulseManager;
    }

    /** Drops the open connection as dead (the pulse went unanswered). */
    void lost(Exception e) {
        Link current = link;
        if (current != null) {
            drop(current, e);
        }
    }

    private void open(Link opening) {
        try {
            opening.socket.connect(new InetSocketAddress(info.getIp(), info.getPort()), CONNECT_TIMEOUT_MS);
        } catch (IOException e) {
            if (close(opening)) {
                each(l -> l.onSocketConnectionFailed(info, ISocketActionListener.ACTION_CONNECTION_FAILED, e));
                AbsReconnectionManager reconnection = options.getReconnectionManager();
                if (reconnection != null) {
                    reconnection.onSocketConnectionFailed(info, ISocketActionListener.ACTION_CONNECTION_FAILED, e);
                }
            }
            return;
        }
        synchronized (this) {
            if (link != opening) {
                return;
            }
            opening.open = true;
        }
        start("OkSocket reader", () -> read(opening));
        start("OkSocket writer", () -> write(opening));
        each(l -> l.onSocketConnectionSuccess(info, ISocketActionListener.ACTION_CONNECTION_SUCCESS));
    }

    private void read(Link current) {
        try {
            DataInputStream in = new DataInputStream(current.socket.getInputStream());
            while (true) {
                SocketBuffer protocol = options.getReaderProtocol();
                byte[] head = new byte[protocol.getHeaderLength()];
                in.readFully(head);
                // The byte order is always big-endian here. OkSocket takes it from the options,
                // where big-endian is the default.
                int length = protocol.getBodyLength(head, ByteOrder.BIG_ENDIAN);
                if (length > options.getMaxReadDataMB() * 1024 * 1024) {
                    throw new IOException("frame of " + length + " bytes is over the read limit");
                }
                byte[] body = new byte[length];
                in.readFully(body);
                OriginalData data = new OriginalData(head, body);
                each(l -> l.onSocketReadResponse(info, IoActions.ACTION_READ_COMPLETE, data));
            }
        } catch (IOException e) {
            drop(current, e);
        }
    }

    private void write(Link current) {
        try {
            OutputStream out = current.socket.getOutputStream();
            for (ISendable sendable = current.queue.take(); sendable != STOP; sendable = current.queue.take()) {
                try {
                    out.write(sendable.parse());
                } catch (RuntimeException e) {
                    SLog.e("cannot write " + sendable + ": " + e);
                    continue;
                }
                out.flush();
                ISendable sent = sendable;
                each(l -> {
                    if (sent instanceof IPulseSendable) {
                        l.onPulseSend(info, (IPulseSendable) sent);
                    } else {
                        l.onSocketWriteResponse(info, IoActions.ACTION_WRITE_COMPLETE, sent);
                    }
                });
            }
        } catch (IOException e) {
            drop(current, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The connection broke: tell the listeners and the reconnection manager. */
    private void drop(Link current, Exception e) {
        if (close(current)) {
            each(l -> l.onSocketDisconnection(info, ISocketActionListener.ACTION_DISCONNECTION, e));
            AbsReconnectionManager reconnection = options.getReconnectionManager();
            if (reconnection != null) {
                reconnection.onSocketDisconnection(info, ISocketActionListener.ACTION_DISCONNECTION, e);
            }
        }
    }

    /** Closes the link if it is still the current one; true when it was. */
    private boolean close(Link current) {
        synchronized (this) {
            if (link != current) {
                return false;
            }
            link = null;
            current.open = false;
        }
        pulseManager.stop();
        current.queue.offer(STOP);
        try {
            current.socket.close();
        } catch (IOException ignored) {
            // already closed
        }
        return true;
    }

    private void each(Consumer<ISocketActionListener> event) {
        for (ISocketActionListener listener : listeners) {
            try {
                event.accept(listener);
            } catch (RuntimeException e) {
                SLog.e("listener failed: " + e);
            }
        }
    }

    private static void start(String name, Runnable work) {
        Thread thread = new Thread(work, name);
        thread.setDaemon(true);
        thread.start();
    }
}
