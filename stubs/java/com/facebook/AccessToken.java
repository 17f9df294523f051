/*
 * Plain stand-in for Facebook Login (com.facebook.android:facebook-login): the signed-in user's
 * token, made by LoginManager from the account it signed in.
 */
package com.facebook;

import java.util.Date;

public class AccessToken {

    /**
     * Held only in memory, so it is gone when the process ends; the Facebook SDK stores the
     * current token and restores it on start.
     */
    private static AccessToken current;

    private final String token;
    private final String userId;
    private final Date expires;

    public AccessToken(String token, String userId, Date expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Date getExpires() {
        return expires;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
