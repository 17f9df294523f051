/*
 * Holds the settings handed to logging at init: a debug flag and an optional provider that, for
 * each event key, decides whether the event is dropped or held back. Both setters return this so
 * calls can be chained.
 */
package com.elnerex.mobile.xyuserbehavior;

public class UserBehaviorConfig {
    private boolean isDebug = false;
    private DynamicConfigProvider mProvider;

    public boolean isDebug() {
        return isDebug;
    }

    public DynamicConfigProvider getProvider() {
        return mProvider;
    }

    public UserBehaviorConfig setDebug(boolean isDebug) {
        this.isDebug = isDebug;
        return this;
    }

    public UserBehaviorConfig setProvider(DynamicConfigProvider provider) {
        this.mProvider = provider;
        return this;
    }

    public interface DynamicConfigProvider {
        boolean isCache(String eventKey);

        boolean isIntercept(String eventKey);

    }

}
