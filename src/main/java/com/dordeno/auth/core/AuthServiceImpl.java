/*
 * Starts a sign-in by storing the caller's listeners in static fields and launching
 * AuthActivityProxy, with the provider code in the intent extras. The proxy asks AuthFactory for
 * the provider and calls its login with itself as both listeners. It forwards onActivityResult to
 * that provider and relays each outcome to the static listeners before finishing itself. Because
 * the listeners are static, a second auth call made before the first ends replaces the first
 * caller's listener. logout goes straight to the provider and starts no activity.
 */
package com.dordeno.auth.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.dordeno.auth.api.api.AuthService;
import com.dordeno.auth.api.AuthListeners;
import com.dordeno.auth.api.AuthType;
import com.lorlavia.lib.annotation.Branch;
import com.lorlavia.lib.annotation.Leaf;
import com.lorlavia.lib.annotation.LeafType;
import com.selterel.xlog.Logger;

@Leaf(branch = @Branch(name = "com.dordeno.auth.core.BundleAuthMeta"),
        leafType = LeafType.SERVICE)
public class AuthServiceImpl implements AuthService {

    private static final String TAG = "AuthServiceImpl";

    private static final String AUTH_ID = "authId";

    /**
     * Static so the proxy activity, which the system creates, can reach the caller's listener.
     * Each auth overload sets it; onRelease and the proxy's onDestroy clear it.
     */
    private static AuthListeners.LoginListener loginListener;

    /**
     * Set only by the seven-argument auth overload; the other overloads leave any earlier value in
     * place. Only onRelease clears it.
     */
    private static AuthListeners.LoginListener2 loginListener2;

    @Override
    public void onRelease() {
        loginListener = null;
        loginListener2 = null;
    }

    /**
     * The extras carry AUTH_ID and, for the phone overloads, the number fields. The proxy passes
     * its whole intent to the provider's login.
     */
    private void startService(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, AuthActivityProxy.class);
        if (null != bundle)
            intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void auth(int authId, Activity activity, AuthListeners.LoginListener listener) {
        loginListener = listener;

        Bundle bundle = new Bundle();
        bundle.putInt(AUTH_ID, authId);
        startService(activity, bundle);
    }

    @Override
    public void auth(int authId, Activity activity, String countryISO, String code, String phoneNumber, AuthListeners.LoginListener loginListener) {
        AuthServiceImpl.loginListener = loginListener;

        Bundle bundle = new Bundle();
        bundle.putString("intent_key_iso_code", countryISO);
        bundle.putString("intent_key_country_code", code);
        bundle.putString("intent_key_phone_number", phoneNumber);

        bundle.putInt(AUTH_ID, authId);
        startService(activity, bundle);
    }

    @Override
    public void auth(int authId, Activity activity, String countryISO, String code, String phoneNumber, AuthListeners.LoginListener loginListener, AuthListeners.LoginListener2 loginListener2) {
        AuthServiceImpl.loginListener = loginListener;
        AuthServiceImpl.loginListener2 = loginListener2;

        Bundle bundle = new Bundle();
        bundle.putString("intent_key_iso_code", countryISO);
        bundle.putString("intent_key_country_code", code);
        bundle.putString("intent_key_phone_number", phoneNumber);

        bundle.putInt(AUTH_ID, authId);
        startService(activity, bundle);
    }

    @Override
    public void logout(int authId, AuthListeners.LogoutListener listener) {
        BaseAuth.AuthFactory.create(authId).logout(listener);
    }

    @Override
    public boolean isSuportGoogleService(Context mContext) {
        int eCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext);
        if (eCode == ConnectionResult.SUCCESS) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getSnsName(int snsID) {
        String loginType = "";
        switch (snsID) {
            case AuthType.GOOGLE:
                loginType = "google";
                break;
            case AuthType.FACEBOOK:
                loginType = "facebook";
                break;
            case AuthType.PHONE:
                loginType = "phone";
                break;
            default:
                loginType = "";
        }

        return loginType;
    }

    /**
     * Short-lived activity that hosts the provider's login, so the provider can start its own
     * screens and get their results back through onActivityResult.
     */
    public static class AuthActivityProxy extends Activity implements AuthListeners.LoginListener2,
            AuthListeners.LoginListener {
        private int authType;
        private BaseAuth authImpl;

        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // A missing AUTH_ID gives -1, and missing extras leave authType at 0. Either way
                // the factory then throws, since neither code is supported.
                authType = bundle.getInt(AUTH_ID, -1);
            }

            authImpl = BaseAuth.AuthFactory.create(authType);
            // The proxy passes itself as both listeners, so the provider's outcomes come back to
            // the methods below.
            authImpl.login(this, getIntent(), this, this);
        }

        @Override
        public void onComplete(int authId, Bundle params) {
            Logger.d(TAG, "onLoginComplete snsId:" + authId + " params:" + (null == params ? "" : params.toString()));

            if (null != loginListener)
                loginListener.onComplete(authId, params);

            Logger.d(TAG, "OnActivity Finish!!!");
            // The guard avoids calling finish again when a result arrives while the activity is
            // already finishing.
            if (!isFinishing()) {
                Logger.d(TAG, "OnActivity Finish!!!");
                finish();
            }
        }

        @Override
        public void onCancel(int authId) {

            if (null != loginListener)
                loginListener.onCancel(authId);
            if (!isFinishing()) {
                Logger.d(TAG, "OnActivity Finish!!!");
                finish();
            }
        }

        @Override
        public void onFail(int authId, int errorCode, String errorMsg) {
            Logger.d(TAG, "onLoginFail auth_id:" + authId + " errorCode:" + errorCode + " errorMsg:" + errorMsg);

            if (null != loginListener)
                loginListener.onFail(authId, errorCode, errorMsg);
            if (!isFinishing()) {
                Logger.d(TAG, "OnActivity Finish!!!");
                finish();
            }
        }

        /**
         * Clears only loginListener; loginListener2 stays set until onRelease. A login result that
         * arrives after this point reaches no listener.
         */
        @Override
        protected void onDestroy() {
            super.onDestroy();
            loginListener = null;
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
            authImpl.onActivityResult(requestCode, resultCode, intent);
        }

        @Override
        public void onResult(int authId, int resultCode, String resultMsg, int extraCode, String extraMsg) {
            if (null != loginListener2)
                loginListener2.onResult(authId, resultCode, resultMsg, extraCode, extraMsg);
        }
    }
}
