/*
 * Plain stand-in for Facebook Account Kit: the token of a phone sign-in.
 */
package com.facebook.accountkit;

import java.util.Date;

public class AccessToken {

    private final String token;
    private final Date lastRefresh;

    AccessToken(String token, Date lastRefresh) {
        this.token = token;
        this.lastRefresh = lastRefresh;
    }

    public String getToken() {
        return token;
    }

    public Date getLastRefresh() {
        return lastRefresh;
    }

    public long getTokenRefreshIntervalSeconds() {
        // Fixed at 30 days here; Account Kit's token carries the interval its server sent.
        return 30L * 24 * 3600;
    }
}
