/*
 * Formats the wall-clock time elapsed since a start timestamp.
 */
package io.agora.openlive.utils;

import java.util.Locale;

/**
 * How long something has run, for the call's end and duration notes.
 */
public class TimeFormatter {

    /** The time since startMillis as mm:ss, or h:mm:ss from an hour on. */
    public static String formatDuration(long startMillis) {
        // A start in the future clamps to zero, giving 00:00.
        long seconds = Math.max(0, System.currentTimeMillis() - startMillis) / 1000;
        if (seconds >= 3600) {
            // For example, 3725 s gives 1:02:05, while 125 s takes the short form and gives 02:05.
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
