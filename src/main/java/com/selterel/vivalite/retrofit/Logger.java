/*
 * Debug and error log sink used by the client configuration.
 */
package com.selterel.vivalite.retrofit;

/**
 * Where the client configuration writes its log.
 */
public interface Logger {

    void debug(String tag, String message);

    void error(String tag, String message);
}
