/*
 * Presents a one-to-one chat screen on top of CustomConversationFragment, adding a header with
 * title, avatar, an online or typing indicator, and buttons for video call, gift, report and
 * profile. Message events from the base class are filtered to the current conversation, and peer
 * messages are shown only after a five-second animated typing indicator. Sending text or voice is
 * gated: users who are neither VIP nor anchor, with the pay switch on, get a locally inserted
 * failed message and a VIP prompt instead of a real send. The 999999999 target is handled
 * separately with local inserts, a paged server fetch and no delay. EventBus registration and the
 * recall listener are each added on setup and removed in onDestroy.
 */
package io.rong.imkit.rongim;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.ActivityTracker;
import com.obralix.nokalite.common.analytics.AnalyticsManager;
import com.obralix.nokalite.common.constant.PrefKeys;
import com.obralix.nokalite.common.user.ChatPageState;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.SessionState;
import com.obralix.nokalite.common.user.UserInfoBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.common.utils.ImageLoader;
import com.obralix.nokalite.common.widget.ConfirmDialog;
import com.obralix.service.router.ServiceLocator;
import com.obralix.service.agora.UserIdCallback;
import com.obralix.service.agora.UserInfoCallback;
import com.obralix.service.agora.IArgoraService;
import com.obralix.service.data.EventBusBaseData;
import com.obralix.service.gift.IGiftService;
import com.obralix.service.noka.NokaService;
import com.obralix.service.pay.IPayService;
import com.obralix.service.rongim.IRongIMService;
import com.obralix.service.rongim.RongImConfig;
import com.google.gson.Gson;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import io.rong.common.RLog;
import io.rong.imkit.IMConstant;
import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.api.IMKitNetworkProxy;
import io.rong.imkit.bean.AppEventInformAo;
import io.rong.imkit.bean.IMMessageAddAo;
import io.rong.imkit.bean.IMUserAo;
import io.rong.imkit.bean.RobotMessageBean;
import io.rong.imkit.bean.SystemMessageBean;
import io.rong.imkit.custommessage.LiveMessage;
import io.rong.imkit.datanotify.RecallBean;
import io.rong.imkit.datanotify.RecallBeanService;
import io.rong.imkit.helper.MessageHelper;
import io.rong.imkit.helper.SaveHelper;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.util.LogUtils;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.message.RealTimeLocationStartMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CSPullLeaveMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 融云会话界面
 */
public class NewConversationFragment extends CustomConversationFragment {

    public static final String MENU_REPORT = "reportID";

    /**
     * Guards initFragment so URI parsing, header setup, the click record and the analytics event
     * run only once per fragment instance, even if the base class calls initFragment again.
     */
    private boolean hadInit = false;

    /**
     * Created in onResolveAdapter. Most helpers below call getCount or getItem on it directly, so
     * they must run only after the base class has resolved the adapter.
     */
    public MyMessageListAdapter mListAdapter;

    @Override
    protected void initFragment(Uri uri) {
        // The base class runs its own setup first. The header is then filled only when a URI is
        // present and this instance has not been initialized yet.
        super.initFragment(uri);

        if (uri != null && !hadInit) {
            // The last path segment names the conversation type, e.g. "private" becomes PRIVATE.
            // Locale.US keeps the upper-casing independent of the device locale. valueOf throws
            // IllegalArgumentException if the segment matches no type.
            mConversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
            mTargetId = uri.getQueryParameter("targetId");
            mNickName = uri.getQueryParameter("title");
            // initUI writes into the header views, so they must already be bound by onCreateView
            // when this runs.
            initUI();
            SaveHelper.recordClickItem(getTargetId());
            hadInit = true;
        }
    }

    private ImageView mIvCloseTip;
    private RelativeLayout mCloseTipParent;
    private AutoRefreshListView mList;
    private View mMsgListView;
    private ImageView mLiveToggle;
    private TextView mTvNickName;
    private ImageView mIvUserHead, mIvGift;
    private TextView mTvOnline;
    private ImageView mViewBack;
    private ImageView mIvMore;

    /**
     * The three typing dots. setTyping reveals them one at a time through dotList, whose order
     * dot1, dot2, dot3 matches dotPosition 0, 1 and 2.
     */
    private View dot1, dot2, dot3;

    /**
     * Set at the end of onCreateView. onDestroy subtracts it from the current time to report how
     * many seconds the page stayed open.
     */
    long crateTime = 0;

