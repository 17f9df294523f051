/*
 * Mutable bean holding one user's id, device id and auth info, read and written through plain
 * getters and setters that do no checking.
 */
package com.dordeno.mobile.platform.httpcore.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordeno.auth.api.AuthInfo;

public class UserSession {
    private String userId;
    private String deviceId;
    private AuthInfo authInfo;

    public String getUserId() {
        return userId;
    }

    /**
     * The user id may be cleared by passing null, unlike the auth info setter, which is annotated
     * non-null.
     */
    public void setUserId(@Nullable String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public AuthInfo getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(@NonNull AuthInfo authInfo) {
        this.authInfo = authInfo;
    }
}
