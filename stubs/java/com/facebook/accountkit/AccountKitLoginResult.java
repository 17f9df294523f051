/*
 * Plain stand-in for Facebook Account Kit: what the login screen returns.
 */
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * This stub carries only the access token, while Account Kit's result also reports an error, a
 * cancel flag and an authorization code.
 */
public class AccountKitLoginResult implements Parcelable {

    public static final String RESULT_KEY = "account_kit_log_in_result";

    private final AccessToken accessToken;

    AccountKitLoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken == null ? null : accessToken.getToken());
        dest.writeLong(accessToken == null ? 0 : accessToken.getLastRefresh().getTime());
    }

    public static final Creator<AccountKitLoginResult> CREATOR = new Creator<AccountKitLoginResult>() {
        @Override
        public AccountKitLoginResult createFromParcel(Parcel in) {
            String token = in.readString();
            long refreshed = in.readLong();
            return new AccountKitLoginResult(token == null ? null : new AccessToken(token, new Date(refreshed)));
        }

        @Override
        public AccountKitLoginResult[] newArray(int size) {
            return new AccountKitLoginResult[size];
        }
    };
}
