/*
 * Each method mirrors the engine callback of the same name and arguments, which EngineEventHandler
 * forwards unchanged.
 */
package io.agora.openlive.engine;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * A call screen's view of the engine's events; EngineEventHandler hands each event to every
 * registered listener, on the engine's thread.
 */
public interface RtcEventListener {

    /**
     * All nine methods are abstract, so an implementer has to supply each one, even if only as an
     * empty body.
     */
    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserJoined(int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    /**
     * The stats objects are the engine's own instances, handed on by reference.
     */
    void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats);

    void onRtcStats(IRtcEngineEventHandler.RtcStats stats);

    void onNetworkQuality(int uid, int txQuality, int rxQuality);

    void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats);

    void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats);
}
