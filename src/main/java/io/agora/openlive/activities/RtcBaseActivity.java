/*
 * Connects an activity to the shared RTC engine. onCreate registers it for engine events and sets
 * a fixed-portrait, 15 fps encoder at the configured size; onDestroy unregisters it and leaves the
 * channel. In between, subclasses join with a string uid and bind or unbind local and remote
 * render surfaces.
 */
package io.agora.openlive.activities;

import android.os.Bundle;
import android.view.SurfaceView;

import io.agora.openlive.VideoProfiles;
import io.agora.openlive.engine.RtcEventListener;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public abstract class RtcBaseActivity extends BaseActivity implements RtcEventListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventHandler(this);

        configureVideoEncoder();
    }

    private void configureVideoEncoder() {
        rtcEngine().setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                VideoProfiles.VIDEO_DIMENSIONS[config().getVideoDimenIndex()],
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                -1,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
        ));
    }

    public void joinRtcChannel(String token, String uid) {
        // Reads the channel name from config, so it must be set first. uid is parsed as an int and
        // throws NumberFormatException if it is not numeric.
        rtcEngine().joinChannel(token, config().getChannelName(), "", Integer.parseInt(uid));
    }

    protected SurfaceView createVideoView(final int uid, boolean onLocal) {
        // The local canvas always uses uid 0, while a remote canvas binds to the given uid. Both
        // render in hidden, crop-to-fill mode.
        SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
        if (onLocal) {
            rtcEngine().setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, 0));
        } else {
            rtcEngine().setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
        return surface;
    }

    protected void setupVideoCanvas(final int uid, boolean onLocal) {
        // Unbinding: the local canvas is cleared with null, the remote one by a canvas with a null
        // view for that uid.
        if (onLocal) {
            rtcEngine().setupLocalVideo(null);
        } else {
            rtcEngine().setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeEventHandler(this);
        rtcEngine().leaveChannel();
    }
}
