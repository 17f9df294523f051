/*
 * Turns socket connection callbacks into SocketStatusEvent posts on the default EventBus. The
 * codes are 10001 for connected, 10002 for disconnected, 10003 for a failed connection and 10004
 * for a reconnect starting. A single instance is created on first request and then reused.
 */
package com.obralix.hayya.message.socket;

import android.util.Log;

import com.obralix.service.message.ConnectionCallback;
import com.obralix.service.message.SocketStatusEvent;

import org.greenrobot.eventbus.EventBus;

public class SocketStatusListener implements ConnectionCallback {

    private static SocketStatusListener instance;
    private String TAG = "devtag";

    /**
     * Lazily creates the instance on first call, so every caller gets the same listener.
     */
    public static SocketStatusListener getInstance() {
        if (instance == null) {
            instance = new SocketStatusListener();
        }
        return instance;
    }

    private SocketStatusListener() {

    }
    @Override
    public void onSocketDisconnected() {
        Log.i(TAG, "onSocketDisConnected: ");
        EventBus.getDefault().post(new SocketStatusEvent(10002));
    }

    @Override
    public void onSocketConnected() {
        Log.i(TAG, "onSocketConnected: ");
        EventBus.getDefault().post(new SocketStatusEvent(10001));
    }

    @Override
    public void onSocketConnectionFailed() {
        Log.i(TAG, "onSocketConnectionFailed: ");
        EventBus.getDefault().post(new SocketStatusEvent(10003));
    }

    @Override
    public void onSocketStartReconnect() {
        Log.i(TAG, "onSocketStartReconnect: ");
        EventBus.getDefault().post(new SocketStatusEvent(10004));
    }
}
