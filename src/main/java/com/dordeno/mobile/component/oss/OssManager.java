/*
 * Process-wide holder for the upload component's Application and event listener: init writes both,
 * the package-private getters read them, and every access takes the class lock so a reader never
 * sees a half-done init. Both getters return null until init runs.
 */
package com.dordeno.mobile.component.oss;

import android.app.Application;
import android.content.Context;

import com.dordeno.mobile.component.oss.listener.OssEventListener;

/**
 * Sets up the upload component: the application it uploads for and who hears of its events. Runs
 * before the first upload (HomeActivity sets it up).
 */
public class OssManager {

    private static Application application;
    private static OssEventListener eventListener;

    public static synchronized void init(Application app, OssEventListener listener) {
        application = app;
        // Skipping null lets a later init that passes only the application keep the listener set
        // earlier.
        if (listener != null) {
            eventListener = listener;
        }
    }

    static synchronized Context getContext() {
        return application;
    }

    static synchronized OssEventListener getEventListener() {
        return eventListener;
    }
}
