/*
 * Runs the one-to-one video call screen of an activity. The constructor looks up the views once.
 * startVideoCall then fetches the peer's profile, then the call price, and only when both have
 * arrived does it show the peer's top bar, a preview video or blurred image, and the buttons. The
 * from value, compared with LiveActivity constants, picks almost every branch: accept/reject or a
 * single hang-up button, whether charging prompts run, and which chat message is inserted on exit.
 * peerInfo, callPriceInfo, selfInfo and isFreeCall are shared by the network callbacks and click
 * handlers. A LivePlayer plays a preview clip that loops, or ends the robot call when a
 * StartListener is set.
 */
package io.agora.openlive.activities;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.analytics.AnalyticsManager;
import com.obralix.nokalite.common.constant.PrefKeys;
import com.obralix.nokalite.common.user.UserInfoBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import io.agora.openlive.utils.TimeFormatter;
import com.obralix.nokalite.common.utils.ImageLoader;
import com.obralix.nokalite.common.widget.CamdyImageView;
import com.obralix.service.router.ServiceLocator;
import com.obralix.service.gift.GiftInfo;
import com.obralix.service.gift.IGiftService;
import com.obralix.service.noka.NokaService;
import com.obralix.service.rongim.RongImConfig;
import com.obralix.service.rongim.IRongIMService;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.ixdenex.live.player.impl.LivePlayerFactory;
import com.ixdenex.live.player.api.LivePlayer;
import com.ixdenex.live.player.api.LivePlayerListener;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import io.agora.openlive.R;
import io.agora.openlive.api.LinkApi;
import io.agora.openlive.data.CallPriceBean;
import io.agora.openlive.data.LinkRequestAo;
import io.agora.openlive.data.VsUserAo;
import io.agora.openlive.dialog.VipDialogHelper;
import io.agora.openlive.helper.AgoraEventReporter;
import io.agora.openlive.helper.AgoraHelper;
import io.agora.openlive.ui.BeautyPopupWindow;

import java.util.HashMap;

public class CallViewController implements View.OnClickListener {
    /**
     * callSource is forwarded to VipDialogHelper when billing opens; messageId stays null unless
     * setMessageId is called, and rejectCall only marks a message read when it is set.
     */
    private String callSource = "", messageId;
    public String peerId;

    private static final String VIDEO_TEST_URL = "http://video-qa.example/test/mm.mp4";
    private LivePlayer player;
    /**
     * Kept in a field so that onFinish can replay the most recent URL given to playVideo.
     */
    private String pendingVideoUrl;
    /**
     * Set when the player reports onStart and turned into a duration string when a robot call's
     * clip finishes.
     */
    private long playStartTime;
    /**
     * Read when the controller is constructed; every anchor, VIP and gold check in this class goes
     * through this field.
     */
    UserInfoBean selfInfo = UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo;
    public UserInfoBean peerInfo;

    /**
     * Bound to the main looper. Unlike handler, it is not cleared by cancelPendingTasks, so the
     * delayed robot text still runs after the activity finishes.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private Activity mActivity;
    /**
     * Gates notifyReject: with false, rejecting a robot call sends no reject notification.
     */
    private boolean rejectNotify;
    private View rootView;
    public ImageView avatarView;
    private RelativeLayout robotPreviewParent;
    private View cutCenterButton, acceptButton, cutButton,reportIcon;
    public ImageView videoStateIcon;
    private TextView cutCenterText, videoStateText, acceptText, cutText, contentText, contentText1, contentText2;
    public CamdyImageView backgroundView;
    private RelativeLayout videoParent;

    /**
     * Text sent to the peer's chat three seconds after endRobotCall; the value is read when the
     * delayed task runs, not when it is posted.
     */
    public String robotText;
    
    /**
     * Besides receiving the player's onStart, a registered listener changes onFinish from looping
     * the clip to ending the robot call.
     */
    public static interface StartListener{
        public void start();
    }

    StartListener startListener;

    /**
     * Hidden in showPeerAvatar when the local user is an anchor.
     */
    public final View verifiedView;

