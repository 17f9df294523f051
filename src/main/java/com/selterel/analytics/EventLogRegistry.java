/*
 * Static holder whose volatile field lets a logger set on one thread be seen on others. A later
 * setListener replaces the earlier logger, and getInstance callers must handle null.
 */
package com.selterel.analytics;

/**
 * The app's one EventLogger, set by UserBehaviorLog.init; null until then.
 */
public class EventLogRegistry {

    private static volatile EventLogger logger;

    public static void setListener(EventLogger eventLogger) {
        logger = eventLogger;
    }

    public static EventLogger getInstance() {
        return logger;
    }
}
