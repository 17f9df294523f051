/*
 * Plain stand-in for the Facebook SDK core (com.facebook.android:facebook-core), a hosted service:
 * its settings switch.
 */
package com.facebook;

public final class FacebookSdk {

    /**
     * Stored here and never read; in the Facebook SDK this flag turns on debug logging.
     */
    private static boolean debugEnabled;

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    private FacebookSdk() {
    }
}
