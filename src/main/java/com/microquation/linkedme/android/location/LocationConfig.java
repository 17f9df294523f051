/*
 * Holds mutable timing and accuracy settings for location lookup. Every time default is converted
 * to milliseconds through TimeUnit, so setters should also be given milliseconds, though they
 * accept any long unchecked.
 */
package com.microquation.linkedme.android.location;

import android.annotation.TargetApi;

import java.util.concurrent.TimeUnit;

/**
 * Tells Android lint to treat the class as targeting API level 9; nothing is checked at run time.
 */
@TargetApi(9)
public class LocationConfig {
    /**
     * Ten seconds, stored as 10000 ms.
     */
    private long connectTimeout = TimeUnit.SECONDS.toMillis(10);

    private float minAccuracy = 0;

    private long idleTimeout;

    /**
     * Zero minutes converts to 0 ms, so the default is no delay.
     */
    private long startDelay = TimeUnit.MINUTES.toMillis(0);

    /**
     * Thirty seconds, stored as 30000 ms.
     */
    private long retryInterval = TimeUnit.SECONDS.toMillis(30);

    public LocationConfig() {
        // Sixty seconds becomes 60000 ms; this is set in the constructor rather than at the
        // declaration.
        this.idleTimeout = TimeUnit.SECONDS.toMillis(60L);
    }

    public long getIdleTimeout() {
        return this.idleTimeout;
    }

    public void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
    }

    public float getMinAccuracy() {
        return this.minAccuracy;
    }

    public long getRetryInterval() {
        return this.retryInterval;
    }

    public void setMinAccuracy(float minAccuracy) {
        this.minAccuracy = minAccuracy;
    }

    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setIdleTimeout(long idleTimeout) {
        this.idleTimeout = idleTimeout;
    }

    public void setRetryInterval(long retryInterval) {
        this.retryInterval = retryInterval;
    }

    public long getConnectTimeout() {
        return this.connectTimeout;
    }
}
