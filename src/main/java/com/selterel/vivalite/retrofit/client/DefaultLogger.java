/*
 * Adapts the retrofit Logger interface to the xlog Logger, debug to d and error to e, so client
 * messages end up in Android's log.
 */
package com.selterel.vivalite.retrofit.client;

import com.selterel.vivalite.retrofit.Logger;

/**
 * Writes to the app's log.
 */
public class DefaultLogger implements Logger {

    @Override
    public void debug(String tag, String message) {
        com.selterel.xlog.Logger.d(tag, message);
    }

    @Override
    public void error(String tag, String message) {
        com.selterel.xlog.Logger.e(tag, message);
    }
}
