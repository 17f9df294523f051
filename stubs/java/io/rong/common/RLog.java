/*
 * Stand-in for RongCloud's log helper (IMLib, not served): writes to android.util.Log.
 */
package io.rong.common;

import android.util.Log;

public class RLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
