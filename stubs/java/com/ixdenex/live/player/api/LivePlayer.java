/*
 * Small replacement for the live player library (not served by any registry): plays a video URL
 * in the platform's VideoView (MediaPlayer on a SurfaceView) and tells the listener how it goes.
 */
package com.ixdenex.live.player.api;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

public class LivePlayer {

    private VideoView videoView;
    private LivePlayerListener listener;

    /** Creates the player's view. */
    public void init(Context context) {
        videoView = new VideoView(context);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (listener != null) {
                    listener.onReady();
                    listener.onStart();
                }
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && listener != null) {
                    listener.onBuffering();
                }
                return false;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    listener.onError(what, "media error " + what + "/" + extra);
                }
                return true;
            }
        });
    }

    public View getPlayerView(Context context) {
        if (videoView == null) {
            init(context);
        }
        return videoView;
    }

    public void setPlayerListener(LivePlayerListener listener) {
        this.listener = listener;
    }

    public void play(String url) {
        videoView.setVideoURI(Uri.parse(url));
        if (listener != null) {
            listener.onLoaded();
        }
        videoView.start();
    }

    /** Loads the video and plays it once it is ready. */
    public void prepare(String url) {
        if (listener != null) {
            listener.onLoading();
        }
        play(url);
    }

    /** Goes on playing after onStop. */
    public void resume() {
        if (videoView != null) {
            videoView.start();
        }
    }

    /** Pauses while the screen is away. */
    public void onStop() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    public void release() {
        if (videoView != null) {
            videoView.stopPlayback();
            if (listener != null) {
                listener.onStop();
            }
        }
    }
}
