/*
 * Runs a one-to-one video call screen on top of the RTC base activity. onCreate reads the peer and
 * call source from the intent and hands them to a CallViewController. For some sources it also
 * arms a 20 second timeout. A LINKEVENT posted on EventBus, carrying token, channel and uid, then
 * joins the RTC channel. The first decoded remote frame cancels the timeout and replaces the
 * calling UI with the remote surface, and a peer who quits or drops finishes the screen. finish
 * and onDestroy tear down the preview, listeners and handler tasks, post a duration message, and
 * 100 ms later show a top-up or rating dialog.
 */
package io.agora.openlive.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.ActivityTracker;
import com.obralix.nokalite.common.constant.PrefKeys;
import com.obralix.nokalite.common.user.UserInfoBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.dordeno.vivashow.library.commonutils.DeviceUtils;
import com.obralix.service.router.ServiceLocator;
import com.obralix.service.data.EventBusBaseData;
import com.obralix.service.gift.GiftInfo;
import com.obralix.service.noka.NokaService;
import com.obralix.service.rongim.RongImConfig;
import com.obralix.service.rongim.IRongIMService;
import com.dordeno.vivashow.library.commonutils.FileUtils;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;

import io.agora.openlive.AppResources;
import io.agora.openlive.VideoProfiles;
import io.agora.openlive.stats.LocalVideoStatsItem;
import io.agora.openlive.stats.NetworkQualityItem;
import io.agora.openlive.stats.RemoteStatsItem;
import io.agora.openlive.dialog.LikeScoreDialog;
import io.agora.openlive.dialog.VipDialog;
import io.agora.openlive.utils.TimeFormatter;
import io.agora.openlive.helper.AgoraEventReporter;
import io.agora.openlive.helper.AgoraHelper;
import io.agora.openlive.helper.ScreenShotHelper;
import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.video.VideoEncoderConfiguration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveActivity extends RtcBaseActivity {

    private static final String TAG = "LiveActivity";
    /**
     * Encoder size chosen in initData from the configured index. onLocalVideoStats reads it for
     * the reported width and height, so initData must run before local stats arrive.
     */
    private VideoEncoderConfiguration.VideoDimensions videoDimensions;
    FrameLayout fragmentContainer;
    public CallViewController liveSession ;
    /**
     * channel and uid are set only when a LINKEVENT joins the channel. finish reports the leave
     * only when both are non-null, so a call that never joined reports nothing.
     */
    private String channel;
    private String uid;
    /**
     * Main-thread handler shared by the call timeout, the preview setup and the post-destroy
     * dialog. removeCallbacksAndMessages(null) clears every pending task on it at once, the
     * timeout included.
     */
    private Handler mHandler = new Handler();
    private boolean remoteVideoShown = false;
    /**
     * Timeout in milliseconds (20000 = 20 s) after which an unanswered call from a timed source is
     * ended.
     */
    private int time = 20000;
    /**
     * Guards sendDurationMessage so the duration message is inserted at most once per activity.
     */
    private boolean durationMessageSent = false;
    public String otherVsId;
    public String secondarySource ;
    /**
     * Values of the "from" intent extra. handleCallSource compares against them to choose the role
     * and the timeout behaviour.
     */
    public static String fromRobot = "FromRobot";
    public static String fromLianMai = "FromLianMai";
    public static String fromClickMessageVedio = "FromClickMessageVedio";
    public static String fromPerson = "FromPerson";
    public static String fromMatch = "fromMatch";
    public ViewGroup remoteContainer;

    @Override
    protected void onViewsReady() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "LiveActivity onCreate");
        super.onCreate(savedInstanceState);
        setupWindowFlags();
        setContentView(AppResources.layout.activity_live_room);
        this.fragmentContainer = findViewById(AppResources.id.fragmentLayout);
        EventBus.getDefault().register(this);
        // Extras are read by their keys as they stand. A missing extra gives null, or false for
        // rejectNotify.
        otherVsId = getIntent().getStringExtra("ohterVsId");
        String from = getIntent().getStringExtra("from");
        secondarySource = getIntent().getStringExtra("from2");
        String mediaId = getIntent().getStringExtra("vedioUrl");
        String privateImageUrl = getIntent().getStringExtra("privateImageUrl");
        boolean rejectedNotify = getIntent().getBooleanExtra("rejectNotify", false);
        String robotZVedioUrl = getIntent().getStringExtra("robotZVedioUrl");
        String robotZRobotContent = getIntent().getStringExtra("robotZRobotContent");
        String msgId = getIntent().getStringExtra("msgId");

        // The logged-in user's record is loaded only to compare ids. String.valueOf turns the
        // numeric id into text so it can match the string extra.
        UserInfoBean userInfo = UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo;
        if (TextUtils.equals(otherVsId, String.valueOf(userInfo.id))) {
            // the peer is the logged-in user: nothing to call
            finish();
            return;
        }
        // The controller owns the call UI and signalling. It must exist before handleCallSource,
        // because the timeout runnables and the preview setup call into it.
        liveSession = new CallViewController(this, otherVsId, from, rejectedNotify,secondarySource);
        liveSession.setMessageId(msgId);
        liveSession.startVideoCall(mediaId,privateImageUrl);
        // Must precede any stats callback, since onLocalVideoStats reads videoDimensions.
        initData();
        handleCallSource(from, robotZVedioUrl, robotZRobotContent);
        watchScreenShots();
        // Tells other EventBus subscribers that the call screen started. This activity is
        // registered too, and getImLinkMessage ignores keys it does not list.
        EventBusBaseData eventBusBaseData = new EventBusBaseData();
        eventBusBaseData.KEY = EventBusBaseData.StartLiveActivity;
        EventBus.getDefault().post(eventBusBaseData);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "LiveActivity  onResume");

    }

    // 监听截屏
    private void watchScreenShots() {
        // Any screenshot taken while listening is deleted from storage and a toast is shown. The
        // work is posted to mHandler so the toast runs on the main thread, whatever thread the
        // helper calls back on.
        ScreenShotHelper.getInstance(ContextProvider.getContext()).setListener(new ScreenShotHelper.ScreenShotListener() {
            @Override
            public void onScreenShot(final String imagePath) {
                Log.e("onShot","imagePath  "+imagePath);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show("Screen capture not allowed");
                        FileUtils.deleteFile(imagePath);
                    }
                });
            }
        });
        // Listening is stopped again in onDestroy.
        ScreenShotHelper.getInstance(ContextProvider.getContext()).startListen();
    }


    /**
     * First sets the robot flag on AgoraHelper from the source. fromLianMai/fromMatch and
     * fromClickMessageVedio/fromPerson switch to broadcaster and arm a timeout. fromRobot arms a
     * timeout without broadcasting. Any other source arms nothing and waits for the link events.
     */
    private void handleCallSource(String from, String postUrl, String robotText) {
        if (from.equals(fromRobot)) {
            AgoraHelper.getInstance().setFromRobot(true);
        } else {
            AgoraHelper.getInstance().setFromRobot(false);
        }
        if (fromLianMai.equals(from) || fromMatch.equals(from)) {
            // become broadcaster
            becomeBroadcaster();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    liveSession.sendLinkMessage(true,ContextProvider.getContext().getString(AppResources.string.nokalite_rejected));
                    finish();
                }
            }, time);
        } else if (fromClickMessageVedio.equals(from) || fromPerson.equals(from)) { //点击与TA视频
            // On timeout, a not-answered link message is sent and the screen closes. A
            // conversation is started only for fromClickMessageVedio, a no-answer event is
            // reported when peer info is present, and the delay is tracked.
            becomeBroadcaster();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    liveSession.sendLinkMessage(true,ContextProvider.getContext().getString(AppResources.string.nokalite_not_answer));
                    finish();
                    if (fromClickMessageVedio.equals(from)) {
                        liveSession.startConversation();
                    }
                    // getPeerInfo can return null here, in which case the no-answer report is
                    // skipped.
                    if (liveSession.getPeerInfo()!=null){
                        AgoraEventReporter.reportNoAnswer(liveSession.getPeerInfo().userId, liveSession.getPeerInfo().appId);
                    }
                    liveSession.trackDelay();
                }
            }, time);
        } else if (fromRobot.equals(from)) {
            // 回复机器人
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // For the robot source the controller cancels the call itself before the
                    // activity closes.
                    liveSession.cancelAndFinish();
                    finish();
                }
            }, time);
        }
    }

    private void setupWindowFlags() {
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays. The
        // flags below let the call show over the lock screen, turn the screen on and keep it on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // show activity upon screen off / locked
        DeviceUtils.wakeUpScreen(this);
        DeviceUtils.disableKeyguard2(this);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );

    }

    /**
     * Empty override, so the back key cannot close the call screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * An exception while switching role or posting the preview closes the screen rather than
     * leaving a half-set call. startLocalPreview sets the role again inside its posted runnable.
     */
    public void becomeBroadcaster() {
        try {
            rtcEngine().setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
            startLocalPreview();
        } catch (Exception e) {
            finish();
        }
    }

    private void initData() {
        // The same index picks the encoder size in RtcBaseActivity.configureVideoEncoder, so the
        // sizes shown in stats match the encoder's target.
        videoDimensions = VideoProfiles.VIDEO_DIMENSIONS[config().getVideoDimenIndex()];
    }

    @Override
    public void onUserJoined(final int uid, int elapsed) {

    }

    public void startLocalPreview() {
        // Setup is posted to mHandler, so it runs on the main thread after the caller returns.
        // Exceptions thrown inside it are not caught by becomeBroadcaster's try block.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                rtcEngine().setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
                rtcEngine().setLocalVideoMirrorMode(Constants.VIDEO_MIRROR_MODE_AUTO);
                // uid 0 with onLocal true binds this surface as the local canvas. The z-order
                // calls draw it above the remote surface, which is added later into
                // fragmentLayout.
                SurfaceView surface = createVideoView(0 , true);
                surface.setZOrderOnTop(true);
                surface.setZOrderMediaOverlay(true);

                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                liveSession.addLocalVideo(surface, param);

                // Video is enabled and preview started only after the local canvas is bound and
                // the view handed to the controller.
                rtcEngine().enableVideo();
                rtcEngine().startPreview();
            }
        });
    }

    /**
     * Drops to audience and unbinds the local canvas. onDestroy calls this after the base class
     * has already left the channel.
     */
    public void becomeAudience() {
        rtcEngine().setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
        setupVideoCanvas(0 , true);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // Reports the join with event code 1. finish reports code 2 for the leave, using the
        // channel and uid stored by getImLinkMessage.
        AgoraEventReporter.reportChannelEvent(channel, String.valueOf(uid), 1);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        // The callback may arrive off the UI thread, so view removal and finish are posted with
        // runOnUiThread. The locals carry the parameters into the runnable.
        final int red = reason;
        final int user = uid;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeRemoteVideo(user);
                // Only a peer who quits or drops ends the screen. Other offline reasons, such as
                // becoming audience, just remove the remote view.
                if (red == Constants.USER_OFFLINE_QUIT || red == Constants.USER_OFFLINE_DROPPED) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Clears every pending mHandler task, which cancels the unanswered-call timeout
                // armed in handleCallSource.
                mHandler.removeCallbacksAndMessages(null);
                remoteContainer = findViewById(AppResources.id.fragmentLayout);
                // Only the first remote user is shown: if fragmentLayout already holds a view,
                // later decodes are ignored. removeRemoteVideo empties it so a new first frame can
                // be shown.
                if (remoteContainer.getChildCount() > 0) {
                    return;
                }
                remoteVideoShown = true;
                SurfaceView surface = createVideoView(uid, false);
                // Hidden mode fills the view and crops, and the remote image is mirrored.
                rtcEngine().setRemoteRenderMode(uid, Constants.RENDER_MODE_HIDDEN, Constants.VIDEO_MIRROR_MODE_ENABLED);
                remoteContainer.addView(surface);

                // Swaps the calling UI for the in-call UI and marks the call connected.
                // isCallConnected later decides which dialog onDestroy shows.
                liveSession.closeCallView();
                liveSession.clearRemoteView();
                liveSession.hideVideoControls();
                liveSession.showGiftButton();
                liveSession.setCallConnected(true);
                liveSession.trackCallSuccess();

            }
        });
    }

    private void removeRemoteVideo(int uid) {
        // A null surface for this uid unbinds the remote canvas before the views are removed.
        // remoteContainer stays null until a first remote frame arrives, hence the check.
        setupVideoCanvas(uid, false);
        if (remoteContainer != null)
            remoteContainer.removeAllViews();
    }

    /**
     * Each stats handler does nothing unless the stats manager is enabled and already holds an
     * item for that uid. uid 0 is the local user's item.
     */
    @Override
    public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats) {
        if (!statsManager().isEnabled()) {
            return;
        }

        LocalVideoStatsItem localVideoStatsItem = (LocalVideoStatsItem) statsManager().getStatsData(0);
        if (localVideoStatsItem == null) {
            return;
        }

        // Width and height come from the configured profile, not from engine stats. Frame rate is
        // the measured sent rate.
        localVideoStatsItem.setWidth(videoDimensions.width);
        localVideoStatsItem.setHeight(videoDimensions.height);
        localVideoStatsItem.setFrameRate(stats.sentFrameRate);
    }

    /**
     * Copies call-wide numbers into the local item: bitrates in kbps, last-mile delay and packet
     * loss rates.
     */
    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
        if (!statsManager().isEnabled()) {
            return;
        }

        LocalVideoStatsItem localVideoStatsItem = (LocalVideoStatsItem) statsManager().getStatsData(0);
        if (localVideoStatsItem == null) {
            return;
        }

        localVideoStatsItem.setLastMileDelay(stats.lastmileDelay);
        localVideoStatsItem.setVideoSendBitrate(stats.txVideoKBitRate);
        localVideoStatsItem.setVideoRecvBitrate(stats.rxVideoKBitRate);
        localVideoStatsItem.setAudioSendBitrate(stats.txAudioKBitRate);
        localVideoStatsItem.setAudioRecvBitrate(stats.rxAudioKBitRate);
        localVideoStatsItem.setCpuAppUsage(stats.cpuAppUsage);
        localVideoStatsItem.setCpuUsage(stats.cpuAppUsage);
        localVideoStatsItem.setSendLoss(stats.txPacketLossRate);
        localVideoStatsItem.setRecvLoss(stats.rxPacketLossRate);
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        if (!statsManager().isEnabled()) {
            return;
        }

        // Looked up by uid, so the local user (0) and each remote user keep separate quality
        // items. qualityToString turns the engine's quality code into display text.
        NetworkQualityItem networkQualityItem = statsManager().getStatsData(uid);
        if (networkQualityItem == null) {
            return;
        }

        networkQualityItem.setSendQuality(statsManager().qualityToString(txQuality));
        networkQualityItem.setRecvQuality(statsManager().qualityToString(rxQuality));
    }

    @Override
    public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) {
        if (!statsManager().isEnabled()) {
            return;
        }

        // Keyed by the remote uid from the stats, so each remote user's video numbers go to that
        // user's item.
        RemoteStatsItem remoteStatsItem = (RemoteStatsItem) statsManager().getStatsData(stats.uid);
        if (remoteStatsItem == null) {
            return;
        }

        remoteStatsItem.setWidth(stats.width);
        remoteStatsItem.setHeight(stats.height);
        remoteStatsItem.setFrameRate(stats.rendererOutputFrameRate);
        remoteStatsItem.setDelay(stats.delay);
    }

    @Override
    public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats) {
        if (!statsManager().isEnabled()) {
            return;
        }

        RemoteStatsItem remoteStatsItem = (RemoteStatsItem) statsManager().getStatsData(stats.uid);
        if (remoteStatsItem == null) {
            return;
        }

        // Audio numbers fill the same per-uid item that onRemoteVideoStats writes, so one item
        // shows both.
        remoteStatsItem.setAudioNetDelay(stats.networkTransportDelay);
        remoteStatsItem.setAudioNetJitter(stats.jitterBufferDelay);
        remoteStatsItem.setAudioLoss(stats.audioLossRate);

        remoteStatsItem.setAudioQuality(statsManager().qualityToString(stats.quality));
    }

    @Override
    public void finish() {
        super.finish();
        mHandler.removeCallbacksAndMessages(null);
        statsManager().clearAllData();
        if (channel != null && uid != null) {
            AgoraEventReporter.reportChannelEvent(channel, uid, 2);
        }
        rtcEngine().stopPreview();
        if (liveSession != null) liveSession.cancelPendingTasks();
    }

    @Override
    public void onDestroy() {
        // super runs first, so RtcBaseActivity has already removed the event handler and left the
        // channel before the shared IM config, helper state, EventBus registration and screenshot
        // listener are reset below.
        super.onDestroy();
        RongImConfig.extendType = null;
        RongImConfig.robotType = null;
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (liveSession != null) liveSession.releasePlayer();
        AgoraHelper.getInstance().reset();
        ScreenShotHelper.getInstance(ContextProvider.getContext()).stopListen();
        becomeAudience();
        // Sent once, guarded by durationMessageSent.
        sendDurationMessage();
        // Posted after this method's removeCallbacksAndMessages, so it is not cleared. The dialog
        // is built on ActivityTracker's current activity, since this one is being destroyed. Free
        // calls show top-up only if they connected, and paid calls go to showCallDialog. Any
        // exception is swallowed and no dialog appears.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (liveSession.isFreeCall) {
                        if (liveSession.isCallConnected) {
                            showTopUpDialog();
                        }
                    } else {
                        showCallDialog();
                    }
                } catch (Exception e) {
                }
            }
        }, 100);
    }

    private void showTopUpDialog() {
        // Confirm dismisses and opens the purchase screen on the current activity with an empty
        // string and 13. Cancel only dismisses.
        final VipDialog vipDialog = new VipDialog(ActivityTracker.getInstance().getCurrentActivity());
        vipDialog.setEnsureText(getResources().getString(AppResources.string.str_vip_buy_top_up)).setPicture(AppResources.drawable.iv_dialog_vip_bean)
                .setContentText(getResources().getString((AppResources.string.str_vip_bean_content))).show();
        vipDialog.setCancelListener(new VipDialog.CancelListener() {
            @Override
            public void onClick() {
                vipDialog.dismiss();
            }
        });
        vipDialog.setEnsureListener(new VipDialog.ConfirmListener() {
            @Override
            public void onClick() {
                vipDialog.dismiss();
                ServiceLocator.getService(NokaService.class).openPurchase(ActivityTracker.getInstance().getCurrentActivity(), "", 13);
            }
        });
    }

    private void showCallDialog() {
        // The user record is loaded up front because the submit listener reads it later. A rating
        // dialog appears only for a connected call.
        UserInfoBean userInfo = UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo;
        if (liveSession.isCallConnected) {
            final LikeScoreDialog likeDialog = new LikeScoreDialog(ActivityTracker.getInstance().getCurrentActivity(),liveSession.peerInfo.nickname, liveSession.peerInfo.headImg);
            likeDialog.show();
            likeDialog.setCancelListener(new LikeScoreDialog.CancelListener() {
                @Override
                public void onClick() {
                    if (likeDialog.isShowing()) {
                        likeDialog.dismiss();
                    }
                }
            });

            likeDialog.setSubmitListener(new LikeScoreDialog.SubmitListener() {
                @Override
                public void onClick(int star) {
                    // Submits the chosen star count with first argument 1, followed by the app id
                    // and id of both the user and the peer.
                    ServiceLocator.getService(NokaService.class).submitAppraisal(1,userInfo.appId, String.valueOf(userInfo.id), liveSession.peerInfo.appId,String.valueOf(liveSession.peerInfo.id), star);
                    likeDialog.dismiss();
                }
            });
            likeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Activity activity = ActivityTracker.getInstance().getCurrentActivity();
                    if (activity.isDestroyed() || activity.isFinishing()) {
                        return;
                    }
                }
            });
        }
    }

    private void sendDurationMessage() {
        // Formats the time elapsed since liveSession.startTime into the duration string and
        // inserts it as a link message in the peer's IM conversation. Nothing is sent when peerId
        // is empty or startTime is 0. The flag is still set, so no later call inserts one.
        if (!durationMessageSent) {
            String durationMessage = "";
            if (liveSession != null) {
                if (!TextUtils.isEmpty(liveSession.peerId) && liveSession.startTime != 0L) {
                    String time = TimeFormatter.formatDuration(liveSession.startTime);
                    String information = ContextProvider.getContext().getString(AppResources.string.str_duration);
                    durationMessage = String.format(information, time);
                    ServiceLocator.getService(IRongIMService.class).insertLinkMessage(false, liveSession.peerId, durationMessage);
                }
            }
            durationMessageSent = true;
        }
    }


    /**
     * Handles call signalling from EventBus on the main thread, dispatched on KEY.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getImLinkMessage(EventBusBaseData messageLinkBean) {
        if (messageLinkBean.KEY.equals(EventBusBaseData.LINKEVENT)) {
            String token = messageLinkBean.map.get("token");
            String channel = messageLinkBean.map.get("channel");
            String uid = messageLinkBean.map.get("uid");
            // A LINKEVENT with any empty token, channel or uid is ignored. The channel name must
            // go into config before joinRtcChannel, which reads it from there.
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(channel) || TextUtils.isEmpty(uid)) {
                return;
            }
            Log.e("AgoraEventHandler", "token  " + token);
            config().setChannelName(channel);
            joinRtcChannel(token, uid);
            this.channel = channel;
            this.uid = uid;
            // The start time marked here is what sendDurationMessage later measures from.
            liveSession.markStartTime();
            SpUtils.putBoolean(ContextProvider.getContext(), PrefKeys.hadOneFreeChatKey,false);
        } else if (messageLinkBean.KEY.equals(EventBusBaseData.RejectedForLianM)) {
            // Reason "1" cancels with a message and "2" cancels without one. Any other reason only
            // shows the declined toast.
            String reason = messageLinkBean.map.get("reason");
            ToastUtils.show(AppResources.string.str_call_declined);
            if (reason.equals("1")) {
                liveSession.cancelCallWithMessage();
            } else if (reason.equals("2")) {
                liveSession.cancelCall();
            }
        } else if (messageLinkBean.KEY.equals(EventBusBaseData.AccountBalanceInsufficient)) {
            liveSession.showContentText2();
        } else if (messageLinkBean.KEY.equals(EventBusBaseData.ExitChannelMessage)) {
            liveSession.endCall();
        } else if (messageLinkBean.KEY.equals(EventBusBaseData.AccountBalanceChanged)) {
            liveSession.hideContentText2();
        } else if (messageLinkBean.KEY.equals(EventBusBaseData.SpecialEffectGift)) {
            try {
                // Gift fields are filled from the map keys as they stand. A missing or non-numeric
                // count makes parseInt throw, and the catch drops the gift silently.
                GiftInfo giftInfo = new GiftInfo();
                giftInfo.fileName = messageLinkBean.map.get("sendUserPic");
                giftInfo.md5 = messageLinkBean.map.get("sendUserName");
                giftInfo.localPath = messageLinkBean.map.get("dnickname");
                giftInfo.giftType = Integer.parseInt(messageLinkBean.map.get("giftCuont"));
                giftInfo.giftId = messageLinkBean.map.get("giftId");
                giftInfo.url = messageLinkBean.map.get("sendUserId");
                giftInfo.giftName = messageLinkBean.map.get("giftName");

                liveSession.onGiftReceived(giftInfo);
            } catch (Exception e) {
            }
        }
    }

}
