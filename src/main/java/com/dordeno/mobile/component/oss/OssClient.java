/*
 * Entry point that reduces any context to its Application before handing it to OssManager.init.
 */
package com.dordeno.mobile.component.oss;

import android.app.Application;
import android.content.Context;

import com.dordeno.mobile.component.oss.listener.OssEventListener;

/**
 * Sets up the upload component from any context (OssManager.init with its application); a null
 * listener keeps the one already set.
 */
public class OssClient {

    public static void init(Context context, OssEventListener listener) {
        // Holding the application context rather than the caller's keeps an activity from being
        // held by the upload component.
        OssManager.init((Application) context.getApplicationContext(), listener);
    }
}
