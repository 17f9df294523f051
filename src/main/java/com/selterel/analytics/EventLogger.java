/*
 * Subclasses decide how they keep the listener passed to onEventLog. getListener returns the one
 * in use, and ProbeService replaces it with its own.
 */
package com.selterel.analytics;

import java.util.Map;

/**
 * Holds the listener that hears of every event the Firebase log sends (see EventLogRegistry).
 */
public abstract class EventLogger {

    /** Hears of one event: its key, the time it was sent (millis, as text) and its records. */
    public interface Listener {
        void onEvent(String key, String time, Map<String, String> records);
    }

    /** Sets the listener. */
    public abstract void onEventLog(Listener listener);

    public abstract Listener getListener();
}
