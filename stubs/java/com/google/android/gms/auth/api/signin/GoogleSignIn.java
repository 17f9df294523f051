/*
 * Plain stand-in for Google Sign-In (com.google.android.gms:play-services-auth), a hosted sign-in
 * service. The sign-in screen is the activity result: data naming an account (the
 * AccountManager.KEY_ACCOUNT_NAME extra) signs that account in, with an id and an ID token made from
 * the account and the requested server client id; no data (the user backed out) is a cancel, data
 * without an account is a failed sign-in.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class GoogleSignIn {

    static GoogleSignInOptions requested;
    /**
     * In memory only, so it is lost when the process ends; Google's persists the last account.
     */
    static GoogleSignInAccount signedIn;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(CommonStatusCodes.CANCELED));
        }
        String email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (TextUtils.isEmpty(email)) {
            return Tasks.forException(new ApiException(CommonStatusCodes.SIGN_IN_REQUIRED));
        }
        String id = UUID.nameUUIDFromBytes(email.getBytes()).toString();
        String audience = requested == null ? null : requested.serverClientId;
        // The display name is the email's local part, and the ID token is not a signed JWT like
        // Google's.
        signedIn = new GoogleSignInAccount(id, email.split("@")[0], audience + "." + id);
        return Tasks.forResult(signedIn);
    }

    private GoogleSignIn() {
    }
}