    String mNickName;
    String mTargetId;
    private Conversation.ConversationType mConversationType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The IM service is initialized here when RongContext has no instance yet, before super
        // builds the conversation views that depend on it.
        if (RongContext.getInstance() == null) {
            IRongIMService service = ServiceLocator.getService(IRongIMService.class);
            service.init(ContextProvider.getContext());
        }
        View v = super.onCreateView(inflater, container, savedInstanceState);
        mMsgListView = findViewById(v, R.id.rc_layout_msg_list);
        mList = findViewById(mMsgListView, R.id.rc_list);
        // The live toggle sits inside the extension bar, so it is looked up within that view
        // rather than the root.
        mLiveToggle = findViewById(findViewById(v, R.id.rc_extension), R.id.rc_live_toggle);
        mTvNickName = findViewById(v, R.id.tv_nickname);
        mViewBack = findViewById(v, R.id.viewBack);
        mIvMore = findViewById(v, R.id.iv_im_more);
        mIvCloseTip = findViewById(v, R.id.iv_close_tip);
        mCloseTipParent = findViewById(v, R.id.rel_top_tip);
        mIvUserHead = findViewById(v, R.id.iv_user);
        mTvOnline = findViewById(v, R.id.tv_state);
        dot1 = findViewById(v, R.id.tv_dot1);
        dot2 = findViewById(v, R.id.tv_dot2);
        dot3 = findViewById(v, R.id.tv_dot3);
        mIvGift = findViewById(v, R.id.iv_gift);
        // dotList holds the same three views as dot1 to dot3. setTyping indexes it by dotPosition.
        dotList = new ArrayList<>();
        dotList.add(dot1);
        dotList.add(dot2);
        dotList.add(dot3);

        initClick();

        // 到最底部
        mList.postDelayed(new Runnable() {
            // Runs 50 ms after creation so the adapter has had a chance to fill. The list then
            // jumps to its end, and the latest peer message is checked for a pending read report.
            @Override
            public void run() {
                mList.setSelection(mListAdapter.getCount());
                UIMessage uiMessage = getRobotLastUiMessage();
                if (uiMessage == null) {
                    return;
                }
                getMessageContentAndSendHttp(uiMessage.getMessage());
            }
        }, 50);

