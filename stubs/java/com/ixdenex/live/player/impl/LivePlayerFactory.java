/*
 * Stand-in for the video player library's factory: its player shows a plain view and decodes no
 * media; play() reports the video loaded, ready and started (on the main thread), and it never
 * ends by itself.
 */
package com.ixdenex.live.player.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ixdenex.live.player.api.LivePlayer;
import com.ixdenex.live.player.api.LivePlayerListener;

public class LivePlayerFactory {

    public LivePlayer create(int type, int options) {
        return new LivePlayer() {
            private final Handler main = new Handler(Looper.getMainLooper());
            private LivePlayerListener listener;

            @Override
            public void init(Activity activity) {
            }

            @Override
            public void setListener(LivePlayerListener listener) {
                this.listener = listener;
            }

            @Override
            public View createView(Activity activity) {
                return new View(activity);
            }

            @Override
            public void play(String url) {
                main.post(() -> {
                    if (listener != null) {
                        listener.onLoaded();
                        listener.onReady();
                        listener.onStart();
                    }
                });
            }

            @Override
            public void release() {
                listener = null;
            }
        };
    }
}
