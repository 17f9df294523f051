/*
 * Small replacement for the live player library's listener (not served by any registry): what the
 * player tells of its video.
 */
package com.ixdenex.live.player.api;

public interface LivePlayerListener {

    /** Loading the video is about to begin. */
    default void onLoading() {
    }

    /** The video's address is set and loading has begun. */
    void onLoaded();

    /** The video is ready to play. */
    void onReady();

    void onStart();

    /** Playing waits for data. */
    default void onBuffering() {
    }

    void onError(int code, String message);

    /** Playing was stopped (the player released). */
    default void onStop() {
    }

    /** The video played to its end. */
    void onFinish();
}
