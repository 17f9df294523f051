/*
 * Forwards only the string-map key/value event to a Facebook AppEventsLogger made for the given
 * context. All other calls keep the base behaviour.
 */
package com.elnerex.mobile.xyuserbehavior.userbehaviorutils;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import java.util.Map;

/**
 * Sends events to Facebook app events, the event key as the event name and the records as its
 * parameters.
 */
public class FacebookBehaviorLog extends BaseBehaviorLog {

    private final AppEventsLogger logger;

    public FacebookBehaviorLog(Context context, Map<String, Object> params) {
        logger = AppEventsLogger.newLogger(context);
    }

    @Override
    public void onKVEvent(Context context, String key, Map<String, String> records) {
        // The debug log runs before the event is sent, so it is written even if sending throws.
        super.onKVEvent(context, key, records);
        // Each record goes into the Bundle as a string parameter. A null map sends the event with
        // an empty Bundle.
        Bundle bundle = new Bundle();
        if (records != null) {
            for (Map.Entry<String, String> e : records.entrySet()) {
                bundle.putString(e.getKey(), e.getValue());
            }
        }
        logger.logEvent(key, bundle);
    }
}
