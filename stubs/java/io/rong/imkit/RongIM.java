/*
 * Stand-in for RongCloud IMKit's entry point (cn.rongcloud.sdk:im_kit, not served). It wraps the
 * IMLib stand-in as IMKit does: every message stored, sent or received is posted on RongContext's
 * event bus for the open chat screens, the user info a received message carries is cached, the
 * unread observers are told the new counts, and conversations open through the
 * rong://<package>/conversation/<type> URI the app's ConversationActivity declares.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface ConversationBehaviorListener {
        boolean onMessageLinkClick(Context context, String link);
    }

    public interface ConversationClickListener {
        boolean onMessageLinkClick(Context context, String link, Message message);
    }

    private static final RongIM INSTANCE = new RongIM();
    private static RongIMClient.OnReceiveMessageListener appListener;

    private final Map<IUnReadMessageObserver, Conversation.ConversationType[]> observers = new LinkedHashMap<>();
    private boolean attachUserInfo;
    private UserInfo currentUserInfo;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /**
     * appKey is ignored here, where IMKit initialises the SDK for that app key.
     */
    public static void init(Context context, String appKey) {
        RongContext.init(context);
        RongIMClient.setOnReceiveMessageListener((message, left) -> {
            if (message.getContent().getUserInfo() != null) {
                RongUserInfoManager.getInstance().setUserInfo(message.getContent().getUserInfo());
            }
            post(message);
            boolean handled = appListener != null && appListener.onReceived(message, left);
            INSTANCE.notifyUnread();
            return handled;
        });
    }

    /** The navigation and file servers of the hosted service; the stand-in service needs none. */
    public static void setServerInfo(String naviServer, String fileServer) {
    }

    public static void connect(String token, int timeLimit, RongIMClient.ConnectCallback callback) {
        // timeLimit is not passed on; in IMKit it bounds how long connecting may take before the
        // callback is told of a timeout.
        RongIMClient.connect(token, callback);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongUserInfoManager.getInstance().setUserInfoProvider(provider, isCacheUserInfo);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        appListener = listener;
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        RongContext.getInstance().registerMessageTemplate(provider);
    }

    /** Whether sent messages carry the current user's info. */
    public void setMessageAttachedUserInfo(boolean state) {
        attachUserInfo = state;
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content,
                                      RongIMClient.ResultCallback<Message> callback) {
        stored(RongIMClient.getInstance().insertIncomingMessage(type, targetId, senderUserId, receivedStatus, content), callback);
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, long sentTime, RongIMClient.ResultCallback<Message> callback) {
        stored(RongIMClient.getInstance().insertOutgoingMessage(type, targetId, sentStatus, content, sentTime), callback);
    }

    public void sendMessage(Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        if (attachUserInfo && currentUserInfo != null) {
            message.getContent().setUserInfo(currentUserInfo);
        }
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message m) {
                post(m);
                if (callback != null) {
                    callback.onAttached(m);
                }
            }

            @Override
            public void onSuccess(Message m) {
                post(m);
                if (callback != null) {
                    callback.onSuccess(m);
                }
            }

            @Override
            public void onError(Message m, RongIMClient.ErrorCode errorCode) {
                post(m);
                if (callback != null) {
                    callback.onError(m, errorCode);
                }
            }
        });
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId, null);
        notifyUnread();
    }

    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer, Conversation.ConversationType... types) {
        observers.put(observer, types);
        observer.onCountChanged(RongIMClient.getInstance().getUnreadCount(types));
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        observers.remove(observer);
    }

    private void stored(Message message, RongIMClient.ResultCallback<Message> callback) {
        post(message);
        notifyUnread();
        // Only onSuccess is ever called here, where IMKit's insert calls onError on the callback
        // when storing fails.
        if (callback != null) {
            callback.onSuccess(message);
        }
    }

    private void notifyUnread() {
        for (Map.Entry<IUnReadMessageObserver, Conversation.ConversationType[]> e : new LinkedHashMap<>(observers).entrySet()) {
            e.getKey().onCountChanged(RongIMClient.getInstance().getUnreadCount(e.getValue()));
        }
    }

    private static void post(Message message) {
        RongContext context = RongContext.getInstance();
        if (context != null) {
            context.getEventBus().post(message);
        }
    }
}
