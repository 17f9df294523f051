/*
 * Declares the third-party sign-in contract: callers pass a provider id and receive the outcome
 * through AuthListeners callbacks, choosing an auth overload by whether they have phone details
 * and a LoginListener2.
 */
package com.dordeno.auth.api.api;

import android.app.Activity;
import android.content.Context;

import com.dordeno.auth.api.AuthListeners;

/**
 * Third-party sign-in: starts a provider's sign-in (ids in AuthType) and reports to the listener.
 */
public interface AuthService {

    void auth(int authId, Activity activity, AuthListeners.LoginListener listener);

    /**
     * Phone sign-in: the country ISO, code and number are passed along with the provider id.
     */
    void auth(int authId, Activity activity, String countryISO, String code, String phoneNumber,
              AuthListeners.LoginListener loginListener);

    void auth(int authId, Activity activity, String countryISO, String code, String phoneNumber,
              AuthListeners.LoginListener loginListener, AuthListeners.LoginListener2 loginListener2);

    void logout(int authId, AuthListeners.LogoutListener listener);

    boolean isSuportGoogleService(Context context);

    String getSnsName(int snsId);

    void onRelease();
}
