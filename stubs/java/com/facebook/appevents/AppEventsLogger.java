/*
 * Plain stand-in for Facebook app events (facebook-core), a hosted analytics service: it records
 * the events it is sent, in memory (logged()) and in the log.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {

    private static final List<String> logged = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        String event = eventName + " " + parameters;
        synchronized (logged) {
            logged.add(event);
        }
        Log.d("AppEventsLogger", event);
    }

    /** What it was sent, oldest first ("name Bundle[...]"). */
    public static List<String> logged() {
        synchronized (logged) {
            return new ArrayList<>(logged);
        }
    }
}
