/*
 * Plain stand-in for the LinkedME SDK core: sends its broadcasts within the app.
 */
package com.microquation.linkedme.android.broadcast.local;

import android.content.Context;
import android.content.Intent;

public class IntentDispatcher {

    private final Context context;

    private IntentDispatcher(Context context) {
        this.context = context;
    }

    public static IntentDispatcher getInstance(Context context) {
        return new IntentDispatcher(context.getApplicationContext());
    }

    public void sendBroadcast(Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
