/*
 * Stand-in for the Agora RTC SDK's event handler: the events the stand-in engine reports and the
 * ones the app's code overrides, empty by default, and the stats types with the fields it reads.
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public static class RtcStats {
        public int lastmileDelay;
        public int txVideoKBitRate;
        public int rxVideoKBitRate;
        public int txAudioKBitRate;
        public int rxAudioKBitRate;
        public double cpuAppUsage;
        public int txPacketLossRate;
        public int rxPacketLossRate;
    }

    public static class LocalVideoStats {
        public int sentFrameRate;
    }

    public static class RemoteVideoStats {
        public int uid;
        public int width;
        public int height;
        public int rendererOutputFrameRate;
        public int delay;
    }

    public static class RemoteAudioStats {
        public int uid;
        public int quality;
        public int networkTransportDelay;
        public int jitterBufferDelay;
        public int audioLossRate;
    }

    public void onError(int err) { }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) { }

    public void onLeaveChannel(RtcStats stats) { }

    public void onUserJoined(int uid, int elapsed) { }

    public void onUserOffline(int uid, int reason) { }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) { }

    public void onLocalVideoStats(LocalVideoStats stats) { }

    public void onRtcStats(RtcStats stats) { }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) { }

    public void onRemoteVideoStats(RemoteVideoStats stats) { }

    public void onRemoteAudioStats(RemoteAudioStats stats) { }
}
