/*
 * Stand-in for RongCloud IMKit's list item of a message (not served).
 */
package io.rong.imkit.model;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.CustomServiceConfig;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class UIMessage {

    private Message message;
    private CustomServiceConfig csConfig;

    public static UIMessage obtain(Message message) {
        UIMessage item = new UIMessage();
        item.message = message;
        return item;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public MessageContent getContent() {
        return message.getContent();
    }

    public int getMessageId() {
        return message.getMessageId();
    }

    public String getTargetId() {
        return message.getTargetId();
    }

    public Message.MessageDirection getMessageDirection() {
        return message.getMessageDirection();
    }

    public Message.SentStatus getSentStatus() {
        return message.getSentStatus();
    }

    public long getSentTime() {
        return message.getSentTime();
    }

    public void setSentTime(long sentTime) {
        message.setSentTime(sentTime);
    }

    public String getTextMessageContent() {
        return message.getContent() instanceof TextMessage ? ((TextMessage) message.getContent()).getContent() : null;
    }

    /** The info the message carries, else the sender's as the user info provider knows it. */
    public UserInfo getUserInfo() {
        UserInfo info = message.getContent().getUserInfo();
        return info != null ? info : RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
    }

    public void setCsConfig(CustomServiceConfig csConfig) {
        this.csConfig = csConfig;
    }
}
