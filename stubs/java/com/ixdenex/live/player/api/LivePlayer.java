/*
 * Stand-in for the video player library the app plays anchors' videos with (not served by a
 * registry): the player calls the call screen makes.
 */
package com.ixdenex.live.player.api;

import android.app.Activity;
import android.view.View;

public interface LivePlayer {

    void init(Activity activity);

    void setListener(LivePlayerListener listener);

    View createView(Activity activity);

    void play(String url);

    void release();
}