        // Needed for the @Subscribe method getLiveMessage. onDestroy unregisters it, so a
        // destroyed fragment receives no more events.
        EventBus.getDefault().register(this);
        crateTime = System.currentTimeMillis();
        return v;
    }

    /**
     * Hides the video-call toggle and the closable top tip bar when the conversation target is
     * 999999999.
     */
    private void isSystem() {
        if ("999999999".equals(mTargetId)) {
            mLiveToggle.setVisibility(View.GONE);
            mCloseTipParent.setVisibility(View.GONE);
        }
    }

    /**
     * Reports the given message at most once per local message id. A JSON map in preferences
     * stores, for each target id, the message id last reported. A report is attempted when no map
     * can be read, when the target has no entry, or when the stored id differs. Example: stored
     * {"123":"45"} with target 123 and message id 45 sends nothing, while id 46 triggers
     * sendLastMessageReport.
     */
    private MessageContent getMessageContentAndSendHttp(Message message) {
        MessageContent messageContent = message.getContent();
        String str = SpUtils.getString(ContextProvider.getContext(), IMConstant.IMConstant_KEY, "");
        // Gson parses into a raw HashMap. Values come back as strings because
        // sendLastMessageReport always writes String.valueOf of the message id.
        HashMap<String, String> map = new Gson().fromJson(str, HashMap.class);
        if (map != null) {
            if (map.containsKey(getTargetId())) {
                String mess = map.get(getTargetId());
                if (!String.valueOf(message.getMessageId()).equals(mess)) {
                    sendLastMessageReport(map, message);
                }
            } else {
                sendLastMessageReport(map, message);
            }
        } else {
            sendLastMessageReport(new HashMap<String, String>(), message);
        }
        return messageContent;
    }

    /**
     * Pulls robot metadata from the message and returns early if there is none, or if msgId or
     * angleUserId is empty. Such messages are therefore never recorded in the map and are checked
     * again on the next call. Otherwise the message id is saved for this target and the map is
     * persisted. The read call then goes out only if bean.msgId is not already in the shared
     * SessionState.pendingUserIds set.
     */
    private void sendLastMessageReport(HashMap<String, String> map, Message message) {
        RobotMessageBean bean = MessageHelper.getLastRobotMessageBean(message);
        if (bean == null) {
            return;
        }

        if (TextUtils.isEmpty(bean.msgId) || TextUtils.isEmpty(bean.angleUserId)) {
            return;
        }

        // The map is updated before the pending-set check. A msgId already in flight still marks
        // this local message as handled, so it is not retried.
        map.put(getTargetId(), String.valueOf(message.getMessageId()));

        SpUtils.putString(ContextProvider.getContext(), IMConstant.IMConstant_KEY, new Gson().toJson(map));

        // Two layers of de-duplication apply. The persisted map works per local message id, and
        // this in-memory set works per robot msgId shared across chat pages.
        if (SessionState.pendingUserIds.contains(bean.msgId)) {
            return;
        }
        SessionState.pendingUserIds.add(bean.msgId);
        IRongIMService service = ServiceLocator.getService(IRongIMService.class);
        service.userReadAngleMessage(bean.msgId, bean.angleUserId);
    }

    /**
     * Fills the header. The title is set only when a nickname is present, with a fixed label when
     * the nickname is 999999999. The avatar loads only when cached user info exists for the
     * target, using a fixed icon URL instead of the portrait for 999999999. Afterwards it logs an
     * open event with anchor id and name, hides controls for 999999999, and fetches that target's
     * server messages.
     */
    private void initUI() {
        if (!TextUtils.isEmpty(mNickName)) {
            mTvNickName.setText(mNickName);
            if ("999999999".equals(mNickName)) {
                mTvNickName.setText("Noka Team");
            } else {
                mTvNickName.setText(mNickName);
            }
        }

        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(getTargetId());
        if (userInfo != null) {
            if ("999999999".equals(getTargetId())) {
                ImageLoader.loadAvatarImage(mIvUserHead, "http://video.cdn.example/noka/icons/app.png");
            } else {
                ImageLoader.loadAvatarImage(mIvUserHead, userInfo.getPortraitUri());
            }
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("anchorid", mTargetId);
        map.put("anchorname", mNickName);
        AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(),
                "Toka_robot_im_message_click", map);
        isSystem();

        getSystemMessageFromService();

    }

    /**
     * Runs only for the 999999999 target. It requests page 1 with up to 200 entries past a stored
     * maxId cursor, and inserts each entry with non-empty content as an incoming text message. The
     * cursor then moves to the id of the last entry in the list. Example: cursor 10 and entries
     * 11, 12, 13 give three inserts and a new cursor of 13.
     */
    private void getSystemMessageFromService() {
        if ("999999999".equals(mTargetId)) {
            IMUserAo imUserAo = new IMUserAo();
            final Locale locale;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = ContextProvider.getContext().getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = ContextProvider.getContext().getResources().getConfiguration().locale;
            }

            // Requires a stored registration that carries user info, since both are dereferenced
            // directly.
            imUserAo.userId = UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo.userId;
            imUserAo.pageNo = 1;
            imUserAo.pageSize = 200;
            // Cursor of the last fetched entry. It reads 0 when nothing has been saved yet.
            imUserAo.maxId = SpUtils.getInt(ContextProvider.getContext(), "maxid_88888888", 0);
            imUserAo.language = "en";
            IMKitNetworkProxy.getOfficialList(imUserAo, new RetrofitCallback<List<SystemMessageBean>>() {
                @Override
                public void onSuccess(List<SystemMessageBean> objects) {
                    // An empty or null page leaves the cursor unchanged.
                    if (objects == null || objects.size() == 0) {
                        return;
                    }

                    for (int i = 0; i < objects.size(); i++) {
                        if (!TextUtils.isEmpty(objects.get(i).content)) {
                            IRongIMService imService = ServiceLocator.getService(IRongIMService.class);
                            imService.insertTextMessage(false, "999999999", objects.get(i).content);
                        }
                    }

                    // The cursor advances even when some entries were skipped for empty content,
                    // so those entries are not requested again.
                    SystemMessageBean bean = objects.get(objects.size() - 1);

                    SpUtils.putInt(ContextProvider.getContext(), "maxid_88888888", bean.id);

                }
            });

        }
    }

    /**
     * Wires the header buttons. Each one hands off to a service found through ServiceLocator, so
     * this fragment holds no call, gift or profile logic itself.
     */
    private void initClick() {

        mLiveToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two analytics and server events are sent before the call starts, so they are
                // recorded even if the call fails to open.
                sendMetU_im_videocall_click();
                sendEventPrivateChatPageCall();
                IArgoraService service = ServiceLocator.getService(IArgoraService.class);
                service.startVideoCall(getActivity(), getTargetId(), "FromClickMessageVedio", "IM");
            }
        });

        mViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        mIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NokaService nokaService = ServiceLocator.getService(NokaService.class);
                nokaService.showReportPopup(v);

            }
        });

        mIvCloseTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCloseTipParent.setVisibility(View.GONE);
            }
        });

        // The repeat-click guard throttles taps. The profile id arrives asynchronously through the
        // registered callback, and the personal page opens on whichever activity is current at
        // that moment, skipping the call if there is none.
        mIvUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ClickUtils.isRepeatClick()) {
                    return;
                }
                IArgoraService service = ServiceLocator.getService(IArgoraService.class);
                service.registerUserIdCallback(getTargetId(), new UserIdCallback() {
                    @Override
                    public void getUserId(String profileId, String toastInfo) {
                        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
                        if (activity != null) {
                            NokaService nokaService = ServiceLocator.getService(NokaService.class);
                            nokaService.openPersonalPage(activity, profileId, "", false, toastInfo);
                        }
                    }
                });

            }
        });

        mIvGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The VIP check runs before the repeat-click guard, so only VIP taps are
                // throttled. Non-VIP users get the upgrade dialog instead of the gift flow.
                boolean isVip = UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo.isVip();
                if (!isVip) {
                    showGiftDialog();
                    return;
                }
                if (ClickUtils.isRepeatClick()) {
                    return;
                }
                IArgoraService service = ServiceLocator.getService(IArgoraService.class);
                // The callback supplies the target, an RTC token and a channel id. The gift is
                // sent with the source tag "chatpage" and logged only once those values arrive.
                service.registerUserInfoCallback(getTargetId(), new UserInfoCallback() {
                    @Override
                    public void getUserInfo(String targetId, String rtcToken, String channelId, String toastInfo) {
                        AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(),"Noka_im_chatpage_gift_click",null);
                        IGiftService giftService = ServiceLocator.getService(IGiftService.class);
                        giftService.sendGift(targetId, rtcToken, channelId, toastInfo, "chatpage");
                    }
                });

            }
        });
    }


    /**
     * Builds the upgrade prompt on the tracked current activity. Confirming dismisses it and opens
     * the VIP page with the target id and nickname, while the negative button only dismisses.
     */
    private void showGiftDialog() {
        ConfirmDialog dateUDialog = new ConfirmDialog(ActivityTracker.getInstance().getCurrentActivity());
        dateUDialog.setMessage(ContextProvider.getContext().getResources().getString(R.string.str_can_not_gift));
        dateUDialog.setPositiveButton(R.string.str_get, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onClick() {
                dateUDialog.dismiss();
                NokaService nokaService = ServiceLocator.getService(NokaService.class);
                nokaService.openVip(getActivity(), mTargetId, 8, "", mNickName);
            }
        });
        dateUDialog.setNegativeButton(R.string.str_later, new ConfirmDialog.CancelListener() {
            @Override
            public void onClick() {
                dateUDialog.dismiss();
            }
        });
        dateUDialog.show();
    }


    /**
     * Logs a video-call click against the latest peer message. Nothing is logged unless robot
     * metadata exists with non-empty robotType and extendType. The message id is the prefix that
     * RongImConfig maps from robotType, followed by extendType. The anchor name is added when the
     * UI message carries user info.
     */
    private void sendMetU_im_videocall_click() {
        UIMessage uiMessage = getRobotLastUiMessage();
        if (uiMessage == null) {
            return;
        }
        RobotMessageBean robotBean = MessageHelper.getLastRobotMessageBean(uiMessage.getMessage());
        HashMap<String, String> map = new HashMap<>();
        map.put("anchorid", getTargetId());

        if (robotBean == null) {
            return;
        }
        if (TextUtils.isEmpty(robotBean.robotType) || TextUtils.isEmpty(robotBean.extendType)) {
            return;
        }
        map.put("messageid", RongImConfig.getMessageIdPrefix(robotBean.robotType) + robotBean.extendType);
        if (uiMessage.getUserInfo() != null) {
            map.put("anchorname", uiMessage.getUserInfo().getName());
        }
        AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(),
                "Noka_im_videocall_click", map);
    }

    private void selectOhterUserLinkPrice(String tokenBean) {
        if (ClickUtils.isRepeatClick()) {
            return;
        }
        NokaService nokaService = ServiceLocator.getService(NokaService.class);
        nokaService.openCallPage(getActivity(), mTargetId, "FromClickMessageVedio");
    }

    /**
     * Ordered view list that maps dotPosition 0, 1 and 2 to the three typing dots.
     */
    private List<View> dotList;

    @Override
    public void onSendToggleClick(final View v, String text) {
        LogUtils.loge(text);
        RegisterBean bean = UserInfoStore.loadRegisterBean(ContextProvider.getContext());
        if (bean == null) {
            return;
        }
        UserInfoBean userInfoBean = bean.userInfo;
        if (userInfoBean == null) {
            return;
        }
        if ("999999999".equals(mTargetId)) {
            // The flag defaults to true, so the very first message in this conversation gets the
            // fixed first-response reply. Later messages get a feedback message instead.
            boolean isFirst = SpUtils.getBoolean(ContextProvider.getContext(), PrefKeys.KEY_FIRST_SYSTEM_MESSAGE, true);
            IRongIMService imService = ServiceLocator.getService(IRongIMService.class);
            if (isFirst) {
                imService.insertTextMessage(true, "999999999", text);
                imService.insertTextMessage(false, "999999999",
                        ContextProvider.getContext().getString(R.string.str_reponse_first));
                SpUtils.putBoolean(ContextProvider.getContext(), PrefKeys.KEY_FIRST_SYSTEM_MESSAGE, false);
            } else {
                imService.insertTextMessage(true, "999999999", text);
                imService.insertFeedBackMessage("999999999");
            }

            sendSystemToService(text);
            return;
        }

        if (userInfoBean.isVip() || userInfoBean.isAnchor() || mTargetId.equals("999999999")) {
            super.onSendToggleClick(v, text);
        } else {
            IPayService payService = ServiceLocator.getService(IPayService.class);
            boolean isPay = payService.isPaySwitchOn();
            if (isPay) {
                sendRobotText(text, v);
            } else {
                super.onSendToggleClick(v, text);
            }
        }

        sendEventC();
        sendMetU_im_reply_click();
        sendReplyRobotEvent();

    }


    /**
     * Posts the typed text with the user's numeric id to the server. Success is ignored, and no
     * callback runs for failures.
     */
    private void sendSystemToService(String text) {
        IMMessageAddAo imMessageAddAo = new IMMessageAddAo();
        imMessageAddAo.content = text;
        imMessageAddAo.uid = String.valueOf(UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo.id);
        IMKitNetworkProxy.imMessageAdd(imMessageAddAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {

            }
        });
    }


    private void ifIsSystem() {
        if ("999999999".equals(mTargetId)) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    IRongIMService imService = ServiceLocator.getService(IRongIMService.class);
                    imService.insertTextMessage(false,
                            "999999999",
                            ContextProvider.getContext().getString(R.string.str_team_response));
                }
            }, 1000);
        }
    }


    /**
     * Logs a reply against the latest peer message, carrying the same composed message id as the
     * video-call event plus the message type that RongImConfig maps from robotType. Nothing is
     * logged when the list is empty, no peer message is found, or robotType or extendType is
     * empty.
     */
    private void sendMetU_im_reply_click() {
        // 没消息不统计
        if (mListAdapter.getCount() == 0) {
            return;
        }
        UIMessage uiMessage = getRobotLastUiMessage();
        if (uiMessage == null) {
            return;
        }

        RobotMessageBean bean = MessageHelper.getLastRobotMessageBean(uiMessage.getMessage());
        if (bean == null) {
            return;
        }

        if (TextUtils.isEmpty(bean.robotType) || TextUtils.isEmpty(bean.extendType)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("messageid", RongImConfig.getMessageIdPrefix(bean.robotType) + bean.extendType);
        map.put("messageType", RongImConfig.getMessageType(bean.robotType));
        map.put("anchorid", getTargetId());
        if (uiMessage.getUserInfo() != null) {
            map.put("anchorname", uiMessage.getUserInfo().getName());
        }
        AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(),
                "Noka_im_reply_click", map);
    }

    /**
     * Walks backward from the newest item while the sender is non-null, differs from the target,
     * and the index is above 0. Each step stores the item it moves to. If the walk never moved,
     * the last item is returned only when the target sent it. Example: items [peer, me, me] step
     * from index 2 to 1 to 0 and return the peer item. Items [me, peer] return the peer item
     * without moving.
     */
    private UIMessage getRobotLastUiMessage() {
        if (mListAdapter.getCount() == 0) {
            return null;
        }
        int index = mListAdapter.getCount() - 1;
        UIMessage uiMessage = null;
        while (mListAdapter.getItem(index).getMessage().getSenderUserId() != null
                && !mListAdapter.getItem(index).getMessage().getSenderUserId().equals(mTargetId) && index > 0) {
            index--;
            uiMessage = mListAdapter.getItem(index);
        }

        if (uiMessage == null) {
            String sendId = mListAdapter.getItem(index).getMessage().getSenderUserId();
            if (sendId == null) {
                return null;
            }
            if (sendId.equals(mTargetId)) {
                uiMessage = mListAdapter.getItem(index);
            }
        }

        if (uiMessage == null) {
            return null;
        }
        return uiMessage;
    }

    /**
     * Informs the server that a call was started from the private chat page. Extra carries JSON
     * {"robotAppId": appId, "robotUid": target}, and the response is ignored.
     */
    private void sendEventPrivateChatPageCall() {
        RegisterBean bean = UserInfoStore.loadRegisterBean(ContextProvider.getContext());
        UserInfoBean userInfoBean = bean.userInfo;

        AppEventInformAo ao = new AppEventInformAo();
        ao.appId = userInfoBean.appId;
        ao.userId = bean.userInfo.userId;
        ao.event = "private_chat_page_call";

        HashMap<String, String> map = new HashMap<>();
        map.put("robotAppId", userInfoBean.appId);
        map.put("robotUid", getTargetId());
        ao.extra = new Gson().toJson(map);
        IMKitNetworkProxy.appEventInform(ao, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {

            }

        });
    }

    /**
     * Same payload shape as sendEventPrivateChatPageCall, but with the event "user_reply_robot".
     * It runs after text sends and when a voice recording gesture ends.
     */
    private void sendEventC() {
        RegisterBean bean = UserInfoStore.loadRegisterBean(ContextProvider.getContext());
        UserInfoBean userInfoBean = bean.userInfo;
        AppEventInformAo ao = new AppEventInformAo();
        ao.appId = userInfoBean.appId;
        ao.userId = bean.userInfo.userId;
        ao.event = "user_reply_robot";
        HashMap<String, String> map = new HashMap<>();
        map.put("robotAppId", userInfoBean.appId);
        map.put("robotUid", getTargetId());
        ao.extra = new Gson().toJson(map);

        IMKitNetworkProxy.appEventInform(ao, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {

            }

        });
    }

    private void sendReplyRobotEvent() {
        HashMap<String, String> map = new HashMap<>();
        map.put("anchorid", mTargetId);
        map.put("anchorname", mNickName);
        AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(),
                "Toka_robot_im_reply_click", map);
    }

    /**
     * Nothing is sent over the network. The text, with any pending mentions, is inserted into
     * local history as an outgoing message with FAILED status at the current time. The user then
     * sees it marked failed and is shown the VIP prompt.
     */
    private void sendRobotText(String s, View v) {
        TextMessage textMessage = TextMessage.obtain(s);
        MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
        if (mentionedInfo != null) {
            textMessage.setMentionedInfo(mentionedInfo);
        }

        final Message messagesend = Message.obtain(mTargetId, mConversationType, textMessage);

        RongIM.getInstance().insertOutgoingMessage(mConversationType, mTargetId, Message.SentStatus.FAILED, textMessage,
                System.currentTimeMillis(), new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        messagesend.setMessageId(message.getMessageId());
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {

                    }
                });


        showVipDialog(v);
    }

    private void showVipDialog(View v) {
        // Skips the prompt when the fragment is detached or its activity is finishing, since a
        // dialog cannot be shown on either.
        if (getActivity() == null || (getActivity() instanceof Activity && getActivity().isFinishing())) {
            return;
        }
        final ConfirmDialog dateUDialog = new ConfirmDialog(getActivity());
        dateUDialog.setMessage(ContextProvider.getContext().getString(R.string.metu_immediately));
        dateUDialog.setPositiveText(ContextProvider.getContext().getString(R.string.metu_yes));
        dateUDialog.setNegativeText(ContextProvider.getContext().getString(R.string.metu_no));
        dateUDialog.show();
        // Confirming opens the same VIP page as the gift dialog, with this target's id and
        // nickname.
        dateUDialog.setPositiveButton(R.string.rc_yes, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onClick() {
                dateUDialog.dismiss();
                NokaService nokaService = ServiceLocator.getService(NokaService.class);
                nokaService.openVip(getActivity(), mTargetId, 8, "", mNickName);
            }
        });
    }

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        mListAdapter = new MyMessageListAdapter(context);
        RecallBeanService.addListener(mRecallBean);
        return mListAdapter;
    }

    @Override
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {
        UserInfoBean userInfoBean = UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo;
        boolean isPay = false;
        if (!userInfoBean.isVip()
                && !userInfoBean.isAnchor()
                && !"999999999".equals(mTargetId)) {
            IPayService payService = ServiceLocator.getService(IPayService.class);
            isPay = payService.isPaySwitchOn();
        }

        if (isPay) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                showVipDialog(v);
            }
        } else {
            super.onVoiceInputToggleTouch(v, event);
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                sendEventC();
            }
        }

        sendReplyRobotEvent();
    }

    /**
     * Replaces the recalled item at pos with a recall notice built for the current target as a
     * PRIVATE message. The change is posted to the handler so the adapter is modified on the
     * handler's thread. Removing and then adding at the same index keeps the list order.
     */
    RecallBean mRecallBean = new RecallBean() {
        @Override
        public void notifyDataChange(final int pos, final Message message, final RecallNotificationMessage recallMsg) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Log.e("RecallMessage", "notifyDataChange");
                    Message msg = Message.obtain(getTargetId(), Conversation.ConversationType.PRIVATE, recallMsg);
                    UIMessage uiMessage = UIMessage.obtain(msg);
                    mListAdapter.remove(pos);
                    mListAdapter.notifyDataSetChanged();
                    mListAdapter.add(uiMessage, pos);
                    mListAdapter.notifyDataSetChanged();
                }
            });
        }
    };

    /**
     * Index of the next dot to reveal. It advances each tick and wraps from 3 back to 0.
     */
    int dotPosition = 0;

    /**
     * A separate handler lets stopTyping clear all of its callbacks with
     * removeCallbacksAndMessages(null) without cancelling the delayed reveals posted on
     * getHandler().
     */
    Handler typingHandler = new Handler();

    @Override
    public void onDestroy() {
        // Teardown mirrors setup. It unregisters from EventBus, removes the recall listener,
        // clears the chat-page flag, and stops the dot animation.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        RecallBeanService.removeListener(mRecallBean);
        ChatPageState.isInChatPage = false;
        stopTyping();
        long stayTime = System.currentTimeMillis() - crateTime;
        HashMap<String, String> map = new HashMap<>();
        map.put("anchor_id", getTargetId());
        // Stay time is reported in whole seconds by integer division, e.g. 90500 ms becomes "90".
        map.put("time", String.valueOf(stayTime / 1000));
        AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(), "Toka_IM_chatpage_view", map);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onEventMainThread(final Message msg) {
        RLog.d("CustomConversationFragment", "Event message : " + msg.getMessageId() + ", " + msg.getObjectName() + ", " + msg.getSentStatus());
        // Ignores events for other conversations and messages without a positive id, which have
        // not been stored locally.
        if (!mTargetId.equals(msg.getTargetId()) || !mConversationType.equals(msg.getConversationType()) || msg.getMessageId() <= 0) {
            return;
        }

        if (msg.getObjectName().equals("app:LiveMsg")) {
            return;
        }
        // The 999999999 conversation shows messages immediately, with no typing indicator and no
        // read report.
        if ("999999999".equals(mTargetId)) {
            showMsg(msg);
            return;
        }

        // A message from the peer with SENT status shows "Typing" for 5 seconds, then appears and
        // goes through the read-report check. RECEIVED messages get the same delay without the
        // report. All other statuses appear at once.
        if (msg.getSentStatus() == Message.SentStatus.SENT && msg.getSenderUserId().equals(getTargetId())) {
            setTyping();
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopTyping();
                    mTvOnline.setText(ContextProvider.getContext().getString(R.string.metu_online));
                    showMsg(msg);
                    getMessageContentAndSendHttp(msg);
                }
            }, 5000);
        } else if (msg.getSentStatus() == Message.SentStatus.RECEIVED) {
            setTyping();
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopTyping();
                    mTvOnline.setText(ContextProvider.getContext().getString(R.string.metu_online));
                    showMsg(msg);
                }
            }, 5000);
        } else if (msg.getSentStatus() == Message.SentStatus.FAILED) {
            showMsg(msg);
        } else {
            showMsg(msg);
        }
    }

    /**
     * Sets the status text and starts a runnable that reposts itself every 500 ms until stopTyping
     * cancels it. Once all three dots are visible they are hidden first, then the dot at
     * dotPosition is shown. The dots therefore grow one, two, three and then restart from one.
     */
    private void setTyping() {
        mTvOnline.setText("Typing");
        typingHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < dotList.size(); i++) {
                }
                if (dot1.getVisibility() == View.VISIBLE && dot2.getVisibility() == View.VISIBLE && dot3.getVisibility() == View.VISIBLE) {
                    dot1.setVisibility(View.INVISIBLE);
                    dot2.setVisibility(View.INVISIBLE);
                    dot3.setVisibility(View.INVISIBLE);
                }
                for (int i = 0; i < dotList.size(); i++) {
                    if (dotPosition == i) {
                        dotList.get(dotPosition).setVisibility(View.VISIBLE);
                        break;
                    }
                }

                dotPosition++;
                if (dotPosition == 3) {
                    dotPosition = 0;
                }
                typingHandler.postDelayed(this, 500);
            }
        }, 500);
    }

    private void stopTyping() {
        // Clearing every callback on typingHandler stops the self-reposting runnable. The dots are
        // hidden so none is left on screen.
        typingHandler.removeCallbacksAndMessages(null);
        dot1.setVisibility(View.INVISIBLE);
        dot2.setVisibility(View.INVISIBLE);
        dot3.setVisibility(View.INVISIBLE);
    }
    /**
     * 接收到的消息
     *
     * @param message 接收到的消息的实体信息。
     */
    public void showMsg(final Message message) {

        // A message already in the list is updated in place. A FAILED message gets its sent time
        // shifted by the client delta time, and only that row is rebound through getView instead
        // of refreshing the whole list.
        int position = mListAdapter.findPosition(message.getMessageId());

        if (position >= 0) {
            if (message.getSentStatus().equals(Message.SentStatus.FAILED)) {
                message.setSentTime(message.getSentTime() - RongIMClient.getInstance().getDeltaTime());
            }
            mListAdapter.getItem(position).setMessage(message);
            mListAdapter.getView(position, getListViewChildAt(position), mList);
        } else {
            // A new message is inserted at the position matching its sent time. Outgoing SENDING
            // messages and location-sharing starts are first shifted by the delta time so they
            // sort with the rest.
            UIMessage item = UIMessage.obtain(message);
            if (message.getContent() instanceof CSPullLeaveMessage) {
                item.setCsConfig(mCustomServiceConfig);
            }
            long lastestTime = item.getSentTime();
            if ((item.getMessageDirection() == Message.MessageDirection.SEND && item.getSentStatus() == Message.SentStatus.SENDING)
                    || item.getContent() instanceof RealTimeLocationStartMessage) {
                lastestTime = (item.getSentTime() - RongIMClient.getInstance().getDeltaTime());
                item.setSentTime(lastestTime);
            }
            int insertedPosition = mListAdapter.getPositionBySendTime(lastestTime);
            mListAdapter.add(item, insertedPosition);
            mListAdapter.notifyDataSetChanged();
        }
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);

        //check the message tag and new message count.

        if (mNewMessageCount <= 0 && ((tag != null && tag.flag() == MessageTag.ISCOUNTED) || mList.getLastVisiblePosition() == ((mList.getCount() - mList.getHeaderViewsCount() - 1)) || isSelfSendMessage(message))) {
            mList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            mList.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && mList != null) {
                        mList.setSelection(mList.getCount());
                    }
                }
            });
            mList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        }

        // For outgoing messages in a customer-service conversation outside robot mode, the tip
        // timer starts when the config has a positive number of minutes and a non-empty tip word.
        // Minutes are converted to milliseconds, e.g. 2 becomes 120000.
        if (mConversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE) && message.getMessageDirection() == Message.MessageDirection.SEND) {
            if (!robotType && mCustomServiceConfig != null && mCustomServiceConfig.userTipTime > 0 && !TextUtils.isEmpty(mCustomServiceConfig.userTipWord)) {
                startTimer(0, mCustomServiceConfig.userTipTime * 60 * 1000);
            }
        }

    }


    @Subscribe
    public void getLiveMessage(EventBusBaseData data) {
        if (EventBusBaseData.RobotLinkInsertMessage.equals(data.KEY)) {
            if (!data.map.containsKey("content")) {
                return;
            }
            if (!data.map.get("targetId").equals(getTargetId())) {
                return;
            }
            LiveMessage liveMessage = new LiveMessage();
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(getTargetId());
            if (userInfo != null) {
                liveMessage.setUserInfo(userInfo);
            }
            liveMessage.setContent(data.map.get("content"));
            MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
            if (mentionedInfo != null) {
                liveMessage.setMentionedInfo(mentionedInfo);
            }
            Message msg = Message.obtain(mTargetId, Conversation.ConversationType.PRIVATE, liveMessage);
            msg.setSentStatus(Message.SentStatus.RECEIVED);
            msg.setMessageDirection(Message.MessageDirection.RECEIVE);
            msg.setMessageId(1);
            msg.setSentTime(System.currentTimeMillis());
            UIMessage uimsg = UIMessage.obtain(msg);
            mListAdapter.add(uimsg);
            mListAdapter.notifyDataSetChanged();
            mList.setSelection(mListAdapter.getCount() - 1);
        }
    }

}
