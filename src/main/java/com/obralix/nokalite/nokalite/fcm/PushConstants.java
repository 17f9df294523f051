/*
 * Gathers string and int keys shared by the push code, plus method signatures for a notification
 * handler, in one interface; as interface fields, all constants are implicitly public static
 * final. Keys such as MESSAGE_TYPE_KEY and UNIQUE_MESSAGE_ID are JSON field names that
 * FCMMessagingService writes and NotificationMessage reads. NOTIFICATION_MSG, DATA_MSG and
 * MESSAGE_TYPE_IM are the values stored under MESSAGE_TYPE_KEY.
 */
package com.obralix.nokalite.nokalite.fcm;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashSet;

public interface PushConstants {



    String EVENT_MESSAGE_ID = "event_message_id";

    String EVENT_TODO_CODE = "event_todo_code";

    String EVENT_TODO_CONTENT = "event_todo_content";

    String MI_MESSAGE_ID = "mi.message_id";

    String GOOGLE_MESSAGE_ID = "google.message_id";

    /**
     * Read by the two-argument NotificationMessage constructor into xyMessageId.
     */
    String UNIQUE_MESSAGE_ID = "unique_messageid";

    String XY_MESSAGE_TAG = "xy_message_tag";


    /**
     * The NotificationMessage constructors read the same key through the literal "message_type",
     * so this value and those literals must stay equal.
     */
    String MESSAGE_TYPE_KEY = "message_type";

    String PUSH_TYPE_KEY = "push_type";

    /**
     * Matches the "push_json" literal that FCMMessagingService reads from the data payload.
     */
    String PUSH_JSON_KEY = "push_json";


    String AUTO_LIKE = "auto_like";

    String AUTO_COMMENT = "auto_comment";

    String AUTO_ATMENTION = "auto_atmention";

    String AUTO_FOLLOW = "auto_follow";

    String OFFICIAL_DETAIL = "official_detail";

    String AUTO_FOLLOWING_VIDEO = "auto_following_video";

    String PERSON_PAGE = "person_page";

    String ACTIVITY_DETAIL = "activity_detail";

    String TAG_DETAIL = "tag_detail";

    String NEWS = "news";


    String WITHDRAW_DENIED = "withdraw_Denied";

    String WITHDRAW_DELAY = "withdraw_Delay";

    String WITHDRAW_COMPLETED = "withdraw_Completed";

    String WITHDRAW_REFUNDED = "withdraw_Refunded";


    String CREATOR_STATUS = "creator_status";

    String CREATOR_COIN = "creator_coin";


    String UNKNOWN = "unknown";

    String PRIVATE_CHAT = "private_chat";

    String LIVE_LIANMAI = "live_lianmai";

    String LIVE_PRIVATE_CHAT = "live_private_chat";


    String TYPE_1 = "1";

    String TYPE_2 = "2";

    String TYPE_3 = "3";

    String TYPE_4 = "4";

    /**
     * Written by FCMMessagingService for notification-derived messages, and by the one-argument
     * NotificationMessage constructor for type code "0".
     */
    String NOTIFICATION_MSG = "notification_msg";

    String DATA_MSG = "data_msg";

    String LOCAL_PUSH_MSG = "local_push_msg";

    String RECALL_PUSH_MSG = "recall_push_msg";

    /**
     * Set by parseMessage and tested case-insensitively by NotificationMessage.isImMessage.
     */
    String MESSAGE_TYPE_IM = "message_type_im";

    String LORLAVIA_DEFAULT_CHANNEL = "lorlavia_default_channel";

    String LORLAVIA_IM_CHANNEL = "lorlavia_im_channel";

    String LORLAVIA_PUSH_LOCAL_CHANNEL = "lorlavia_push_local_channel";

    int NOTIFICATION_ID_BASE = 10000;

    String NOTIFICATION_TYPE_LOCAL = "NOTIFICATION_TYPE_LOCAL";

    String CLOSE_LOCAL_NOTIFICATION_ACTION = "close_local_notification_action";

    /**
     * Equal to the pushSource strings the NotificationMessage constructors assign.
     */
    String FCM_PUSH_NAME = "FCM";

    String MIPUSH_NAME = "MIPUSH";

    /**
     * PushCallback declares no methods and only serves as the type of the setCallback parameter.
     */
    interface PushCallback {

    }

    /**
     * Any class implementing this interface must supply these init, tag, token and notification
     * operations along with the constants.
     */
    void init(Context context);

    void setPushTags(HashSet<String> tags);

    void removePushTags(HashSet<String> tags);

    void setCallback(PushCallback callback);

    String getToken();

    void showNotification(Application app, NotificationMessage message, boolean needPending, boolean needUpdate);

    void scheduleNotification(Context context, NotificationMessage message, long triggerAtMillis, boolean needUpdate);

    Notification buildNotification(Context context, NotificationMessage message, Bitmap largIcon, boolean needPending);

    void cancelNotifications(Context context);

    String getTypeName(int type);
}
