/*
 * Plain stand-in for Facebook Login (com.facebook.android:facebook-login), a hosted sign-in service.
 * The login screen is the activity result: data naming an account (the
 * AccountManager.KEY_ACCOUNT_NAME extra) signs that user in, with an id and a token made from the
 * account and the permissions asked for; the profile follows the login, as it does from Facebook.
 * No data (the user backed out) is a cancel; an AccountManager.KEY_ERROR_MESSAGE extra is a refused
 * authorization.
 */
package com.facebook.login;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class LoginManager {

    public static final String ACTION_LOGIN = "com.facebook.FacebookActivity";
    public static final int REQUEST_CODE = 0xface;

    private static final LoginManager INSTANCE = new LoginManager();

    private final Set<String> requested = new LinkedHashSet<>();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).loginCallback = callback;
    }

    /**
     * Audience and behavior are ignored here; Facebook's manager carries both into the login
     * request.
     */
    public LoginManager setDefaultAudience(DefaultAudience audience) {
        return this;
    }

    public LoginManager setLoginBehavior(LoginBehavior behavior) {
        return this;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        requested.clear();
        requested.addAll(permissions);
        activity.startActivityForResult(new Intent(ACTION_LOGIN)
                .putExtra("permissions", TextUtils.join(",", permissions)), REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    /** The login screen's result, from CallbackManager. */
    public void onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (data == null || resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return;
        }
        String error = data.getStringExtra(AccountManager.KEY_ERROR_MESSAGE);
        String name = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (!TextUtils.isEmpty(error)) {
            callback.onError(new FacebookAuthorizationException(error));
            return;
        }
        if (TextUtils.isEmpty(name)) {
            callback.onError(new FacebookException("no account"));
            return;
        }
        // A name-based UUID, so one account always gets one id, unlike Facebook's server-issued
        // ids.
        String userId = UUID.nameUUIDFromBytes(name.getBytes()).toString();
        AccessToken token = new AccessToken(userId + "." + TextUtils.join(".", requested), userId,
                new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60)));
        AccessToken.setCurrentAccessToken(token);
        Profile current = Profile.getCurrentProfile();
        if (current != null && !current.getId().equals(userId)) {
            Profile.setCurrentProfile(null);
        }
        // Every requested permission counts as granted; Facebook's result can also report declined
        // ones.
        callback.onSuccess(new LoginResult(token, new LinkedHashSet<>(requested)));
        String[] parts = name.split(" ", 2);
        // Set synchronously once onSuccess returns; Facebook fetches the profile with a Graph
        // request after the token changes.
        Profile.setCurrentProfile(new Profile(userId, parts[0], "", parts.length > 1 ? parts[1] : "", name));
    }
}
