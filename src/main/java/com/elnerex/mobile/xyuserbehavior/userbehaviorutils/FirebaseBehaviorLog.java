/*
 * Turns each key-value event into a Bundle of string values and logs it to Firebase Analytics
 * under the event key. Before that, if a listener is registered with EventLogRegistry, the
 * listener receives the key, the current time in milliseconds as text, and the original map.
 */
package com.elnerex.mobile.xyuserbehavior.userbehaviorutils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selterel.analytics.EventLogRegistry;
import com.selterel.xlog.Logger;

import java.util.Map;

public class FirebaseBehaviorLog extends BaseBehaviorLog {
    private static final String TAG = "FirebaseBehaviorLog";

    @Override
    public void onKVEvent(Context context, String key, Map<String, String> records) {
        super.onKVEvent(context, key, records);
        Bundle bundle = new Bundle();
        // A null or empty map gives an empty Bundle, and the event is still logged. The listener
        // receives records unchanged, so it may get null.
        if ((records != null) && !records.isEmpty()) {
            for (String keyItem : records.keySet()) {
                bundle.putString(keyItem, records.get(keyItem));
            }
        }
        if(EventLogRegistry.getInstance()!=null&&EventLogRegistry.getInstance().getListener()!=null){
            EventLogRegistry.getInstance().getListener().onEvent(key,String.valueOf(System.currentTimeMillis()),records);
        }
        Logger.d(TAG, "FirebaseBehaviorLog onKVEvent:");
        FirebaseAnalytics.getInstance(context).logEvent(key, bundle);
    }
}
