/*
 * Logging entry points whose bodies are all empty, so each call returns at once and writes
 * nothing.
 */
package com.obralix.nokalite.common.utils;

public class LogUtils2 {

    public static void init(boolean debug) {

    }

    public static void logError(String tag, Throwable throwable) {

    }

    public static void logDebug(String message) {

    }

    public static void logDebug(String tag, Throwable throwable) {

    }

    public static void logFunction(String tag) {

    }


    public static void logInfo(String tag) {

    }
}
