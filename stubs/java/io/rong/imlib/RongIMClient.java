/*
 * Stand-in for RongCloud IMLib's client (cn.rongcloud.sdk:im_lib, not served; the real one is
 * native and talks to a hosted IM service). This one keeps each user's conversations and messages
 * in memory, connects to the IM service stand-in (standin.im.ImServiceStandIn) with a token the app
 * server got for the user, and sends and receives through it: contents of the registered types are
 * encoded to bytes and decoded from them on the way.
 */
package io.rong.imlib;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import standin.im.ImServiceStandIn;

public class RongIMClient {

    public enum ErrorCode {
        RC_NET_UNAVAILABLE("not connected"), PARAMETER_ERROR("no such message");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public enum ConnectionErrorCode {
        RC_CONN_TOKEN_INCORRECT
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback {
        /** Connected as the user the token was issued for. */
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus status);
    }

    public interface OnReceiveMessageListener {
        /** @param left how many received messages are still to come */
        boolean onReceived(Message message, int left);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> TYPES = new HashMap<>();
    private static OnReceiveMessageListener receiveListener;

    static {
        for (Class<? extends MessageContent> type : List.of(TextMessage.class, ImageMessage.class, VoiceMessage.class,
                RecallNotificationMessage.class, InformationNotificationMessage.class)) {
            TYPES.put(type.getAnnotation(MessageTag.class).value(), type);
        }
    }

    private String currentUserId;
    private final ImServiceStandIn.Client client = this::onReceived;
    /** Each user's local store: "type:targetId" to the conversation's messages, oldest first. */
    private final Map<String, Map<String, List<Message>>> stores = new HashMap<>();
    private int nextMessageId = 1;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) throws AnnotationNotFoundException {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new AnnotationNotFoundException(type.getName() + " has no @MessageTag");
        }
        TYPES.put(tag.value(), type);
    }

