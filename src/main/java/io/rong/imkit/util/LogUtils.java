/*
 * Writes a message to the Android error log under the fixed tag "loge".
 */
package io.rong.imkit.util;

import android.util.Log;

public class LogUtils {

    public static void loge(String msg) {
        Log.e("loge", msg);
    }
}
