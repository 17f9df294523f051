/*
 * A thin static front for android.util.Log. String.valueOf turns a null message into the text
 * "null", so Log always receives a non-null message.
 */
package com.selterel.xlog;

import android.util.Log;

/**
 * The app's log: tagged lines at debug, info and error level.
 */
public class Logger {

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable error) {
        Log.e(tag, String.valueOf(message), error);
    }
}
