/*
 * Reconnection manager for the socket client. A drop or a failed connect calls reconnect, which
 * notifies the ConnectionCallback found through ServiceLocator and then schedules
 * mConnectionManager.connect on the main thread.
 */
package com.obralix.hayya.message.connection;

import android.os.Handler;
import android.os.Looper;

import com.obralix.service.message.ConnectionCallback;
import com.ixdenex.live.up.socket.client.sdk.client.ConnectionInfo;
import com.ixdenex.live.up.socket.client.sdk.client.connection.AbsReconnectionManager;

/**
 * The socket's reconnection: when the connection fails or drops (not when the app disconnects),
 * it tells the ConnectionCallback that a reconnect starts and connects again after a pause.
 */
public class ConnectionAdapter extends AbsReconnectionManager {

    private static final long RECONNECT_DELAY_MS = 3000;

    /**
     * The handler is tied to the main looper, so the delayed connect always runs on the main
     * thread, whichever thread reported the drop.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
        reconnect();
    }

    @Override
    public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
        reconnect();
    }

    private void reconnect() {
        ConnectionCallback callback = ServiceLocator.getService(ConnectionCallback.class);
        // With no registered callback the notice is skipped, but the reconnect still happens.
        if (callback != null) {
            callback.onSocketStartReconnect();
        }
        // Each event posts its own connect and nothing removes an earlier pending one, so two
        // events within 3000 ms schedule two connects.
        handler.postDelayed(() -> mConnectionManager.connect(), RECONNECT_DELAY_MS);
    }
}
