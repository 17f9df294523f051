/*
 * Stand-in for the video player library's listener: the events the call screen handles.
 */
package com.ixdenex.live.player.api;

public interface LivePlayerListener {

    void onError(int code, String message);

    void onStop();

    void onLoaded();

    void onStart();

    void onReady();

    void onFinish();
}
