/*
 * Plain stand-in for the LinkedME SDK core: its debug log.
 */
package com.microquation.linkedme.android.log;

import android.util.Log;

public final class DebugLogger {

    private static boolean debug;

    public static boolean isDebug() {
        return debug;
    }

    public static void debug(String message) {
        if (debug) {
            Log.d("LinkedME", message);
        }
    }

    private DebugLogger() {
    }
}
