/*
 * Wraps one RTC engine behind a routed service interface and opens the live screen for calls and
 * previews. init(Context, String) creates the engine with the shared event handler and sets it to
 * live broadcasting with video. It then copies the saved profile index and stats flag into the
 * settings and the stats manager. Listeners added through addEventHandler get the callbacks of the
 * engine made in init, and getSurfaceView needs that engine to exist. The other methods build an
 * Intent for the live activity, or look up a user over the network and pass chosen fields to a
 * callback.
 */
package io.agora.openlive.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.SurfaceView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.user.UserInfoBean;
import com.obralix.service.agora.IArgoraService;
import com.obralix.service.agora.UserIdCallback;
import com.obralix.service.agora.UserInfoCallback;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import io.agora.openlive.api.LinkApi;
import io.agora.openlive.activities.LiveActivity;
import io.agora.openlive.engine.EngineEventHandler;
import io.agora.openlive.engine.EngineSettings;
import io.agora.openlive.engine.RtcEventListener;
import io.agora.openlive.stats.StatsManager;
import io.agora.openlive.data.VsUserAo;
import io.agora.openlive.dialog.VipDialogHelper;
import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * The router annotation registers this class under the path, so callers can look the service up by
 * path.
 */
@Route(path = "/argora/IArgoraServiceImp")
public class ArgoraServiceImpl implements IArgoraService {
    /**
     * Null until init(Context, String) succeeds; it stays null if creation throws, because the
     * catch only prints the trace.
     */
    private RtcEngine rtcEngine;
    //设置信息
    private EngineSettings settings = new EngineSettings();
    //事件处理，事件监听器集合
    private EngineEventHandler eventHandler= new EngineEventHandler();
    private StatsManager statsManager = new StatsManager();

    @Override
    public void init(Context context) {

    }

    @Override
    public synchronized void init(Context context, String appid) {
        try {
            Log.e("IArgoraServiceImp","iargora  "+appid);
            // The application context is passed so the engine does not keep the caller's Activity
            // alive.
            rtcEngine = RtcEngine.create(context.getApplicationContext(), appid, eventHandler);
            rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            rtcEngine.enableVideo();
            rtcEngine.setLogFile(io.agora.openlive.utils.LogUtils.getLogFile(context));
        }catch (Exception e){
            e.printStackTrace();
        }

        // Runs outside the try, so saved settings are applied even when engine creation failed.
        applySavedSettings(context);
    }

    private void applySavedSettings(Context context) {
        SharedPreferences pref = io.agora.openlive.utils.PrefUtils.getPreferences(context.getApplicationContext());

        // With no stored values the defaults are profile index 2 and stats off.
        settings.setProfileIndex(pref.getInt("pref_profile_index", 2));

        boolean enableStats = pref.getBoolean("pref_enable_stats", false);
        settings.setStatsEnabled(enableStats);
        // One flag feeds both objects so settings and stats collection agree.
        statsManager.setEnabled(enableStats);
    }


    public EngineSettings getSettings() {
        return settings;
    }

    public RtcEngine getRtcEngine() {

        return this.rtcEngine;
    }

    public StatsManager getStatsManager() {
        return statsManager;
    }

    public void addEventHandler(RtcEventListener handler) {
        this.eventHandler.addListener(handler);
    }

    public void removeEventHandler(RtcEventListener handler) {
        this.eventHandler.removeListener(handler);
    }

    @Override
    public void destroy() {
        // Calls the static destroy on the engine class; the rtcEngine field keeps its old
        // reference afterward.
        RtcEngine.destroy();
    }

    @Override
    public void registerUserIdCallback(String vsId, UserIdCallback iUserListener) {
        VsUserAo vsUserAo = new VsUserAo();
        vsUserAo.vsId = vsId;
        // Only onSuccess is overridden, so the listener hears nothing when the request fails.
        LinkApi.getUserInfo(vsUserAo, new RetrofitCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean userInfoBean) {
                String userId = userInfoBean.userId; //语聊用户id
                String appId = userInfoBean.appId;
                iUserListener.getUserId(userId,appId);
            }

        });
    }

    @Override
    public void switchChannel(String otherVsId, String ohterHeadUrl) {

        // Touches neither the engine nor any channel; it only shows the subscribe dialog for the
        // other user.
        VipDialogHelper.showSubscribeDialog(otherVsId,ohterHeadUrl);

    }

    @Override
    public SurfaceView getSurfaceView() {
        // getRtcEngine returns null before init, so calling this first throws
        // NullPointerException.
        getRtcEngine().setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        getRtcEngine().setLocalVideoMirrorMode(Constants.LOCAL_MIRROR_MODE_AUTO);
        // The view is created from the global context rather than an Activity, so any caller can
        // request it.
        SurfaceView view = RtcEngine.CreateRendererView(ContextProvider.getContext());
        getRtcEngine().setupLocalVideo(new VideoCanvas(view, Constants.RENDER_MODE_HIDDEN, 0));
        // Together these flags place the preview surface above the window and above other
        // SurfaceViews in it.
        view.setZOrderOnTop(true);
        view.setZOrderMediaOverlay(true);
        getRtcEngine().enableVideo();
        getRtcEngine().startPreview();
        return view;
    }

    @Override
    public void startPreview2(Activity activity,String vsId, String from) {
        // Same Intent as startVideoCall without the "from2" extra; no task flag is added because
        // an Activity starts it.
        Intent intent = new Intent(activity, LiveActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("ohterVsId", vsId);
        activity.startActivity(intent);
    }

    @Override
    public void startVideoCall(Activity activity,String vsId, String from, String from2) {
        Intent intent = new Intent(activity, LiveActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("from2", from2);
        intent.putExtra("ohterVsId", vsId);
        activity.startActivity(intent);
    }

    @Override
    public void sendSignal(Context ctx, String channelName, String ohterVsId) {
        // The caller may pass a non-Activity context, and FLAG_ACTIVITY_NEW_TASK is what lets
        // startActivity run from such a context.
        Intent intent = new Intent(ctx, LiveActivity.class);
        intent.putExtra("from", LiveActivity.fromLianMai);
        intent.putExtra("channel", channelName);
        intent.putExtra("ohterVsId", ohterVsId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    @Override
    public void showVideoCall(Context ctx, String ohterVsId, String vedioUrl, String privateImageUrl, boolean rejectNotify,String msgId,String channel) {
        Intent intent = new Intent(ctx, LiveActivity.class);
        intent.putExtra("from", LiveActivity.fromRobot);
        intent.putExtra("ohterVsId", ohterVsId);
        intent.putExtra("vedioUrl", vedioUrl);
        intent.putExtra("rejectNotify", rejectNotify);
        intent.putExtra("privateImageUrl", privateImageUrl);
        intent.putExtra("msgId", msgId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    @Override
    public void registerUserInfoCallback(String vsId, UserInfoCallback iUserListener) {
        VsUserAo vsUserAo = new VsUserAo();
        vsUserAo.vsId = vsId;
        LinkApi.getUserInfo(vsUserAo, new RetrofitCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean userInfoBean) {
                String userId = userInfoBean.userId; //语聊用户id
                String appId = userInfoBean.appId;
                String nickName = userInfoBean.nickname;
                String uid = String.valueOf(userInfoBean.id);
                iUserListener.getUserInfo(nickName,userId,appId,uid);

            }

        });
    }
}
