package com.obralix.service.agora;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceView;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * An ARouter IProvider, obtained through ServiceLocator.getService. A missing implementation
 * throws there.
 */
public interface IArgoraService extends IProvider {

    void init(Context context, String appId);

    void destroy();

    /**
     * 切麦
     *
     * @param newCname        切换到新的cname
     */
    void switchChannel( String newCname, String recreatorClient);

    void joinChannel(Context context, String cname, String broadcasterClient, String clientId, boolean isBroadcaster, String micType, String userId);

    void sendSignal(Context context, String uid, String broadcasterClient);

    void startVideoCall(Activity activity, String appId, String cname, String info);

    /**
     * Callbacks are registered per requestId.
     */
    void registerUserIdCallback(String requestId, UserIdCallback userIdCallback);

    void registerUserInfoCallback(String requestId, UserInfoCallback userInfoCallback);

    SurfaceView getPreviewView();

    void startPreview2(Activity activity, String cname, String clientId);

    /**
     * Opens the call screen for a call the user uid asked for (socket push 2007).
     */
    void startLiveFromMessage(Context context, String appId, String uid);

    void showVideoCall(Context context, String vsId, String videoUrl, String photoUrl, boolean rejectNotify,
                       String msgId, String angleUserId);

    void showVipDialog(String vsId, String nickName);
}
