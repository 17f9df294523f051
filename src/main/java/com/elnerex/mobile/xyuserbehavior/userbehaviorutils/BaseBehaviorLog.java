/*
 * Adds a debug switch on top of the do-nothing base. setDebugMode stores it, and while it is on,
 * each string-map key/value event is logged under the concrete subclass's simple name.
 */
package com.elnerex.mobile.xyuserbehavior.userbehaviorutils;

import android.content.Context;

import com.selterel.xlog.Logger;

import java.util.Map;

/**
 * Base of the built-in logs: in debug mode each key/value event is also written to the app's log.
 */
public class BaseBehaviorLog extends AbstractUserBehaviorLog {

    private boolean debugMode;

    @Override
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    @Override
    public void onKVEvent(Context context, String eventId, Map<String, String> keyValues) {
        if (debugMode) {
            // Subclasses get this line only by calling super first, as FacebookBehaviorLog does.
            Logger.d(getClass().getSimpleName(), "onKVEvent " + eventId + " " + keyValues);
        }
    }
}
