/*
 * Publisher for a broadcaster that calls the engine's RtcEngine. It holds the engine weakly,
 * registers itself with it, and wraps role changes, publish and inject URLs, watermarks,
 * transcoding, video profile and camera switching. Audio and video on/off choices are kept as two
 * flags and pushed to the engine by aIe(), but only after aIa() has made this client a
 * broadcaster. Each call re-reads the engine first and returns early or returns an error code once
 * it is gone.
 */
package io.agora.a;

import android.text.TextUtils;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.live.LiveInjectStreamConfig;
import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.video.AgoraImage;

import java.lang.ref.WeakReference;

public class d {
    /**
     * Held weakly, so the publisher does not keep the engine alive.
     */
    private WeakReference<b> eYs;
    private final e eYt;
    /**
     * Set only by aIa() and never cleared; until then aIe() sends no mute calls.
     */
    private boolean eYu;
    /**
     * Requested audio-enabled state; the next field holds the matching video state.
     */
    private boolean eYv;
    private boolean eYw;

    public d(b agoraEngine, e listener) {
        this.eYs = new WeakReference<>(agoraEngine);
        this.eYt = listener;

        b engine = eYs.get();
        if (engine != null) {
            engine.getRtcEngine().enableDualStreamMode(true);
            engine.a(this);
        }

        // 默认音视频都开启
        wY(3);
    }

    public e aHZ() {
        return eYt;
    }

    public void aIa() {
        b engine = eYs.get();
        if (engine == null) {
            return;
        }

        RtcEngine rtcEngine = engine.getRtcEngine();
        // Set before aIe() runs so the stored flags are applied in this same call.
        eYu = true;

        a_2 options = engine.getJoinOptions();
        if (options.eYq) {
            rtcEngine.enableLocalVideo(true);
        }

        // 1：主播
        rtcEngine.setClientRole(1);

        // Applies the stored choices; after wY(1), for example, audio is unmuted and video is
        // muted.
        aIe();
    }

    public void aIb() {
        b engine = eYs.get();
        if (engine == null) {
            return;
        }

        RtcEngine rtcEngine = engine.getRtcEngine();
        // 2：观众
        rtcEngine.setClientRole(2);
    }

    /**
     * 添加推流地址.
     *
     * @param url
     * @param transcodingEnabled
     * @return 2：参数非法；3：引擎不可用；其他为RtcEngine的返回值
     */
    public int u(String url, boolean transcodingEnabled) {
        // A null or empty URL returns 2 before the engine is looked up.
        if (TextUtils.isEmpty(url))
            return 2;

        b agoraEngine = eYs.get();
        if (agoraEngine == null) {
            return 3;
        }

        RtcEngine rtcEngine = agoraEngine.getRtcEngine();

        return rtcEngine.addPublishStreamUrl(url, transcodingEnabled);
    }

    /**
     * 移除推流地址.
     *
     * @param url
     * @return 2：参数非法；3：引擎不可用；其他为RtcEngine的返回值
     */
    public int nL(String url) {
        if (TextUtils.isEmpty(url))
            return 2;

        b agoraEngine = eYs.get();
        if (agoraEngine == null) {
            return 3;
        }

        RtcEngine rtcEngine = agoraEngine.getRtcEngine();

        return rtcEngine.removePublishStreamUrl(url);
    }

    /**
     * 添加注入流地址.
     *
     * @param url
     * @param config
     * @return 3：引擎不可用；其他为RtcEngine的返回值
     */
    public int addInjectStreamUrl(String url, LiveInjectStreamConfig config) {

        // Unlike u(), the URL is passed on without an emptiness check.
        b agoraEngine = eYs.get();
        if (agoraEngine == null) {
            return 3;
        }

        RtcEngine rtcEngine = agoraEngine.getRtcEngine();

        return rtcEngine.addInjectStreamUrl(url, config);
    }

    /**
     * 移除注入流地址.
     *
     * @param url
     * @return 3：引擎不可用；其他为RtcEngine的返回值
     */
    public int removeInjectStreamUrl(String url) {

        b agoraEngine = eYs.get();
        if (agoraEngine == null) {
            return 3;
        }

        RtcEngine rtcEngine = agoraEngine.getRtcEngine();

        return rtcEngine.removeInjectStreamUrl(url);
    }

    public void a(AgoraImage watermark) {
        b agoraEngine = eYs.get();
        if (agoraEngine == null) {
            return;
        }

        RtcEngine rtcEngine = agoraEngine.getRtcEngine();
        rtcEngine.addVideoWatermark(watermark);
    }

    public void aIc() {
        b agoraEngine = eYs.get();
        if (agoraEngine == null) {
            return;
        }

        RtcEngine rtcEngine = agoraEngine.getRtcEngine();
        rtcEngine.clearVideoWatermarks();
    }

    public int setLiveTranscoding(LiveTranscoding transcoding) {
        b agoraEngine = eYs.get();
        if (agoraEngine == null) {
            // When the engine is gone this returns -3, whereas the URL methods return a positive
            // 3.
            return -3;
        }

        RtcEngine rtcEngine = agoraEngine.getRtcEngine();
        return rtcEngine.setLiveTranscoding(transcoding);
    }

    public int setVideoProfile(int width, int height, int frameRate, int bitrate) {
        b agoraEngine = eYs.get();
        if (agoraEngine == null) {
            return -3;
        }

        RtcEngine rtcEngine = agoraEngine.getRtcEngine();
        return rtcEngine.setVideoProfile(width, height, frameRate, bitrate);
    }

    /**
     * 设置音视频开关：0 音视频都关闭，1 仅音频，2 仅视频，3 音视频都开启
     */
    public void wY(int mode) {
        // A mode outside 0 to 3 matches no case, so the flags stay as they were, but aIe() still
        // re-sends them.
        switch (mode) {
            case 0: {
                eYv = false;
                eYw = false;
                break;
            }
            case 1: {
                eYv = true;
                eYw = false;
                break;
            }
            case 2: {
                eYv = false;
                eYw = true;
                break;
            }
            case 3: {
                eYv = true;
                eYw = true;
                break;
            }
        }

        aIe();
    }

    public void aId() {
        b agoraEngine = eYs.get();
        if (agoraEngine == null) {
            return;
        }

        RtcEngine rtcEngine = agoraEngine.getRtcEngine();
        rtcEngine.switchCamera();
    }

    private void aIe() {
        b agoraEngine = eYs.get();
        if (agoraEngine == null) {
            return;
        }

        RtcEngine rtcEngine = agoraEngine.getRtcEngine();

        if (eYu) {
            // Mute is the inverse of the enabled flag, so eYv true sends
            // muteLocalAudioStream(false).
            rtcEngine.muteLocalAudioStream(!eYv);
            a_2 joinOptions = agoraEngine.getJoinOptions();
            // When the join-options flag is false the video mute state is left untouched.
            if (joinOptions.eYq) {
                rtcEngine.muteLocalVideoStream(!eYw);
            }
        }
    }
}
