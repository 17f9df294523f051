/*
 * Plain stand-in for Firebase Analytics, a hosted analytics service: it records the events it is
 * sent, in memory (logged()) and in the log.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    private static final List<String> logged = new ArrayList<>();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        // Kept in memory and the log only; Firebase Analytics queues the event for upload.
        String event = name + " " + params;
        synchronized (logged) {
            logged.add(event);
        }
        Log.d("FirebaseAnalytics", event);
    }

    /** What it was sent, oldest first ("name Bundle[...]"). */
    public static List<String> logged() {
        synchronized (logged) {
            return new ArrayList<>(logged);
        }
    }
}