    /** A content of a registered type from its bytes; any other becomes an UnknownMessage. */
    public static MessageContent decode(String objectName, byte[] data) {
        Class<? extends MessageContent> type = TYPES.get(objectName);
        if (type != null) {
            try {
                Constructor<? extends MessageContent> decoder = type.getConstructor(byte[].class);
                return decoder.newInstance((Object) data);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
        return new UnknownMessage();
    }

    /**
     * Both callbacks run before connect returns in this stub, whereas the real client connects
     * asynchronously and calls back once the service answers.
     */
    public static void connect(String token, ConnectCallback callback) {
        String userId = ImServiceStandIn.userOf(token);
        if (userId == null) {
            callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
            return;
        }
        INSTANCE.currentUserId = userId;
        ImServiceStandIn.attach(userId, INSTANCE.client);
        callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
        callback.onSuccess(userId);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void disconnect() {
        ImServiceStandIn.detach(client);
        currentUserId = null;
    }

    public void logout() {
        disconnect();
    }

    /** Server time less local time; the stand-in's clock is the server's. */
    public long getDeltaTime() {
        return 0;
    }

    public Message insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                         Message.ReceivedStatus receivedStatus, MessageContent content) {
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(senderUserId);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentStatus(Message.SentStatus.RECEIVED);
        message.setReceivedStatus(receivedStatus);
        message.setSentTime(System.currentTimeMillis());
        return store(message);
    }

    public Message insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                         MessageContent content, long sentTime) {
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(currentUserId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(sentStatus);
        message.setSentTime(sentTime);
        return store(message);
    }

    /**
     * pushContent and pushData are ignored in this stub; the real client uses them for the push
     * notification an offline recipient sees.
     */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        message.setSenderUserId(currentUserId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setSentTime(System.currentTimeMillis());
        if (isPersisted(message.getContent())) {
            store(message);
        }
        callback.onAttached(message);
        if (currentUserId == null) {
            message.setSentStatus(Message.SentStatus.FAILED);
            callback.onError(message, ErrorCode.RC_NET_UNAVAILABLE);
            return;
        }
        ImServiceStandIn.send(currentUserId, message.getTargetId(), message.getContent());
        message.setSentStatus(Message.SentStatus.SENT);
        callback.onSuccess(message);
    }

    /** Up to count messages older than oldestMessageId (-1: the newest), oldest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        List<Message> older = new ArrayList<>();
        for (Message m : messages(type, targetId)) {
            if (oldestMessageId < 0 || m.getMessageId() < oldestMessageId) {
                older.add(m);
            }
        }
        callback.onSuccess(new ArrayList<>(older.subList(Math.max(0, older.size() - count), older.size())));
    }

    /** The conversations of the given types, newest first. */
    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        List<Conversation> out = new ArrayList<>();
        for (List<Message> list : store().values()) {
            Message latest = list.get(list.size() - 1);
            if (List.of(types).contains(latest.getConversationType())) {
                out.add(new Conversation(latest.getConversationType(), latest.getTargetId(), latest, unread(list)));
            }
        }
        out.sort((a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        callback.onSuccess(out);
    }

    public int getUnreadCount(Conversation.ConversationType... types) {
        int count = 0;
        for (List<Message> list : store().values()) {
            if (List.of(types).contains(list.get(0).getConversationType())) {
                count += unread(list);
            }
        }
        return count;
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        for (Message m : messages(type, targetId)) {
            m.getReceivedStatus().setRead();
        }
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    /** Takes the message back: it is replaced by a recall notice in its conversation. */
    public void recallMessage(Message message, String pushContent, ResultCallback<RecallNotificationMessage> callback) {
        if (message.getMessageId() <= 0 || !messages(message.getConversationType(), message.getTargetId()).contains(message)) {
            callback.onError(ErrorCode.PARAMETER_ERROR);
            return;
        }
        RecallNotificationMessage notice = new RecallNotificationMessage(currentUserId);
        message.setContent(notice);
        callback.onSuccess(notice);
    }

    /** A message the IM service delivers to the connected user (on the main thread). */
    private void onReceived(String fromUserId, String objectName, byte[] data, UserInfo sender) {
        MessageContent content = decode(objectName, data);
        content.setUserInfo(sender);
        Message message = Message.obtain(fromUserId, Conversation.ConversationType.PRIVATE, content);
        message.setSenderUserId(fromUserId);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentStatus(Message.SentStatus.SENT);
        message.setSentTime(System.currentTimeMillis());
        if (isPersisted(content)) {
            store(message);
        }
        if (receiveListener != null) {
            // left is always 0 in this stub, whereas the real client passes how many messages of a
            // received batch are still to come.
            receiveListener.onReceived(message, 0);
        }
    }

    private static boolean isPersisted(MessageContent content) {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        return tag != null && (tag.flag() & MessageTag.ISPERSISTED) != 0;
    }

    private static int unread(List<Message> list) {
        int count = 0;
        for (Message m : list) {
            MessageTag tag = m.getContent().getClass().getAnnotation(MessageTag.class);
            boolean counted = tag != null && (tag.flag() & 2) != 0;
            if (counted && m.getMessageDirection() == Message.MessageDirection.RECEIVE && !m.getReceivedStatus().isRead()) {
                count++;
            }
        }
        return count;
    }

    private Message store(Message message) {
        message.setMessageId(nextMessageId++);
        store().computeIfAbsent(message.getConversationType() + ":" + message.getTargetId(), k -> new ArrayList<>()).add(message);
        return message;
    }

    private List<Message> messages(Conversation.ConversationType type, String targetId) {
        List<Message> list = store().get(type + ":" + targetId);
        return list == null ? new ArrayList<>() : list;
    }

    private Map<String, List<Message>> store() {
        return stores.computeIfAbsent(String.valueOf(currentUserId), k -> new LinkedHashMap<>());
    }
}
