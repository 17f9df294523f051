/*
 * One instance is given to the engine and passes each of its nine callbacks to any number of
 * RtcEventListener objects, in the order they were added. Screens can join and leave the list
 * while events keep arriving.
 */
package io.agora.openlive.engine;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine's one event handler: passes each event on to the registered listeners.
 */
public class EngineEventHandler extends IRtcEngineEventHandler {

    /**
     * Copy-on-write, so adding or removing a listener while an event is being delivered neither
     * throws nor skips other listeners. Each loop walks the list as it was when the loop began.
     */
    private final List<RtcEventListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * There is no duplicate check, so a listener added twice gets every event twice.
     */
    public void addListener(RtcEventListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes one occurrence. A listener removed during delivery may still get the event in
     * progress.
     */
    public void removeListener(RtcEventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // Each callback passes its arguments on unchanged. An exception thrown by one listener
        // stops delivery of that event to the listeners after it.
        for (RtcEventListener listener : listeners) {
            listener.onJoinChannelSuccess(channel, uid, elapsed);
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        for (RtcEventListener listener : listeners) {
            listener.onUserJoined(uid, elapsed);
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        for (RtcEventListener listener : listeners) {
            listener.onUserOffline(uid, reason);
        }
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        for (RtcEventListener listener : listeners) {
            listener.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }
    }

    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {
        for (RtcEventListener listener : listeners) {
            listener.onLocalVideoStats(stats);
        }
    }

    @Override
    public void onRtcStats(RtcStats stats) {
        for (RtcEventListener listener : listeners) {
            listener.onRtcStats(stats);
        }
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        for (RtcEventListener listener : listeners) {
            listener.onNetworkQuality(uid, txQuality, rxQuality);
        }
    }

    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {
        for (RtcEventListener listener : listeners) {
            listener.onRemoteVideoStats(stats);
        }
    }

    @Override
    public void onRemoteAudioStats(RemoteAudioStats stats) {
        for (RtcEventListener listener : listeners) {
            listener.onRemoteAudioStats(stats);
        }
    }
}
