package com.dordeno.auth.api;

import android.os.Bundle;

/**
 * Each callback takes the provider id first, so one implementation can serve several providers.
 */
public interface AuthCallback {

    /**
     * login success callback
     */
    void onComplete(int snsId, Bundle params);

    /**
     * login fail callback
     */
    void onFail(int snsId, int errorCode, String msg);

    /**
     * login cancel callback
     */
    void onCancel(int snsId);

    /**
     * 取消授权登录
     */
    void onLogout(int snsId);
}
