/*
 * Adapts LoginListener's raw callbacks to named outcome methods: each callback forwards its
 * arguments unchanged to the matching onAuth method, so a subclass implements only the three
 * abstract methods.
 */
package com.dordeno.auth.api.callback;

import android.os.Bundle;

import com.dordeno.auth.api.AuthListeners;

/**
 * A sign-in listener named for its outcomes: success with the account bundle
 * (AuthInfo.UserInfoKeys), cancel, or failure with the provider's code and message.
 */
public abstract class AuthListener implements AuthListeners.LoginListener {

    public abstract void onAuthSuccess(int type, Bundle bundle);

    public abstract void onAuthCancel(int type);

    public abstract void onAuthFailed(int type, int error, String message);

    /**
     * Final, so a subclass cannot override the raw callback and skip its onAuth method.
     */
    @Override
    public final void onComplete(int snsType, Bundle params) {
        onAuthSuccess(snsType, params);
    }

    @Override
    public final void onCancel(int snsType) {
        onAuthCancel(snsType);
    }

    @Override
    public final void onFail(int snsType, int errorCode, String errorMsg) {
        onAuthFailed(snsType, errorCode, errorMsg);
    }
}