    /**
     * Every view is looked up on the activity, so the activity's content view must already hold
     * all these ids. The from parameter overwrites the empty default from the field initializer,
     * and it must not be null because later code calls from.equals.
     */
    public CallViewController(Activity activity, String peerId,String from,boolean rejectNotify,String callSource) {
        this.mActivity = activity;
        this.peerId = peerId;
        this.from = from; 
        this.callSource = callSource;
        this.rejectNotify = rejectNotify;
        avatarView = (ImageView) mActivity.findViewById(R.id.iv_avatar);
        robotPreviewParent = (RelativeLayout) mActivity.findViewById(R.id.rel_robot_preview_parent);
        rootView = (View) mActivity.findViewById(R.id.parent);
        cutCenterButton = mActivity.findViewById(R.id.live_onetoone_lianmai_cut_center);
        videoStateIcon = (ImageView) mActivity.findViewById(R.id.iv_vedio_state);
        acceptButton = mActivity.findViewById(R.id.live_onetoone_lianmai_accept);
        cutButton = mActivity.findViewById(R.id.live_onetoone_lianmai_cut);
        cutCenterText = (TextView) mActivity.findViewById(R.id.tv_onetoone_lianmai_cut_center);
        videoStateText = (TextView) mActivity.findViewById(R.id.tv_vedio_state);
        acceptText = (TextView) mActivity.findViewById(R.id.tv_onetoone_lianmai_accept);
        cutText = (TextView) mActivity.findViewById(R.id.tv_onetoone_lianmai_cut);
        backgroundView = (CamdyImageView) mActivity.findViewById(R.id.iv_bg);
        videoParent = (RelativeLayout) mActivity.findViewById(R.id.video_parent);
        reportIcon = mActivity.findViewById(R.id.iv_z_report);
        contentText = (TextView) mActivity.findViewById(R.id.tv_content);
        contentText1 = (TextView) mActivity.findViewById(R.id.tv_content1);
        contentText2 = (TextView) mActivity.findViewById(R.id.tv_content2);
        verifiedView =  mActivity.findViewById(R.id.tv_verified);
        // The two-argument Html.fromHtml exists from API 24; older devices use the single-argument
        // form. Both render the markup in the string resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentText2.setText(Html.fromHtml(ContextProvider.getContext().getString(R.string.str_bean_not_enough),Html.FROM_HTML_MODE_LEGACY));
        }else {
            contentText2.setText(Html.fromHtml(ContextProvider.getContext().getString(R.string.str_bean_not_enough)));
        }
        // Listeners are attached only after every view field is assigned; attaching earlier could
        // hit a null view.
        onClickListener();
    }

    /**
     * Six views go through onClick, with its peerInfo check and repeat-click guard. The beauty
     * button uses its own lambda, so it works even before the peer profile loads.
     */
    private void onClickListener() {
        cutCenterButton.setOnClickListener(this);
        videoStateIcon.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        cutButton.setOnClickListener(this);
        reportIcon.setOnClickListener(this);
        contentText2.setOnClickListener(this);
        mActivity.findViewById(R.id.tv_beauty).setOnClickListener(v -> showBeautyPopup());
    }

    /**
     * Starts the chain requestVsUser, then requestLink, then showPeerAvatar; both URLs are carried
     * unchanged until showPeerAvatar decides which one to use.
     */
    public void startVideoCall(String vedioUrl, String privateImageUrl) {
        requestVsUser(vedioUrl, privateImageUrl);
    }

    /**
     * Does nothing when the profile has not loaded. Only onSuccess is overridden, so nothing on
     * the screen changes when the price request does not succeed.
     */
    private void requestLink(String vedioUrl, String privateImageUrl) {
        if (peerInfo == null) {
            return;
        }
        LinkRequestAo linkRequestAo = new LinkRequestAo();
        linkRequestAo.appId = peerInfo.appId;
        linkRequestAo.userId = peerInfo.userId;

        LinkApi.getCallPrice(linkRequestAo, new RetrofitCallback<CallPriceBean>() {
            @Override
            public void onSuccess(CallPriceBean data) {
                // Stored before showPeerAvatar runs because its charge and VIP checks read
                // callPriceInfo; without this they would see null and skip notifying the peer.
                callPriceInfo = data;
                updateButtons();
                // For person and message-video entries, the peer's own private video and photo
                // replace the passed URLs. Both view ids are R.id.iv_z_bg, so the private image
                // and the avatar fallback share one view.
                if (from.equals(LiveActivity.fromClickMessageVedio) || from.equals(LiveActivity.fromPerson)) {
                    showPeerAvatar(peerInfo, peerInfo.privateVideoUrl, peerInfo.privatePhotoUrl, R.id.iv_z_bg, R.id.iv_z_bg);
                } else {
                    showPeerAvatar(peerInfo, vedioUrl, privateImageUrl, R.id.iv_z_bg, R.id.iv_z_bg);
                }
                reportCallView();

            }
        });
    }


    /**
     * Logs the robot call view event only for robot entries, then lays out the buttons for the
     * current entry mode.
     */
    private  void reportCallView(){
        if (LiveActivity.fromRobot.equals(from)){
            HashMap map = new HashMap<>();
            map.put("anchorid", peerId);
            if (peerInfo != null && !TextUtils.isEmpty(peerInfo.nickname)) {
                map.put("anchorname",peerInfo.nickname);
            }
            AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(), "Toka_robot_videocall_view", map);
        }
        updateButtons();
    }

    /**
     * Fetches the peer by peerId. The activity check stops the callback from touching views of a
     * screen that is closing. The chat user cache is refreshed before the price request.
     */
    private void requestVsUser(String vedioUrl, String privateImageUrl) {
        VsUserAo vsUserAo = new VsUserAo();
        vsUserAo.vsId = peerId;
        LinkApi.getVsUser(vsUserAo, new RetrofitCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean data) {
                if (mActivity.isDestroyed() || mActivity.isFinishing()) {
                    return;
                }
                UserInfoBean userInfoBean = data;
                peerInfo = userInfoBean;
                ServiceLocator.getService(IRongIMService.class).refreshUserInfo(vsUserAo.vsId, userInfoBean.nickname, userInfoBean.headImg);
                requestLink(vedioUrl, privateImageUrl);

            }
        });
    }

    /**
     * Preview choice: play the video when a URL remains, else blur the private image, else blur
     * the avatar. Example: from fromMatch with "a.mp4" and an empty image URL, the video URL is
     * cleared and the image is empty, so the avatar is blurred into bgId.
     */
    private void showPeerAvatar(UserInfoBean peerInfo, String vedioUrl, String privateImageUrl, int videoParentId, int bgId) {
        showPeerTop();
        if (from.equals(LiveActivity.fromClickMessageVedio) || from.equals(LiveActivity.fromPerson) || from.equals(LiveActivity.fromMatch)) {
            vedioUrl = "";
        }
        if (!TextUtils.isEmpty(vedioUrl)) {
            playVideo(vedioUrl);
        } else if (!TextUtils.isEmpty(privateImageUrl)) {
            CamdyImageView ready_vedio = mActivity.findViewById(videoParentId);
            ready_vedio.setVisibility(View.VISIBLE);
            ImageLoader.loadBlurredImage(privateImageUrl, ready_vedio, 3, 10);
        } else {
            CamdyImageView bg = mActivity.findViewById(bgId);
            bg.setVisibility(View.VISIBLE);
            ImageLoader.loadBlurredImage(peerInfo.headImg, bg, 3, 10);
        }

        // Outgoing call from a message or profile: a paying user gets requestCharge, and the peer
        // is notified only if the user is an anchor, has the free call, or is VIP with gold at
        // least the price. Example: price 60, VIP with 50 gold gets the charge prompt but no
        // notification.
        if (from.equals(LiveActivity.fromClickMessageVedio) || from.equals(LiveActivity.fromPerson)) {
            // A missing self profile returns here, which also skips hiding the verified badge and
            // updateMatchView.
            if (selfInfo == null){
                return;
            }
            if (!selfInfo.isAnchor() && !isFreeCall){
                requestCharge(peerId,callSource);
            }
            if (selfInfo.isVip() && callPriceInfo != null && selfInfo.gold >= callPriceInfo.price) {
                notifyMatch();
            } else if (selfInfo.isAnchor() || isFreeCall) {
                notifyMatch();
            }
        } else if (from.equals(LiveActivity.fromRobot)) {
            contentText1.setVisibility(View.VISIBLE);
        } else if (from.equals(LiveActivity.fromLianMai)) {
            // For an incoming call, a VIP with enough gold sees the cost text filled with the
            // price; any other non-anchor sees contentText1 with its current text.
            if (!selfInfo.isAnchor()) {
                if (selfInfo.isVip() && callPriceInfo != null && selfInfo.gold >= callPriceInfo.price) {
                    if (callPriceInfo != null) {
                        contentText1.setVisibility(View.VISIBLE);
                        contentText1.setText(ContextProvider.getContext().getString(R.string.str_call_cost,String.valueOf(callPriceInfo.price)));
                    }
                }else {
                    contentText1.setVisibility(View.VISIBLE);
                }
            }
            // Only this branch sets isOutgoingCall; every other entry mode leaves it false, which
            // changes the labels trackCallSuccess sends.
            if (selfInfo.isAnchor()) {
                isOutgoingCall = false;
            } else {
                isOutgoingCall = true;
            }

        }
        if (selfInfo != null && selfInfo.isAnchor()){
            verifiedView.setVisibility(View.GONE);
        }
        updateMatchView();
    }

    /**
     * The match overlay appears only for match entries. The state icon is set INVISIBLE rather
     * than GONE, so it keeps its layout space.
     */
    private void updateMatchView() {
        View matchParent = mActivity.findViewById(R.id.matchParent);
        if (from.equals(LiveActivity.fromMatch)){
            matchParent.setVisibility(View.VISIBLE);
            SimpleDraweeView simpleView = mActivity.findViewById(R.id.simpleView);
            ImageLoader.loadResourceImage(R.drawable.match_heart,simpleView);
            ImageLoader.loadResizedImage(mActivity.findViewById(R.id.iv_left),peerInfo.headImg);
            ImageLoader.loadResizedImage(mActivity.findViewById(R.id.iv_right),selfInfo.headImg);
            ((TextView) mActivity.findViewById(R.id.tv_match_content)).setText(ContextProvider.getContext().getString(R.string.str_match_content,peerInfo.nickname));
            ((TextView) mActivity.findViewById(R.id.tv_match_content_bottom)).setText(ContextProvider.getContext().getString(R.string.str_match_content_bottom,peerInfo.nickname));
            contentText1.setVisibility(View.GONE);
            contentText.setVisibility(View.GONE);
            contentText2.setVisibility(View.GONE);
            videoStateIcon.setVisibility(View.INVISIBLE);
        }else {
            matchParent.setVisibility(View.GONE);
        }
    }

    boolean isOutgoingCall;

    /**
     * Picks the anchor id from the local user when isOutgoingCall is false, and from the peer when
     * it is true.
     */
    public void trackCallSuccess() {
        HashMap map = new HashMap();
        if (!isOutgoingCall) {
            map.put("from", "user to anchor");
            map.put("anchorid", String.valueOf(selfInfo.id));
        } else {
            map.put("from", "anchor to user");
            map.put("anchorid", String.valueOf(peerInfo.id));
        }
        AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(), "Noka_videocall_success", map);
    }

    /**
     * The listener is stored before playback starts so that the player's onStart and onFinish
     * callbacks already see it.
     */
    public void playVideoWithListener(String vedioUrl, StartListener startListener) {
        this.startListener = startListener;
        playVideo(vedioUrl);
    }

    /**
     * The URL is saved first so that a loop replay uses it. The player is created lazily, and its
     * view is added to videoParent each time this runs.
     */
    private void playVideo(String vedioUrl) {
        pendingVideoUrl = vedioUrl;
        if (player == null) {
            initPlayer();
        }
        View videoView = player.getPlayerView(mActivity);
        videoParent.addView(videoView);
        player.play(pendingVideoUrl);
    }

    private void initPlayer() {
        player = new LivePlayerFactory().createPlayer(0,0);
        player.init(mActivity);
        player.setPlayerListener(new LivePlayerListener() {
            @Override
            public void onError(int i, String s) {
                // After an error the player is released and nulled, so the next playVideo builds a
                // new one.
                releasePlayer();
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onLoaded() {
            }

            @Override
            public void onStart() {
                playStartTime = System.currentTimeMillis();
                if (startListener != null) {
                    startListener.start();
                }
            }

            @Override
            public void onReady() {
            }

            @Override
            public void onFinish() {
                // Without a listener the video loops; otherwise the robot call ends
                if (startListener == null) {
                    // With no listener the same URL is played again, giving an endless loop of the
                    // preview clip.
                    player.play(pendingVideoUrl);
                } else {
                    // The player is released before the call ends so it sends no further
                    // callbacks; endRobotCall ignores repeated calls through isEnded.
                    releasePlayer();
                    String timeString = TimeFormatter.formatDuration(playStartTime);
                    endRobotCall(timeString);
                }
            }
        });
    }


    /**
     * Nulling the field makes repeated calls harmless and lets playVideo create a fresh player
     * later.
     */
    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Person and message-video entries show only the centered hang-up button and its label. Every
     * other entry shows accept and reject with their labels.
     */
    public void updateButtons() {
        if (from.equals(LiveActivity.fromPerson) || from.equals(LiveActivity.fromClickMessageVedio)) {
            acceptButton.setVisibility(View.GONE);
            cutButton.setVisibility(View.GONE);
            acceptText.setVisibility(View.GONE);
            cutText.setVisibility(View.GONE);
            cutCenterButton.setVisibility(View.VISIBLE);
            cutCenterText.setVisibility(View.VISIBLE);
        } else {
            acceptButton.setVisibility(View.VISIBLE);
            cutButton.setVisibility(View.VISIBLE);
            cutCenterButton.setVisibility(View.GONE);
            acceptText.setVisibility(View.VISIBLE);
            cutText.setVisibility(View.VISIBLE);
            cutCenterText.setVisibility(View.GONE);
        }
    }

    /**
     * With no peer profile any tap just closes the screen. The repeat-click guard comes after that
     * check, so closing is never suppressed.
     */
    @Override
    public void onClick(View v) {
        if (peerInfo == null) {
            mActivity.finish();
            return;
        }
        if (ClickUtils.isRepeatClick())return;
        if (v.equals(cutCenterButton)) {
            hangUp();  
        } else if (v.equals(cutButton)) {
            rejectCall();
        } else if (v.equals(acceptButton)) {
            acceptCall();
        } else if (v.equals(reportIcon)) {
            // Reporting only hides the icon and shows a toast; no request is made here.
            reportIcon.setVisibility(View.GONE);
            ToastUtils.show(R.string.live_onetoone_has_been_report);
        } else if (v.equals(videoStateIcon)) {
            toggleVideo();
        } else if(v.equals(contentText2)) {
            openPeerProfile();
        }
    }

    private void openPeerProfile() {
        if (peerInfo != null){
            ServiceLocator.getService(NokaService.class).openPurchase(mActivity, peerInfo.userId, 11);
        }
    }

    /**
     * Declared here but assigned in the constructor; must stay non-null because many branches call
     * from.equals.
     */
    private String from="";
    
    /**
     * Robot entries notify, insert a rejected message, log, mark the message read and finish.
     * Incoming and match entries report the reject, insert the message and finish. For any other
     * entry the tap does nothing and the screen stays open.
     */
    private void rejectCall() {
        if (peerInfo == null) {
            mActivity.finish();
            return;
        }
        if (from.equals(LiveActivity.fromRobot)) {
            notifyReject();
            sendLinkMessage(false, ContextProvider.getContext().getString(R.string.nokalite_rejected));
            HashMap map = new HashMap<>();
            map.put("anchorid", peerId);
            if (peerInfo != null) {
                map.put("anchorname",peerInfo.nickname);
            }
            AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(), "Toka_robot_videocall_decline_click", map);
            if (messageId != null && peerInfo != null && peerInfo.userId != null) {
                ServiceLocator.getService(IRongIMService.class).userReadAngleMessage(messageId, peerInfo.userId);
            }
            mActivity.finish();
        } else if (from.equals(LiveActivity.fromLianMai) || from.equals(LiveActivity.fromMatch)) {
            AgoraEventReporter.sendReject(peerInfo.userId, peerInfo.appId);
            ServiceLocator.getService(IRongIMService.class).setUserInfoProvider(peerId, peerInfo.nickname, peerInfo.headImg);
            ServiceLocator.getService(IRongIMService.class).insertLinkMessage(false, peerId, ContextProvider.getContext().getString(R.string.nokalite_rejected));
            mActivity.finish();
        } 
    }

    /**
     * Same as cancelCall, except it inserts the rejected text and passes true as the first
     * insertLinkMessage argument instead of false.
     */
    public void cancelCallWithMessage() {
        if (peerInfo == null) {
            mActivity.finish();
            return;
        }
        ServiceLocator.getService(IRongIMService.class).setUserInfoProvider(peerId, peerInfo.nickname, peerInfo.headImg);
        ServiceLocator.getService(IRongIMService.class).insertLinkMessage(true, peerId, ContextProvider.getContext().getString(R.string.nokalite_rejected));
        mActivity.finish();
    }

    /**
     * startTime comes from markStartTime; if that was never called it is still 0, and the logged
     * call time becomes the whole epoch time in seconds.
     */
    public void endCall() {
        if (peerInfo == null) {
            mActivity.finish();
            return;
        }
        ServiceLocator.getService(IRongIMService.class).setUserInfoProvider(peerId, peerInfo.nickname, peerInfo.headImg);
        mActivity.finish();
        trackCallEnd(startTime);
    }

    private void trackCallEnd(long startTime) {
        HashMap map = new HashMap();
        // Integer division truncates: 29,999 ms gives 29 seconds and type "0"; 30,000 ms gives 30
        // and type "1".
        long consumeTime = (System.currentTimeMillis() - startTime) / 1000;
        if (peerInfo != null) {
            map.put("anchorid", String.valueOf(peerInfo.id));
        }
        map.put("calltime", String.valueOf(consumeTime));
        if (consumeTime < 30) {
            map.put("type", "0");
        } else {
            map.put("type", "1");
        }
        AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(), "Noka_videocall_end", map);
    }

    public void cancelCall() {
        if (peerInfo == null) {
            mActivity.finish();
            return;
        }
        ServiceLocator.getService(IRongIMService.class).setUserInfoProvider(peerId, peerInfo.nickname, peerInfo.headImg);
        ServiceLocator.getService(IRongIMService.class).insertLinkMessage(false, peerId, ContextProvider.getContext().getString(R.string.nokalite_cancel));
        mActivity.finish();
    }


    /**
     * A connected call only logs the hang-up. An unconnected one inserts a cancel message, opens
     * the chat for message-video entries and reports the cancel. The activity finishes in both
     * cases.
     */
    private void hangUp() {
        if (peerInfo == null) {
            mActivity.finish();
            return;
        }
        if (isCallConnected) {
            trackHangUp();
        } else {
            ServiceLocator.getService(IRongIMService.class).setUserInfoProvider(peerId, peerInfo.nickname, peerInfo.headImg);
            ServiceLocator.getService(IRongIMService.class).insertLinkMessage(true, peerId, ContextProvider.getContext().getString(R.string.nokalite_cancel));
            if (LiveActivity.fromClickMessageVedio.equals(from)){
                startConversation();
            }
            AgoraEventReporter.sendCancel(peerInfo.userId, peerInfo.appId);
        }

        mActivity.finish();
    }

    /**
     * The map stays empty when either profile is missing, but the event is still sent.
     */
    private void trackHangUp() {
        HashMap map = new HashMap();
        if (selfInfo != null && peerInfo != null) {
            if (selfInfo.isAnchor()) {
                map.put("from", "anchor");
            } else {
                map.put("from", "user");
            }
            map.put("anchorid", String.valueOf(peerInfo.id));
            map.put("anchorname", String.valueOf(peerInfo.nickname));
        }
        AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(), "Noka_video_hangup_click", map);
    }

    /**
     * The on/off state lives only in the label text, compared with the str_open string. Child 0 of
     * the preview parent must exist, so addLocalVideo has to run first.
     */
    private void toggleVideo() {
        if (videoStateText.getText().equals(ContextProvider.getContext().getString(R.string.str_open))) {
            videoStateText.setText(ContextProvider.getContext().getString(R.string.str_close));
            videoStateIcon.setImageResource(R.drawable.iv_vedio_statue_close);
            robotPreviewParent.getChildAt(0).setVisibility(View.GONE);
            robotPreviewParent.setVisibility(View.GONE);
        } else {
            videoStateText.setText(ContextProvider.getContext().getString(R.string.str_open));
            videoStateIcon.setImageResource(R.drawable.iv_vedio_statue_open);
            robotPreviewParent.getChildAt(0).setVisibility(View.VISIBLE);
            robotPreviewParent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Child 0 of the preview parent must already be there from addLocalVideo. The click passes the
     * peerInfo field as it is when the gift is tapped.
     */
    public void showGiftButton() {
        robotPreviewParent.getChildAt(0).setVisibility(View.VISIBLE);
        robotPreviewParent.setVisibility(View.VISIBLE);
        ImageView gift = (ImageView) mActivity.findViewById(R.id.iv_gift);
        gift.setVisibility(View.VISIBLE);
        gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGift(peerInfo);
            }
        });
    }

    private void sendGift(UserInfoBean peerInfo) {
        AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(),"Noka_videocall_gift_click",null);
        ServiceLocator.getService(IGiftService.class).sendGift(peerInfo.nickname, peerInfo.userId, peerInfo.appId, String.valueOf(peerInfo.id), "videocall");
    }
    
    
    /**
     * Created on the constructing thread's looper; it holds the two- and three-second tasks that
     * cancelPendingTasks removes.
     */
    Handler handler = new Handler();
    
    /**
     * Robot and match entries go straight to the connecting prompt. Incoming calls switch to the
     * single hang-up button and report the accept when the user is an anchor, has the free call,
     * or is VIP with enough gold; anyone else gets the connecting prompt and billing.
     */
    private void acceptCall() {
        if (from.equals(LiveActivity.fromRobot)) {
            trackAcceptRobot();
            trackAcceptClick();
            showConnecting(R.string.str_agora_connecting, R.string.str_agora_connecting, View.VISIBLE);
        } else if (from.equals(LiveActivity.fromLianMai)) {
            Log.e("mySelfUserInfo","mySelfUserInfo   " + new Gson().toJson(selfInfo));
            if (selfInfo.isAnchor() || isFreeCall || (selfInfo.isVip() && callPriceInfo != null && selfInfo.gold >= callPriceInfo.price)) {
                contentText1.setVisibility(View.GONE);
                acceptButton.setVisibility(View.GONE);
                cutButton.setVisibility(View.GONE);
                cutCenterButton.setVisibility(View.VISIBLE);
                videoStateText.setVisibility(View.GONE);
                cutCenterText.setVisibility(View.VISIBLE);
                if (peerInfo != null)AgoraEventReporter.sendAccept(peerInfo.userId, peerInfo.appId);
            } else {
                showConnecting(R.string.str_agora_connecting, R.string.str_agora_connecting, View.VISIBLE);
            }

        } else if (from.equals(LiveActivity.fromMatch)) {
            showConnecting(R.string.str_agora_connecting, R.string.str_agora_connecting, View.INVISIBLE);
        }

    }

    /**
     * @param checkRes   点击前的文案
     * @param textRes    点击后的文案
     */
    private void showConnecting(int checkRes, int textRes, int visibility) {
        // Every caller passes the same string for both ids. The first tap finds different text and
        // opens billing after 2 seconds; a later tap finds the connecting text already shown and
        // opens billing immediately.
        if (contentText1.getText().toString().equals(ContextProvider.getContext().getString(checkRes))) {
            openBilling();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openBilling();
                }
            }, 2000);
        }
        contentText1.setText(ContextProvider.getContext().getString(textRes));
        contentText1.setVisibility(visibility);
    }

    /**
     * Does nothing unless both profiles and the price have loaded. Both dialog outcomes only hide
     * contentText1.
     */
    private void openBilling() {
        if (selfInfo != null && peerInfo != null && callPriceInfo != null) {
            VipDialogHelper.checkVipAndShow(false, callPriceInfo.price, mActivity, peerId,callSource,new VipDialogHelper.VipActionListener() {
                @Override
                public void onAccept() {
                    if (peerInfo != null) {
                        contentText1.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onReject() {
                    contentText1.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The accept event is sent only when both RongImConfig types are non-empty; its message id
     * joins the config prefix with extendType.
     */
    private void trackAcceptClick() {
        HashMap map = new HashMap();
        if (peerId != null) {
            map.put("anchorid", peerId);
        }

        if (!TextUtils.isEmpty(RongImConfig.robotType) && !TextUtils.isEmpty(RongImConfig.extendType)) {
            map.put("messageid", RongImConfig.getMessageIdPrefix() + RongImConfig.extendType);
            map.put("messageType", RongImConfig.getMessageType());
            if (peerInfo != null) {
                map.put("anchorname", peerInfo.nickname);
            }
            AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(), "Noka_im_videocall_accept_click", map);
        }
    }

    /**
     * Keeps the robot accept event to one send per controller, since the accept button stays
     * visible and can be tapped again.
     */
    private boolean hasTrackedAccept = false;

    private void trackAcceptRobot() {
        HashMap map = new HashMap<>();
        map.put("anchorid", peerId);
        if (peerInfo != null) {
            map.put("anchorname",peerInfo.nickname);
        }
        if (!hasTrackedAccept) {
            AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(), "Toka_robot_videocall_accept_click"
                    , map);
            hasTrackedAccept = true;
        }
    }

    /**
     * Sends only when the peer profile has loaded and the constructor was given rejectNotify true.
     */
    protected void notifyReject() {
        if (peerInfo == null || !rejectNotify) {
            return;
        }
        AgoraEventReporter.sendRejectNotify(peerInfo.userId, peerInfo.appId);
    }

    private void showBeautyPopup() {
        new BeautyPopupWindow(mActivity).showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Also resets the shared AgoraHelper instance along with hiding the background and both prompt
     * texts.
     */
    public void clearRemoteView() {
        mActivity.findViewById(R.id.iv_z_bg).setVisibility(View.GONE);
        AgoraHelper.getInstance().reset();
        contentText.setVisibility(View.GONE);
        contentText1.setVisibility(View.GONE);
    }

    public void hideVideoControls() {
        videoStateText.setVisibility(View.GONE);
        videoStateIcon.setVisibility(View.GONE);
        View matchParent = mActivity.findViewById(R.id.matchParent);
        matchParent.setVisibility(View.GONE);
    }

    /**
     * Hides the first child as well as the container; the child count check keeps an empty
     * container from causing a null access.
     */
    public void closeCallView() {
        releasePlayer();
        videoParent.setVisibility(View.GONE);
        if (videoParent.getChildCount() > 0) {
            videoParent.getChildAt(0).setVisibility(View.GONE);
        }
        AgoraHelper.getInstance().reset();
    }

    /**
     * Set only when peerInfo is present, so with no profile every call still reaches finish.
     */
    boolean isEnded = false;

    /**
     * Inserts an end message with the duration, opens the chat with the peer, sends robotText
     * three seconds later and finishes. Example: a timeString of "00:42" is added after two
     * spaces.
     */
    public void endRobotCall(String timeString) {
        if (isEnded) {
            return;
        }
        if (peerInfo != null) {
            ServiceLocator.getService(IRongIMService.class).setUserInfoProvider(peerId, peerInfo.nickname, peerInfo.headImg);
            ServiceLocator.getService(IRongIMService.class).insertLinkMessage(true, peerId, ContextProvider.getContext().getString(R.string.nokalite_end) + "  " + timeString);
            ServiceLocator.getService(IRongIMService.class).startConversation(mActivity,peerId,peerInfo.nickname);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ServiceLocator.getService(IRongIMService.class).sendRobotZText(peerId, robotText);
                }
            }, 3000);
            isEnded = true;
        }
        mActivity.finish();
    }

    public void cancelAndFinish() {
        if (peerInfo != null) {
            ServiceLocator.getService(IRongIMService.class).setUserInfoProvider(peerId, peerInfo.nickname, peerInfo.headImg);
            ServiceLocator.getService(IRongIMService.class).insertLinkMessage(false, peerId, ContextProvider.getContext().getString(R.string.nokalite_cancel));
        }
        mActivity.finish();
    }

    public void setRobotText(String text) {
        robotText = text;
    }

    /**
     * Leaves the top bar hidden until the peer profile exists.
     */
    public void showPeerTop() {
        if (peerInfo == null) {
            return;
        }
        mActivity.findViewById(R.id.parent_live_top_z).setVisibility(View.VISIBLE);
        ImageView head = mActivity.findViewById(R.id.iv_z_head);
        TextView age = mActivity.findViewById(R.id.tv_z_age);
        TextView name = mActivity.findViewById(R.id.tv_z_name);
        name.setText(peerInfo.nickname);
        ImageLoader.loadAvatarImage(head, peerInfo.headImg, 0);
        age.setText(peerInfo.getAge());
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * The local camera view becomes child 0 of the preview parent, which toggleVideo and
     * showGiftButton rely on. The open/close control is shown for every entry except incoming
     * calls.
     */
    public void addLocalVideo(SurfaceView localviewSurfaceView,
                              RelativeLayout.LayoutParams layoutParams1) {
        robotPreviewParent.setVisibility(View.VISIBLE);
        if (!from.equals(LiveActivity.fromLianMai)) {
            videoStateText.setText(ContextProvider.getContext().getString(R.string.str_open));
            videoStateIcon.setImageResource(R.drawable.iv_vedio_statue_open);
            videoStateText.setVisibility(View.VISIBLE);
            videoStateIcon.setVisibility(View.VISIBLE);
        }
        robotPreviewParent.addView(localviewSurfaceView, layoutParams1);
    }
    
    /**
     * The quality argument is passed straight to the dialog. Without a loaded price the screen
     * closes. A paying user sees the cost, or "calling" that changes to "connecting" after 2
     * seconds. The dialog opens after 3 seconds.
     */
    public void requestCharge(String peerId, String quality){
        if (peerInfo == null) {
            return;
        }
        LinkRequestAo linkRequestAo = new LinkRequestAo();
        linkRequestAo.appId = peerInfo.appId;
        linkRequestAo.userId = peerInfo.userId;
        if(callPriceInfo == null){
            mActivity.finish();
            return;
        }
        if(!selfInfo.isAnchor()){
            if(selfInfo.isVip()&& selfInfo.gold >= callPriceInfo.price){
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(ContextProvider.getContext().getString(R.string.str_call_cost, String.valueOf(callPriceInfo.price)));
            }else{
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(ContextProvider.getContext().getString(R.string.str_calling));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contentText.setText(ContextProvider.getContext().getString(R.string.str_agora_connecting));
                    }
                },2000);
            }
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Three seconds later the activity may already be closing, so the dialog is
                // skipped.
                if (mActivity.isFinishing() || mActivity.isDestroyed()){
                    return;
                }
                VipDialogHelper.checkVipAndShow(true, callPriceInfo.price, mActivity, peerId, quality, new VipDialogHelper.VipActionListener() {
                    @Override
                    public void onAccept() {
                        // On accept, a cancel-text message is inserted into the chat, and for
                        // message-video entries the conversation opens.
                        if (peerInfo != null) {
                            ServiceLocator.getService(IRongIMService.class).setUserInfoProvider(CallViewController.this.peerId, peerInfo.nickname, peerInfo.headImg);
                            ServiceLocator.getService(IRongIMService.class).insertLinkMessage(true, CallViewController.this.peerId, ContextProvider.getContext().getString(R.string.nokalite_cancel));
                            if (LiveActivity.fromClickMessageVedio.equals(from)){
                                startConversation();
                            }
                        }
                    }

                    @Override
                    public void onReject() {
                        contentText.setVisibility(View.GONE);
                    }
                });
            }
        },3000);
    }
    
    
    /**
     * Without a peer profile the screen closes and no message is inserted.
     */
    public void sendLinkMessage(boolean send, String message) {
        if (peerInfo == null) {
            mActivity.finish();
            return;
        }
        ServiceLocator.getService(IRongIMService.class).setUserInfoProvider(peerId, peerInfo.nickname, peerInfo.headImg);
        ServiceLocator.getService(IRongIMService.class).insertLinkMessage(send, peerId, message);
    }

    public void startConversation() {
        if (peerInfo == null) {
            return;
        }
        ServiceLocator.getService(IRongIMService.class).startConversation(mActivity, peerId, peerInfo.nickname);
    }

    /**
     * Peers whose role is the string "4" are not sent a call event. A missing profile closes the
     * screen.
     */
    public void notifyMatch() {
        if (peerInfo == null) {
            mActivity.finish();
            return;
        }
        if (!TextUtils.equals(peerInfo.role, "4")) {
            AgoraEventReporter.sendCall(peerInfo.userId, peerInfo.appId);
        }
    }


    public void showContentText2() {
        contentText2.setVisibility(View.VISIBLE);
    }

    public void hideContentText2() {
        contentText2.setVisibility(View.GONE);
    }

    /**
     * Clears only handler, which holds the delayed tasks from requestCharge and showConnecting;
     * the robot text posted on mainHandler is untouched.
     */
    public void cancelPendingTasks() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The labels depend on whether the local user is an anchor; with no anchor self and no peer
     * profile an empty map is sent.
     */
    public void trackDelay() {
        HashMap map = new HashMap();
        if (selfInfo != null && selfInfo.isAnchor()) {
            map.put("from", "user");
            map.put("anchorid", String.valueOf(selfInfo.id));
        } else if(peerInfo!=null) {
            map.put("from", "anchor");
            map.put("anchorid", String.valueOf(peerInfo.id));
        }
        AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(), "Noka_videocall_delay", map);
    }

    public UserInfoBean getPeerInfo() {
        return peerInfo;
    }

    /**
     * Decides whether hangUp only logs or also inserts a cancel message and reports the cancel.
     */
    public void setCallConnected(boolean callConnected) {
        isCallConnected = callConnected;
    }

    /**
     * Must be called when the call starts for the duration logged by endCall to be meaningful.
     */
    public void markStartTime() {
        startTime = System.currentTimeMillis();
    }

    public boolean isCallConnected = false;
    public long startTime = 0;

    /**
     * The gift is shown when its url field equals the peer's or the local user's userId; gifts for
     * other users are ignored.
     */
    public void onGiftReceived(GiftInfo info) {
        if (peerInfo != null && (info.url.equals(peerInfo.userId) || info.url.equals(selfInfo.userId))) {
            View giftView = mActivity.findViewById(R.id.giftView);
            ServiceLocator.getService(IGiftService.class).showGift(giftView, info);
        }
    }
    /**
     * Read from preferences once, during construction, with false as the default. It lets the
     * local user skip charging in showPeerAvatar and acceptCall.
     */
    public boolean isFreeCall = SpUtils.getBoolean(ContextProvider.getContext(), PrefKeys.hadOneFreeChatKey,false);
    /**
     * Stays null until the price request succeeds; requestCharge closes the screen and openBilling
     * does nothing while it is null.
     */
    public CallPriceBean callPriceInfo;
}
