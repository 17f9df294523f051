/*
 * Base for sign-in providers. login records the listeners, turns auto-finish off and calls the
 * subclass's startAuth; results later come in through onActivityResult. A subclass can store the
 * returned user data with fillAuthInfo, and isAuthed judges from that data whether the login is
 * still valid. AuthFactory returns the shared provider instance for a code.
 */
package com.dordeno.auth.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dordeno.auth.api.AuthInfo;
import com.dordeno.auth.api.AuthListeners;
import com.dordeno.auth.api.AuthType;
import com.dordeno.auth.core.accountkit.AccountKitAuth;
import com.dordeno.auth.core.facebook.FacebookAuth;
import com.dordeno.auth.core.google.GoogleAuth;

public abstract class BaseAuth {

    /**
     * Margin in seconds that isAuthed subtracts from the token lifetime, so a token counts as
     * expired an hour before its stated end.
     */
    private static final int AUTH_EXPIRE_SECONDS = 3600;

    protected AuthListeners.LoginListener loginListener;

    protected AuthListeners.LoginListener2 loginListener2;

    protected AuthListeners.LogoutListener logoutListener;

    /**
     * Never null after construction or release, because release swaps in a fresh empty instance.
     */
    private AuthInfo authInfo = new AuthInfo();

    /**
     * Subclass hook: login passes false and logout passes true.
     */
    protected abstract void setAutoFinish(boolean autoFinish);
    protected abstract void init();
    protected abstract void startAuth(Activity mActivity, Intent intent);
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);


    public void login(Activity mActivity, Intent intent, AuthListeners.LoginListener listener) {
        setAutoFinish(false);
        this.loginListener = listener;
        startAuth(mActivity, intent);
    }

    public void login(Activity mActivity, Intent intent, AuthListeners.LoginListener listener, AuthListeners.LoginListener2 listener2) {
        setAutoFinish(false);
        this.loginListener = listener;
        this.loginListener2 = listener2;
        startAuth(mActivity, intent);
    }

    /**
     * Only stores the listener and turns auto-finish on; nothing here calls the listener.
     */
    public void logout(AuthListeners.LogoutListener listener) {
        this.logoutListener = listener;
        setAutoFinish(true);
    }

    /**
     * loginListener2 is left in place, and the three-argument login overload does not replace it.
     */
    protected void release() {
        authInfo = null;
        authInfo = new AuthInfo();
        loginListener = null;
        logoutListener = null;
    }

    /**
     * Copies string values only. A key that is missing from the Bundle, or stored as another type,
     * sets its field to null, and values must not be null.
     */
    protected void fillAuthInfo(Bundle values) {
        authInfo.accessToken = values.getString(AuthInfo.UserInfoKeys.ACCESS_TOKEN_KEY);
        authInfo.expiredTime = values.getString(AuthInfo.UserInfoKeys.EXPIRED_TIME_KEY);
        authInfo.uid = values.getString(AuthInfo.UserInfoKeys.UID_KEY);
        authInfo.mName = values.getString(AuthInfo.UserInfoKeys.NAME_KEY);
        authInfo.nickname = values.getString(AuthInfo.UserInfoKeys.NICKNAME_KEY);
        authInfo.gender = values.getString(AuthInfo.UserInfoKeys.GENDER_KEY);
        authInfo.avatar = values.getString(AuthInfo.UserInfoKeys.AVATAR_KEY);
        authInfo.updateTime = values.getString(AuthInfo.UserInfoKeys.UPDATE_TIME_KEY);
        authInfo.unionId = values.getString(AuthInfo.UserInfoKeys.UNION_ID_KEY);
    }

    AuthInfo getAuthInfo() {
        return authInfo;
    }

    /**
     * uid must be non-empty. expiredTime is read as seconds and updateTime as epoch milliseconds,
     * and either one gives 0 if it cannot be parsed. Example: with expiredTime 7200 and an update
     * 30 minutes ago, 1800 s is not above 7200-3600=3600, so this returns true; at 61 minutes it
     * returns false. A missing expiredTime makes the limit -3600, so the result is always false.
     */
    public boolean isAuthed() {
        if (authInfo == null) {
            return false;
        }
        if (TextUtils.isEmpty(authInfo.uid)) {
            return false;
        }
        long expiredTime = 0;
        try {
            expiredTime = Long.valueOf(authInfo.expiredTime);
        } catch (Exception e) {
        }
        long lastUpdateTime = 0;
        try {
            lastUpdateTime = Long.valueOf(authInfo.updateTime);
        } catch (Exception e) {
        }
        // 距上次更新的秒数超过有效期减去余量即视为过期
        if (Math.abs(System.currentTimeMillis() - lastUpdateTime) / 1000 > (expiredTime - AUTH_EXPIRE_SECONDS)) {
            return false;
        }

        return true;
    }

    static class AuthFactory {

        /**
         * Returns each provider's shared instance, so listeners and authInfo are shared across
         * calls with the same code. Any code other than FACEBOOK, GOOGLE or PHONE throws
         * RuntimeException.
         */
        static BaseAuth create(int authId) {
            BaseAuth auth = null;
            switch (authId) {
                case AuthType.FACEBOOK:
                    auth = FacebookAuth.getInstance();
                    break;
                case AuthType.GOOGLE:
                    auth = GoogleAuth.getInstance();
                    break;
                case AuthType.PHONE:
                    auth = AccountKitAuth.getInstance();
                    break;
                default:
                    throw new RuntimeException("unsupport auth type : " + authId);
            }
            return auth;
        }
    }

}
