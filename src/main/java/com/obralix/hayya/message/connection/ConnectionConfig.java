/*
 * Holds the server address and the app and user credentials for one socket connection. Builder
 * fills a single instance, and build() checks the required fields. Fields are package-private, so
 * SocketManager reads mIp and mPort directly.
 */
package com.obralix.hayya.message.connection;

import android.text.TextUtils;

/**
 * The address fields are fixed at construction, but the credential fields are not final and can be
 * changed through the Builder.
 */
public final class ConnectionConfig {
    final String mIp;
    final int mPort;
    String mAppKey;
    String mAppId;
    String mUserId;
    String mToken;

    ConnectionConfig (String ip, int port) {
        mIp = ip;
        mPort = port;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getToken() {
        return mToken;
    }

    /**
     * Every setter writes into the one ConfigConnection held by the builder and returns the
     * builder, so calls can be chained. Setting a field after build() changes the object that
     * build() already returned.
     */
    public static class Builder {
        ConnectionConfig config;

        public Builder(String ip, int port) {
            this.config = new ConnectionConfig(ip, port);
        }

        public Builder setUserId(String userId) {
            this.config.mUserId = userId;
            return this;
        }

        public Builder setAppId(String appId) {
            this.config.mAppId = appId;
            return this;
        }

        public Builder setToken(String token) {
            this.config.mToken = token;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.config.mAppKey = appKey;
            return this;
        }

        /**
         * Returns null when the IP, app id, user id or token is null or empty. The app key and the
         * port are not checked, so callers must handle a null result.
         */
        public ConnectionConfig build() {
            if (TextUtils.isEmpty(this.config.mIp)
                    || TextUtils.isEmpty(this.config.mAppId)
                    || TextUtils.isEmpty(this.config.mUserId)
                    || TextUtils.isEmpty(this.config.mToken)) {
                return null;
            }
            return this.config;
        }
    }
}
