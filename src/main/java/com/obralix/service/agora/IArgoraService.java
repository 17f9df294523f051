/*
 * Declares the video call and channel service, which is looked up through ARouter as a provider.
 * It covers setup with an app id and teardown, showing, starting, switching and previewing calls
 * on a channel, sending a signal to another client, and exposing a SurfaceView. It also registers
 * callbacks under a request id that deliver a client id or user info.
 */
package com.obralix.service.agora;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceView;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IArgoraService extends IProvider {

    void init(Context context, String appId);

    void destroy();

    /**
     * 切麦
     *
     * @param newCname        切换到新的cname
     */
    void switchChannel( String newCname, String recreatorClient);

    void showVideoCall(Context context, String cname, String broadcasterClient, String clientId, boolean isBroadcaster, String micType, String userId);

    void sendSignal(Context context, String uid, String broadcasterClient);

    void startVideoCall(Activity activity, String appId, String cname, String info);

    void registerUserIdCallback(String requestId, UserIdCallback userIdCallback);

    void registerUserInfoCallback(String requestId, UserInfoCallback userInfoCallback);

    SurfaceView getSurfaceView();

    void startPreview2(Activity activity, String cname, String clientId);
}
