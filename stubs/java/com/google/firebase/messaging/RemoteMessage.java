/*
 * Stand-in for Firebase Cloud Messaging's message (Google's repository only): its sender, id, data
 * pairs and the notification part, if any.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final String from;
    private final String messageId;
    private final Map<String, String> data;
    private final Notification notification;

    /**
     * Firebase builds messages from a Bundle or RemoteMessage.Builder instead.
     */
    public RemoteMessage(Map<String, String> data) {
        this(null, null, data, null);
    }

    public RemoteMessage(String from, String messageId, Map<String, String> data, Notification notification) {
        this.from = from;
        this.messageId = messageId;
        this.data = data;
        this.notification = notification;
    }

    public String getFrom() {
        return from;
    }

    public String getMessageId() {
        return messageId;
    }

    public Map<String, String> getData() {
        // May be null here; Firebase's getData returns an empty map when there is no data.
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    /** The part FCM shows as a system notification. */
    public static class Notification {
        private final String title;
        private final String body;
        private final String icon;

        public Notification(String title, String body, String icon) {
            this.title = title;
            this.body = body;
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getIcon() {
            return icon;
        }
    }
}
