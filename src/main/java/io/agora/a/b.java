/*
 * Base type over one process-wide engine instance. a() builds the implementation on its first call
 * and re-initialises that same instance on later calls, then returns it. destroy() tears the
 * instance down, clears the slot and then destroys the underlying RtcEngine. Subclasses supply the
 * RtcEngine, the join options, channel join and leave, preview and token renewal.
 */
package io.agora.a;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.internal.RtcEngineImpl;

public abstract class b {

    public static String getSdkVersion(){
        return RtcEngineImpl.getSdkVersion();
    }

    public static String getMediaEngineVersion(){
        return RtcEngineImpl.getMediaEngineVersion();
    }

    /**
     * Shared by a() and destroy(); a null value means no engine exists yet.
     */
    private static RtcEngineImpl eYr;

    public static b a(Context context, String appId, c handler) {
        // A null context returns null and leaves any existing instance untouched.
        if (context == null)
            return null;

        if (eYr == null)
            eYr = new RtcEngineImpl(context, appId, handler);
        else
            eYr.b(context, appId, handler);

        return eYr;
    }

    public static synchronized void destroy() {
        if (eYr == null)
            return;

        eYr.doDestroy();

        // Cleared before RtcEngine.destroy(), so the next a() call builds a fresh instance.
        eYr = null;

        RtcEngine.destroy();
    }

    public abstract void a(g videoHandler);

    public abstract void a(d publisher);

    public abstract RtcEngine getRtcEngine();

    public abstract a_2 getJoinOptions();

    public abstract int a(String token, String channelName, a_2 joinOptions, int uid);

    public abstract int leaveChannel();

    public abstract int a(SurfaceView surfaceView, int renderMode);

    public abstract int stopPreview();

    public abstract int renewToken(String token);
}
