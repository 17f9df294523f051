package com.obralix.nokalite.common.analytics;

import android.content.Context;

import com.selterel.xlog.Logger;

import java.util.Map;

/**
 * The app's event log: one event name with its key/value properties.
 */
public class AnalyticsManager {

    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    public void onKVEvent(Context context, String eventName, Map<String, String> properties) {
        Logger.d("AnalyticsManager", eventName + " " + properties);
    }

    /**
     * Sends the logged-in user's properties again (after a purchase changed them).
     */
    public void updateUserProperties(Context context) {
        Logger.d("AnalyticsManager", "updateUserProperties");
    }
}
