/*
 * Puts the log file in the app's external files dir, or in the internal files dir when that dir is
 * null.
 */
package io.agora.openlive.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the RTC engine writes its log.
 */
public class LogUtils {

    public static String getLogFile(Context context) {
        File dir = context.getExternalFilesDir(null);
        return new File(dir != null ? dir : context.getFilesDir(), "agora-rtc.log").getAbsolutePath();
    }
}
