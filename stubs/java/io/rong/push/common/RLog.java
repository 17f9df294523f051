/*
 * Stand-in for RongCloud push's log helper (not served): writes to android.util.Log.
 */
package io.rong.push.common;

import android.util.Log;

public class RLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
