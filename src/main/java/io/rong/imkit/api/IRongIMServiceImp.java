package io.rong.imkit.api;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.ActivityTracker;
import com.obralix.nokalite.common.constant.PrefKeys;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.UserInfoBean;
import com.obralix.nokalite.common.user.AppConfig;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.service.data.EventBusBaseData;
import com.obralix.service.rongim.IRongIMService;
import com.obralix.service.rongim.RongImKeys;
import com.obralix.service.router.ServiceLocator;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.bean.RobotMessageBean;
import io.rong.imkit.custommessage.FeedBackMessage;
import io.rong.imkit.custommessage.FreeLinkMessage;
import io.rong.imkit.custommessage.GiftMessage;
import io.rong.imkit.custommessage.IMAcceptLinkMessage;
import io.rong.imkit.custommessage.IMExitRoomMessage;
import io.rong.imkit.custommessage.IMLinkMessage;
import io.rong.imkit.custommessage.IMPayMessage;
import io.rong.imkit.custommessage.IMRejectedLinkMessage;
import io.rong.imkit.custommessage.IMRequestLinkMessage;
import io.rong.imkit.custommessage.IMRobotLinkMessage;
import io.rong.imkit.custommessage.LiveMessage;
import io.rong.imkit.custommessage.RobotMessage;
import io.rong.imkit.custommessage.SystemMessage;
import io.rong.imkit.custommessage.TipMessage;
import io.rong.imkit.helper.IMMsgHelper;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.provider.FeedBackMessageItemProvider;
import io.rong.imkit.provider.GiftMessageItemProvider;
import io.rong.imkit.provider.HandshakeMessageItemProvider;
import io.rong.imkit.provider.HistoryDividerMessageProvider;
import io.rong.imkit.provider.ImageMessageItemProvider;
import io.rong.imkit.provider.InfoNotificationMsgItemProvider;
import io.rong.imkit.provider.LiveMessageItemProvider;
import io.rong.imkit.provider.RecallMessageItemProvider;
import io.rong.imkit.provider.SystemMessageItemProvider;
import io.rong.imkit.provider.TextMessageItemProvider;
import io.rong.imkit.provider.TipProvider;
import io.rong.imkit.provider.UnknownMessageItemProvider;
import io.rong.imkit.provider.VoiceMessageItemProvider;
import io.rong.imkit.rongim.ConversationActivity;
import io.rong.imkit.rongim.NewSubConversationListFragment;
import io.rong.imkit.unuiprovider.FreeLinkMessageProvider;
import io.rong.imkit.unuiprovider.IMAcceptLinkProvider;
import io.rong.imkit.unuiprovider.IMExitRoomMessageProvider;
import io.rong.imkit.unuiprovider.IMPayMessageProvider;
import io.rong.imkit.unuiprovider.IMRejectedLinkMessageProvider;
import io.rong.imkit.unuiprovider.IMRequestLinkMessageProvider;
import io.rong.imkit.unuiprovider.IMRobotLinkProvider;
import io.rong.imkit.unuiprovider.RongCustomMessageManager;
import io.rong.imkit.widget.RobotMessagePushWindow;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/imkit/IRongIMServiceImp")
public class IRongIMServiceImp implements IRongIMService {
    private boolean hadInit = false;
    public static String TAG = "IRongIMServiceImp";
    public static long mConnectTime = 0;
    public static final String systemId = "999999999";


    @Override
    public void init(Context context) {
        // The lock is on the class, while hadInit is per instance; a second instance created by
        // the router would run the whole SDK setup again. Repeat calls on the same instance return
        // without doing anything.
        synchronized (IRongIMServiceImp.class) {
            if (!hadInit) {
                Log.e(TAG, "init");
                RongIM.getInstance();
                // Server info is set before RongIM.init, so the client picks up these hosts when
                // it initialises.
                RongIM.setServerInfo("navsg01.cn.ronghub.com", "upload.qiniup.com");
                RongIM.init(context, AppConfig.getSecondaryId());
                RongIM.getInstance().setMessageAttachedUserInfo(true);
                // Providers and message types are registered only after init, inside the same
                // guarded block, so each registration happens once per guarded pass.
                registerIMProvider(context);
                registerIMMessage();
                registerIMUnUIProvider();
                // The flag is set last, so if any earlier step throws, the next call retries the
                // whole sequence.
                hadInit = true;
            }
        }

    }

