/*
 * Stand-in for the Agora SDK's internal engine class, in the shape the project's copy of the SDK's
 * engine wrapper (io.agora.a.b) uses it: the wrapper's implementation, holding one stand-in
 * RtcEngine and passing the wrapper's calls on to it; the SDK and media engine versions.
 */
package io.agora.rtc.internal;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.a.a_2;
import io.agora.a.b;
import io.agora.a.c;
import io.agora.a.d;
import io.agora.a.g;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

public class RtcEngineImpl extends b {

    private final a_2 joinOptions = new a_2();
    private RtcEngine engine;

    public RtcEngineImpl(Context context, String appId, c handler) {
        b(context, appId, handler);
    }

    public static String getSdkVersion() {
        // A fixed text, not the SDK's version string; getMediaEngineVersion does the same.
        return "stand-in";
    }

    public static String getMediaEngineVersion() {
        return "stand-in";
    }

    public void b(Context context, String appId, c handler) {
        engine = RtcEngine.create(context, appId, new IRtcEngineEventHandler() {
            @Override
            public void onLeaveChannel(RtcStats stats) {
                handler.onLeaveChannel();
            }
        });
    }

    public void doDestroy() {
        engine = null;
    }

    @Override
    public void a(g videoHandler) {
    }

    @Override
    public void a(d publisher) {
    }

    @Override
    public RtcEngine getRtcEngine() {
        return engine;
    }

    @Override
    public a_2 getJoinOptions() {
        return joinOptions;
    }

    @Override
    public int a(String token, String channelName, a_2 joinOptions, int uid) {
        return engine.joinChannel(token, channelName, "", uid);
    }

    @Override
    public int leaveChannel() {
        return engine.leaveChannel();
    }

    @Override
    public int a(SurfaceView surfaceView, int renderMode) {
        return engine.setupLocalVideo(new VideoCanvas(surfaceView, renderMode, 0));
    }

    @Override
    public int stopPreview() {
        return engine.stopPreview();
    }

    @Override
    public int renewToken(String token) {
        // The token is dropped and 0 returned; the SDK hands it to the engine so the session can
        // go on.
        return 0;
    }
}
