/*
 * Callback interfaces that carry a login result, a five-value login result, or a logout notice
 * back to the caller. AuthServiceImpl's proxy activity implements both login interfaces.
 */
package com.dordeno.auth.api;

import android.os.Bundle;

public class AuthListeners {
    public interface LoginListener {
        void onComplete(int snsType, Bundle params);

        void onCancel(int snsType);

        void onFail(int snsType, int errorCode, String errorMsg);
    }


    public interface LoginListener2 {
        void onResult(int snsType, int resultCode, String resultMsg, int extraCode, String extraMsg);
    }
    public interface LogoutListener {
        void onLogout( int snsType);
    }
}
