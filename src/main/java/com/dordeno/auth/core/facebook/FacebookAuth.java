/*
 * Drives Facebook login through the SDK's LoginManager and reports the outcome to the login
 * listener as a Bundle of token and profile fields. startAuth creates one CallbackManager,
 * registers a callback on the shared LoginManager and starts a read-permission login. The host
 * activity must forward its onActivityResult here so the CallbackManager can deliver the result to
 * that callback. On success the callback first waits, if needed, for the current Profile to arrive
 * before it builds the bundle. Success, cancel and error each end in release.
 */
package com.dordeno.auth.core.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.dordeno.auth.core.BaseAuth;
import com.selterel.xlog.Logger;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class FacebookAuth extends BaseAuth {


    private static final String TAG = "a";
    private static volatile FacebookAuth instance;

    /**
     * Read permissions requested by every login that startAuth begins.
     */
    private static List<String> permissions = Arrays.asList("public_profile", "basic_info");

    /**
     * Created on the first startAuth and kept afterwards; onActivityResult does nothing until it
     * exists.
     */
    private CallbackManager callbackManager;
    // error code reported when Facebook rejects the authorization
    int authErrorCode = 110;

    private FacebookAuth() {
    }

    /**
     * Double-checked locking: the second null test inside the lock stops two threads from each
     * creating an instance, and the volatile field publishes it safely.
     */
    public static FacebookAuth getInstance() {
        if (instance == null) {
            synchronized (FacebookAuth.class) {
                if (instance == null) {
                    instance = new FacebookAuth();
                }
            }
        }
        return instance;
    }

    @Override
    protected void init() {

    }

    @Override
    public void startAuth(Activity activity, Intent intent) {
        Logger.d(TAG, "auth");
        if (null == callbackManager) {
            callbackManager = CallbackManager.Factory.create();
        }
        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            // Kept in a field so that its own change callback can stop and clear it once the first
            // new profile arrives.
            private ProfileTracker profileTracker;

            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLoginResult(loginResult);
            }

            // The name comes from the Profile; if that name is empty, it falls back to joining the
            // first, middle and last names with no separator, and it stays empty when there is no
            // profile. The token, the expiry in epoch milliseconds and the user id come from the
            // current AccessToken. release runs even when no listener is set.
            private void sendAuthResult() {
                if (loginListener != null) {
                    Profile profile = Profile.getCurrentProfile();
                    Logger.d(TAG, "onSuccess profile=" + profile);
                    String name = "";
                    if (profile != null) {
                        name = profile.getName();
                        Logger.d(TAG, "onSuccess name=" + name);
                        if (TextUtils.isEmpty(name)) {
                            name = profile.getFirstName() + profile.getMiddleName() + profile.getLastName();
                            Logger.d(TAG, "onSuccess firstname=" + name);

                        }
                    }

                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    String token = accessToken.getToken();
                    Date dates = accessToken.getExpires();
                    String id = accessToken.getUserId();
                    Bundle bundle = new Bundle();
                    bundle.putString("accesstoken", token);
                    bundle.putString("expiredtime", String.valueOf(dates.getTime()));
                    bundle.putString("uid", id);
                    bundle.putString("name", name);
                    bundle.putString("nickname", name);
                    bundle.putString("gender", "");
                    bundle.putString("avatar", "");
                    bundle.putString("updatetime", String.valueOf(System.currentTimeMillis()));
                    bundle.putString("location", "");
                    bundle.putString("description", "");
                    if (loginListener != null) {
                        // fillAuthInfo receives the bundle before the listener sees it.
                        fillAuthInfo(bundle);
                        loginListener.onComplete(28, bundle);
                    }
                }
                release();
            }

            public void handleLoginResult(LoginResult loginResult) {
                Logger.d(TAG, "onSuccess loginResult=" + loginResult.toString());
                final Profile profile = Profile.getCurrentProfile();
                // Right after login the Profile may not be loaded yet. In that case a
                // ProfileTracker waits for the change, then stops and clears itself, stores the
                // new profile and sends the result.
                if (profile == null) {
                    profileTracker = new ProfileTracker() {
                        @Override
                        protected void onCurrentProfileChanged(Profile profile1, Profile profile2) {
                            Logger.d("facebook - profile1", profile2.getFirstName());
                            if (profileTracker != null) {
                                profileTracker.stopTracking();
                                profileTracker = null;
                            }
                            Profile.setCurrentProfile(profile2);
                            sendAuthResult();
                        }
                    };

                } else {
                    Logger.d("facebook - profile2", profile.getFirstName());
                    sendAuthResult();
                }
            }

            @Override
            public void onCancel() {
                Logger.d(TAG, "onCancel");
                if (loginListener != null) {
                    loginListener.onCancel(28);
                }
                release();
            }

            @Override
            public void onError(FacebookException exception) {
                Logger.d(TAG, "onError exception=" + exception);
                int errorCode = 1;
                // Authorization failures drop any current token and report authErrorCode, while
                // every other error reports 1. For example, an authorization failure while a token
                // exists logs out and then calls onFail(28, 110, message).
                if (exception instanceof FacebookAuthorizationException) {
                    if (null != AccessToken.getCurrentAccessToken()) {
                        LoginManager.getInstance().logOut();
                    }
                    errorCode = authErrorCode;
                }
                if (loginListener != null) {
                    loginListener.onFail(28, errorCode, exception.getMessage());
                }
                release();
            }
        });

        // Audience and behavior are set on the shared LoginManager before each login.
        // NATIVE_WITH_FALLBACK tries the installed Facebook app first and falls back to the web
        // dialog.
        LoginManager.getInstance().setDefaultAudience(DefaultAudience.FRIENDS);
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        LoginManager.getInstance().logInWithReadPermissions(activity,permissions);
    }

    @Override
    public boolean isAuthed() {
        Logger.d(TAG, "isAuthed");
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // The user counts as authenticated when a current token exists and has not expired.
        return accessToken != null && !accessToken.isExpired();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before any startAuth are ignored, because no CallbackManager exists
        // yet.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setAutoFinish(boolean logout) {
        Logger.d(TAG, "logout");
        // Logs out, notifies the logout listener with 28, and releases only when the argument is
        // true.
        LoginManager.getInstance().logOut();
        if (null != logoutListener) {
            logoutListener.onLogout(28);
        }
        if (logout) {
            release();
        }
    }

}
