/*
 * Small replacement of the OkSocket-style client library under com.ixdenex.live.up.socket (no
 * registry serves it): its log, written to the Android log while debug output is on.
 */
package com.ixdenex.live.up.socket.core.utils;

import android.util.Log;

public class SLog {

    private static final String TAG = "OkSocket";
    private static boolean debug;

    public static void setIsDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void e(String msg) {
        if (debug) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (debug) {
            Log.w(TAG, String.valueOf(msg));
        }
    }
}
