/*
 * Each start command starts the socket through SocketConnectionManager. START_STICKY makes the
 * system recreate the service after killing it, which runs startSocket again. Binding is not
 * offered.
 */
package com.obralix.nokalite.nokalite;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obralix.nokalite.nokalite.start.SocketConnectionManager;

/**
 * Keeps an anchor reachable: while it runs (HomeActivity starts it for anchors) the socket stays
 * connected, and the system starts it again if it is stopped.
 */
public class NokaService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SocketConnectionManager.getInstance().startSocket();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
