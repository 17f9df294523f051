/*
 * Plain stand-in for AppsFlyer (com.appsflyer:af-android-sdk), a hosted attribution and analytics
 * service: it records the events it is sent, in memory (logged()) and in the log.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private static final List<String> logged = new ArrayList<>();

    private String devKey;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * Ignored here, as are the next two calls; the SDK applies each setting.
     */
    public void setCollectIMEI(boolean collect) {
    }

    public void setCollectAndroidID(boolean collect) {
    }

    public void enableUninstallTracking(String senderId) {
    }

    public void startTracking(Application application, String devKey) {
        this.devKey = devKey;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (devKey == null) {
            throw new IllegalStateException("AppsFlyer tracking not started");
        }
        // Recorded locally instead of sent to AppsFlyer's servers.
        String event = eventName + " " + eventValues;
        synchronized (logged) {
            logged.add(event);
        }
        Log.d("AppsFlyer", event);
    }

    /** What it was sent, oldest first ("name {k=v}"). */
    public static List<String> logged() {
        synchronized (logged) {
            return new ArrayList<>(logged);
        }
    }
}