    /**
     * Custom message classes must be registered before any of them can be sent or received. One
     * missing annotation throws and skips every later class in the list; the exception is only
     * printed.
     */
    private void registerIMMessage() {
        try {
            RongIMClient.registerMessageType(IMLinkMessage.class);
            RongIMClient.registerMessageType(LiveMessage.class);
            RongIMClient.registerMessageType(IMRobotLinkMessage.class);
            RongIMClient.registerMessageType(IMPayMessage.class);
            RongIMClient.registerMessageType(RobotMessage.class);
            RongIMClient.registerMessageType(TipMessage.class);
            RongIMClient.registerMessageType(SystemMessage.class);
            RongIMClient.registerMessageType(GiftMessage.class);
            RongIMClient.registerMessageType(FeedBackMessage.class);
            RongIMClient.registerMessageType(FreeLinkMessage.class);
            RongIMClient.registerMessageType(IMAcceptLinkMessage.class);
            RongIMClient.registerMessageType(IMExitRoomMessage.class);
            RongIMClient.registerMessageType(IMRejectedLinkMessage.class);
            RongIMClient.registerMessageType(IMRequestLinkMessage.class);

        } catch (AnnotationNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each custom message class to a handler that runs without a chat bubble; every class
     * here is also registered as a message type above.
     */
    private void registerIMUnUIProvider() {
        RongCustomMessageManager.register(IMPayMessage.class, new IMPayMessageProvider());
        RongCustomMessageManager.register(IMRobotLinkMessage.class, new IMRobotLinkProvider());
        RongCustomMessageManager.register(FreeLinkMessage.class, new FreeLinkMessageProvider());
        RongCustomMessageManager.register(IMAcceptLinkMessage.class, new IMAcceptLinkProvider());
        RongCustomMessageManager.register(IMExitRoomMessage.class, new IMExitRoomMessageProvider());
        RongCustomMessageManager.register(IMRejectedLinkMessage.class, new IMRejectedLinkMessageProvider());
        RongCustomMessageManager.register(IMRequestLinkMessage.class, new IMRequestLinkMessageProvider());

    }

    /**
     * Registers the bubble renderers shown in conversation screens; each provider corresponds to a
     * message type that can appear in a chat.
     */
    private void registerIMProvider(Context context) {
        registerMessageTemplate(new TextMessageItemProvider());

        registerMessageTemplate(new VoiceMessageItemProvider(context));
        registerMessageTemplate(new InfoNotificationMsgItemProvider());
        registerMessageTemplate(new HandshakeMessageItemProvider());
        registerMessageTemplate(new RecallMessageItemProvider());
        registerMessageTemplate(new UnknownMessageItemProvider());
        registerMessageTemplate(new HistoryDividerMessageProvider());
        registerMessageTemplate(new ImageMessageItemProvider());
        registerMessageTemplate(new LiveMessageItemProvider());
        registerMessageTemplate(new TipProvider());
        registerMessageTemplate(new SystemMessageItemProvider());
        registerMessageTemplate(new GiftMessageItemProvider());
        registerMessageTemplate(new FeedBackMessageItemProvider());
    }

    public void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        RongIM.registerMessageTemplate(provider);
    }

    @Override
    public void connection(String token) {
        // The stored user is the source of the id, nickname and avatar used for the IM identity.
        // Without a stored user with a non-null userInfo and headImg, the method does nothing and
        // no connection is made.
        final RegisterBean user = UserInfoStore.loadRegisterBean(ContextProvider.getContext());
        if (user != null &&
                user.userInfo != null &&
                user.userInfo.headImg != null) {
            // Any earlier session is dropped before connecting with the new token.
            RongIM.getInstance().disconnect();
            RongIM.getInstance().logout();
            final UserInfo mUserInfo = new UserInfo(String.valueOf(user.userInfo.id), user.userInfo.nickname, Uri.parse(user.userInfo.headImg));
            // The second argument is passed as 0 to connect.
            RongIM.connect(token, 0, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String s) {
                    // mConnectTime marks when the connection succeeded; the receive listener
                    // passes it on with each message.
                    mConnectTime = System.currentTimeMillis();
                    RongIM.getInstance().setCurrentUserInfo(mUserInfo);
                    RongIM.getInstance().refreshUserInfoCache(mUserInfo);
                    Log.e(TAG, "onSuccess   " + s);
                }

                @Override
                public void onError(RongIMClient.ConnectionErrorCode connectionErrorCode) {
                    // A failed connect clears the stored token, so the next connection cannot
                    // reuse it.
                    SpUtils.putString(ContextProvider.getContext(), RongImKeys.KEY_IM_TOKEN, "");

                }

                @Override
                public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

                }
            });
            // This provider answers only for the current user's id and returns null for everyone
            // else; the later setUserInfoProvider calls replace it.
            RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                @Override
                public UserInfo getUserInfo(String vsId) {
                    if (vsId.equals(String.valueOf(user.userInfo.id))) {
                        return mUserInfo;
                    }
                    return null;
                }
            }, true);
            // The user info is set right away and again in onSuccess, so the local identity is
            // available before the connection completes.
            RongIM.getInstance().setCurrentUserInfo(mUserInfo);
            RongIM.getInstance().refreshUserInfoCache(mUserInfo);
            // The listener is attached on each successful entry into this branch, after the
            // connect call has been made.
            RongIM.setOnReceiveMessageListener(receiverListener);
        }
    }

    @Override
    public void refreshUserInfo(String visId, String userName, String pic) {
        // Only updates the cached entry; the registered provider is left unchanged.
        UserInfo userInfo = new UserInfo(visId, userName, Uri.parse(pic));
        RongIM.getInstance().refreshUserInfoCache(userInfo);
    }

    @Override
    public void setUserInfoProvider(final String visId, String userName, String pic) {
        // Returns early on a null argument, so Uri.parse and the provider never receive null. The
        // Uri overload below has no such check.
        if (visId == null || userName == null || pic == null) {
            return;
        }
        final UserInfo mUserInfo = new UserInfo(visId, userName, Uri.parse(pic));
        // Replaces any existing provider with one that knows a single user, so lookups for the
        // current user or other ids now return null.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String vsId) {
                if (vsId.equals(visId)) {
                    return mUserInfo;
                }
                return null;
            }
        }, true);
    }

    @Override
    public void setUserInfoProvider(final String visId, String userName, Uri pic) {
        final UserInfo mUserInfo = new UserInfo(visId, userName, pic);
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String vsId) {
                if (vsId.equals(visId)) {
                    return mUserInfo;
                }
                return null;
            }
        }, true);
    }


    @Override
    public void startConversation(Activity context, String vid, String nickName) {
        // Any open ConversationActivity is finished first, so at most one conversation screen
        // stays open.
        if (ActivityTracker.getInstance().isActivityExist(ConversationActivity.class)) {
            ActivityTracker.getInstance().finishActivity(ConversationActivity.class);
        }
        RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, vid, nickName);
    }

    @Override
    public void insertLinkMessage(boolean b, String otherVsId, String path) {
        LiveMessage linkMessage = new LiveMessage();
        linkMessage.setContent(path);
        // onSendButtonClick is called here only to attach pending mention info; the result may be
        // null.
        MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
        if (mentionedInfo != null) {
            linkMessage.setMentionedInfo(mentionedInfo);
        }
        // This Message object and its status fields are filled in but never passed to the insert
        // calls below, which take the content object directly.
        Message message = Message.obtain(otherVsId, Conversation.ConversationType.PRIVATE, linkMessage);
        message.setSentStatus(Message.SentStatus.RECEIVED);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setMessageId(1);
        message.setSentTime(System.currentTimeMillis());
        EventBusBaseData eventBusBaseData = new EventBusBaseData();
        eventBusBaseData.map = new HashMap<>();
        // Listeners are notified before the local insert starts, so they may run before the
        // message is stored.
        eventBusBaseData.KEY = EventBusBaseData.RobotLinkInsertMessage;
        eventBusBaseData.map.put("content", path);
        eventBusBaseData.map.put("targetId", otherVsId);
        EventBus.getDefault().post(eventBusBaseData);
        // Every incoming insert in this class uses a received status built from the flag value 8.
        Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(8);
        // When b is true the link is stored as sent by the current user; when false, as received
        // from otherVsId.
        if (b) {
            Log.e("IRongImServiceImp", "isSelf  " + b);
            RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, otherVsId, Message.SentStatus.SENT, linkMessage, System.currentTimeMillis(), new RongIMClient.ResultCallback<Message>() {
                @Override
                public void onError(RongIMClient.ErrorCode e) {
                }

                @Override
                public void onSuccess(Message s) {
                }
            });
        } else {
            // otherVsId is passed as both the conversation target and the sender. Insert errors
            // are ignored throughout this class.
            RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, otherVsId, otherVsId, receivedStatus, linkMessage, new RongIMClient.ResultCallback<Message>() {
                @Override
                public void onError(RongIMClient.ErrorCode e) {
                }

                @Override
                public void onSuccess(Message s) {
                }
            });
        }
    }

    @Override
    public void insertSystemMessage(String otherVsId) {
        SystemMessage systemMessage = new SystemMessage();
        MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
        if (mentionedInfo != null) {
            systemMessage.setMentionedInfo(mentionedInfo);
        }
        Message message = Message.obtain(otherVsId, Conversation.ConversationType.PRIVATE, systemMessage);
        message.setSentStatus(Message.SentStatus.RECEIVED);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setMessageId(1);
        message.setSentTime(System.currentTimeMillis());
        Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(8);
        RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, otherVsId, otherVsId, receivedStatus, systemMessage, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }

            @Override
            public void onSuccess(Message s) {
            }
        });

    }

    @Override
    public void insertFeedBackMessage(String otherVsId) {
        FeedBackMessage feedBackMessage = new FeedBackMessage();
        MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
        if (mentionedInfo != null) {
            feedBackMessage.setMentionedInfo(mentionedInfo);
        }
        Message message = Message.obtain(otherVsId, Conversation.ConversationType.PRIVATE, feedBackMessage);
        message.setSentStatus(Message.SentStatus.RECEIVED);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setMessageId(1);
        message.setSentTime(System.currentTimeMillis());
        Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(8);
        RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, otherVsId, otherVsId, receivedStatus, feedBackMessage, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }

            @Override
            public void onSuccess(Message s) {
            }
        });

    }


    @Override
    public void insertTextMessage(boolean isLeft, String targetId, String content) {
        TextMessage textMessage = TextMessage.obtain(content);
        MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
        if (mentionedInfo != null) {
            textMessage.setMentionedInfo(mentionedInfo);
        }
        Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, textMessage);
        message.setSentStatus(Message.SentStatus.RECEIVED);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setMessageId(1);
        message.setSentTime(System.currentTimeMillis());
        Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(8);
        // When isLeft is true the text is stored as outgoing from the current user; when false, as
        // incoming from targetId.
        if (isLeft) {
            RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId, Message.SentStatus.SENT, textMessage, System.currentTimeMillis(), new RongIMClient.ResultCallback<Message>() {
                @Override
                public void onError(RongIMClient.ErrorCode e) {
                }

                @Override
                public void onSuccess(Message s) {
                }
            });
        } else {
            RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, receivedStatus, textMessage, new RongIMClient.ResultCallback<Message>() {
                @Override
                public void onError(RongIMClient.ErrorCode e) {
                }

                @Override
                public void onSuccess(Message s) {
                }
            });
        }

    }

    @Override
    public void clear() {
        // The token is cleared before logout, so a later start cannot connect with it.
        SpUtils.putString(ContextProvider.getContext(), RongImKeys.KEY_IM_TOKEN, "");
        RongIM.getInstance().logout();
    }

    @Override
    public void userReadAngleMessage(String msgId, String angleUserId) {
        // Unlike connection(), there is no null check on the stored user here; a missing
        // RegisterBean or userInfo throws NullPointerException.
        RegisterBean registerBean = UserInfoStore.loadRegisterBean(ContextProvider.getContext());
        UserInfoBean userInfoBean = registerBean.userInfo;
        RobotMessageBean robotMessageBean = new RobotMessageBean();
        // angleAppId is taken from the current user's appId, not from the angle user.
        robotMessageBean.angleAppId = userInfoBean.appId;
        robotMessageBean.angleUserId = angleUserId;
        robotMessageBean.msgId = msgId;
        robotMessageBean.appId = userInfoBean.appId;
        robotMessageBean.userId = userInfoBean.userId;
        IMKitNetworkProxy.userReadAngleMessage(robotMessageBean, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {

            }
        });

    }

    @Override
    public void addUnReadMessageCountChangedObserver() {
        // Only private, customer service and system conversations count toward the unread total.
        RongIM.getInstance().addUnReadMessageCountChangedObserver(iUnReadMessageObserver, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.CUSTOMER_SERVICE, Conversation.ConversationType.SYSTEM);
    }

    @Override
    public void removeUnReadMessageCountChangedObserver() {
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(iUnReadMessageObserver);
    }

    @Override
    public void sendLinkMessage(String channel, String targetId, String contenType) {
        IMLinkMessage imLinkMessage = new IMLinkMessage();
        // Expects a stored user; a missing one throws NullPointerException.
        RegisterBean registerBean = UserInfoStore.loadRegisterBean(ContextProvider.getContext());
        UserInfoBean userInfoBean = registerBean.userInfo;
        imLinkMessage.setChannel(channel);
        imLinkMessage.setContentType(contenType);
        imLinkMessage.setImageHeadUrl(userInfoBean.headImg);
        // The sender's own id goes in the message field named setOhterVsId.
        imLinkMessage.setOhterVsId(String.valueOf(userInfoBean.id));
        Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, imLinkMessage);
        // The send callbacks are empty, so a failed send is not reported.
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode e) {

            }
        });
    }

    @Override
    public Fragment getConversationListFragment() {
        NewSubConversationListFragment fragment = new NewSubConversationListFragment();
        Uri uri = Uri.parse("rong://" + ContextProvider.getContext().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true").build();
        fragment.setUri(uri);
        return fragment;
    }

    @Override
    public void sendTipContent(String targetId, String content) {
        TipMessage tipMessage = new TipMessage();
        tipMessage.setContent(content);
        MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
        if (mentionedInfo != null) {
            tipMessage.setMentionedInfo(mentionedInfo);
        }
        Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(8);
        // The tip is stored locally as incoming from targetId; it is not sent.
        RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, receivedStatus, tipMessage, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }

            @Override
            public void onSuccess(Message s) {
            }
        });

    }

    @Override
    public void showIMPop() {
        // Shows the push window with fixed sample user data.
        Uri uri = Uri.parse("http://images.example/1/20200317/headimg_sample.jpg");
        UserInfo userInfo = new UserInfo("199245", "Test User", uri);
        RobotMessagePushWindow.getInstance().showPushWindow(userInfo, "[Photo]");
    }

    @Override
    public void sendRobotZText(String targetId, String content) {
        TextMessage textMessage = TextMessage.obtain(content);
        MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
        if (mentionedInfo != null) {
            textMessage.setMentionedInfo(mentionedInfo);
        }
        Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, textMessage);
        // The SEND status and direction are set only on an unused Message; the text is still
        // stored as incoming from targetId.
        message.setSentStatus(Message.SentStatus.SENT);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setMessageId(1);
        message.setSentTime(System.currentTimeMillis());
        Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(8);
        RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, receivedStatus, textMessage, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }

            @Override
            public void onSuccess(Message s) {

            }
        });

    }

    @Override
    public void sendSystemMessage() {
        // Runs once per install. The preference starts as true, and setting it to false after the
        // insert stops later calls.
        if (SpUtils.getBoolean(ContextProvider.getContext(), PrefKeys.KEY_FIRST_SYSTEM_MESSAGE, true)) {
            String voideSystem = "http://static.example/icons/app.png";
            // Goes through ServiceLocator instead of this, so the service instance the locator
            // returns does the work. This registers systemId as the only user the provider knows.
            ServiceLocator.getService(IRongIMService.class).setUserInfoProvider(systemId, "Noka Team", voideSystem);
            ServiceLocator.getService(IRongIMService.class).insertSystemMessage(systemId);
            SpUtils.putBoolean(ContextProvider.getContext(), PrefKeys.KEY_FIRST_SYSTEM_MESSAGE, false);
        }
    }

    @Override
    public void sendGiftMessage(String giftNum, String giftPic, String gifName, String targetId) {
        GiftMessage giftMessage = new GiftMessage();
        giftMessage.setGiftName(gifName);
        giftMessage.setGiftPic(giftPic);
        giftMessage.setGiftNum(giftNum);
        Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, giftMessage);
        // Gift messages are actually sent, unlike the insert methods.
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode e) {

            }
        });
    }

    @Override
    public void inserVipMessage(String showName) {
        // The welcome text is inserted locally as an incoming text from systemId.
        String content = String.format(ContextProvider.getContext().getString(R.string.str_welcome_join_vip),showName);
        insertTextMessage(false,systemId,content);
    }

    RongIMClient.OnReceiveMessageListener receiverListener = new RongIMClient.OnReceiveMessageListener() {
        @Override
        public boolean onReceived(Message message, int i) {
            // Returning false means this listener does not claim the message as handled.
            IMMsgHelper.onReceived(message, mConnectTime);
            return false;
        }
    };

    public IUnReadMessageObserver iUnReadMessageObserver = new IUnReadMessageObserver() {
        @Override
        public void onCountChanged(int i) {
            EventBusBaseData eventBusBaseData = new EventBusBaseData();
            eventBusBaseData.KEY = EventBusBaseData.IMNUMCHANGE;
            eventBusBaseData.map = new HashMap<>();
            eventBusBaseData.map.put("num", String.valueOf(i));
            EventBus.getDefault().post(eventBusBaseData);
        }
    };


}
