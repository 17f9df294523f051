/*
 * Stand-in for the Agora RTC SDK's engine (io.agora.rtc:full-sdk, native code for Android devices
 * only): one engine at a time, as the SDK keeps. joinChannel joins the hosted media service's
 * stand-in (standin.rtc.RtcServiceStandIn) and reports onJoinChannelSuccess with the uid asked
 * for, then each uid already there (onUserJoined and a first decoded frame); a uid that leaves is
 * reported offline (quit); leaveChannel reports onLeaveChannel. Renderer views are plain views;
 * camera, preview, encoder, streaming and beauty settings are accepted and change nothing.
 */
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.live.LiveInjectStreamConfig;
import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.video.AgoraImage;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import standin.rtc.RtcServiceStandIn;

public class RtcEngine {

    private static RtcEngine current;

    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        destroy();
        current = new RtcEngine(handler);
        return current;
    }

    public static synchronized void destroy() {
        if (current != null) {
            current.leaveChannel();
            current = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        RtcServiceStandIn.Member member = new RtcServiceStandIn.Member() {
            @Override
            public void entered() {
                // With optionalUid 0 this reports uid 0, where the SDK would assign a nonzero uid
                // and report that one; elapsed is always 0 here.
                handler.onJoinChannelSuccess(channelName, optionalUid, 0);
            }

            @Override
            public void joined(int other) {
                // Every remote uid is reported with elapsed 0 and a 360 by 640 first frame, where
                // the SDK reports the milliseconds since joining and the stream's own size.
                handler.onUserJoined(other, 0);
                handler.onFirstRemoteVideoDecoded(other, 360, 640, 0);
            }

            @Override
            public void left(int other) {
                // The reason is always QUIT; the SDK also reports USER_OFFLINE_DROPPED when a user
                // times out.
                handler.onUserOffline(other, Constants.USER_OFFLINE_QUIT);
            }
        };
        if (!RtcServiceStandIn.join(channelName, optionalUid, token, member)) {
            RtcServiceStandIn.post(() -> handler.onError(Constants.ERR_INVALID_TOKEN));
            return 0;
        }
        channel = channelName;
        uid = optionalUid;
        return 0;
    }

    public int leaveChannel() {
        if (channel != null) {
            RtcServiceStandIn.leave(channel, uid);
            channel = null;
            // These stats are all zero, where the SDK fills in the finished session's figures.
            RtcServiceStandIn.post(() -> handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
        }
        return 0;
    }

    public int setChannelProfile(int profile) { return 0; }

    public int setClientRole(int role) { return 0; }

    public int enableVideo() { return 0; }

    public int enableLocalVideo(boolean enabled) { return 0; }

    public int enableDualStreamMode(boolean enabled) { return 0; }

    public int setLogFile(String filePath) { return 0; }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) { return 0; }

    public int setVideoProfile(int width, int height, int frameRate, int bitrate) { return 0; }

    public int setupLocalVideo(VideoCanvas local) { return 0; }

    public int setupRemoteVideo(VideoCanvas remote) { return 0; }

    public int setLocalVideoMirrorMode(int mode) { return 0; }

    public int setRemoteRenderMode(int uid, int renderMode, int mirrorMode) { return 0; }

    public int startPreview() { return 0; }

    public int stopPreview() { return 0; }

    public int switchCamera() { return 0; }

    public int muteLocalAudioStream(boolean muted) { return 0; }

    public int muteLocalVideoStream(boolean muted) { return 0; }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) { return 0; }

    public int addPublishStreamUrl(String url, boolean transcodingEnabled) { return 0; }

    public int removePublishStreamUrl(String url) { return 0; }

    public int setLiveTranscoding(LiveTranscoding transcoding) { return 0; }

    public int addInjectStreamUrl(String url, LiveInjectStreamConfig config) { return 0; }

    public int removeInjectStreamUrl(String url) { return 0; }

    public int addVideoWatermark(AgoraImage watermark) { return 0; }

    public int clearVideoWatermarks() { return 0; }
}
