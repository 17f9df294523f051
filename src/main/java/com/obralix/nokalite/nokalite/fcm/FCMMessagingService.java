/*
 * Receives Firebase Cloud Messaging callbacks, turns each incoming message or new registration
 * token into a NotificationMessage or a token string, and hands it to the PushListener held by the
 * PushManager2 singleton. onMessageReceived picks one path per message. An IM "message" data field
 * is parsed field by field, and an "extras" data field is forwarded as tagged JSON. A notification
 * with a "push_json" data field, or a titled notification with no data, is rewritten into a JSON
 * object that the two-argument NotificationMessage constructor reads back. Every dispatch is
 * posted to the main looper, and the listener is fetched only when the posted task runs, so a
 * listener set or cleared in between takes effect.
 */
package com.obralix.nokalite.nokalite.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCMMessagingService";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "=== remoteMessage.getFrom() " + remoteMessage.getFrom());
        // Check if message contains a data payload.

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            Log.d(TAG, "=== remoteMessage.getData() " + remoteMessage.getData());

            // When the data payload has entries, "message" is tried first, then "extras", then the
            // notification part with push_json; a payload with none of these dispatches nothing.
            String extras = remoteMessage.getData().get("extras");
            String imMessage = remoteMessage.getData().get("message");

            // The IM "message" field wins over "extras", and the early return keeps one message
            // from being dispatched twice.
            if (!TextUtils.isEmpty(imMessage)) {
                Log.d(TAG, "message:" + imMessage);
                final NotificationMessage message = parseMessage(imMessage);
                dispatchMessage(message);
                return;
            }

            if (!TextUtils.isEmpty(extras)) {
                try {
                    JSONObject extraObj = new JSONObject(extras);
                    // Tagging with DATA_MSG under "message_type" lets NotificationMessage read
                    // msgType from the same JSON; any type already present in extras is
                    // overwritten.
                    extraObj.put(PushConstants.MESSAGE_TYPE_KEY, PushConstants.DATA_MSG);

                    // The FCM message id is passed separately and replaces any "messageId" inside
                    // extras when NotificationMessage is built.
                    dispatchRaw(remoteMessage.getMessageId(), extraObj.toString());

                } catch (JSONException e) {
                    Log.e(TAG, "=== Message data JSONException: " + e.getMessage());
                    e.printStackTrace();
                }
            } else if (remoteMessage.getNotification() != null) {
                String pushJson = remoteMessage.getData().get("push_json");
                String body = remoteMessage.getNotification().getBody();
                String title = remoteMessage.getNotification().getTitle();

                Log.d(TAG, "=== Message Notification Title: " + title);
                Log.d(TAG, "=== Message Notification Body: " + body);
                Log.d(TAG, "=== Message Notification Icon: " + remoteMessage.getNotification().getIcon());
                Log.d(TAG, "=== Message Notification pushJson: " + pushJson);
                Log.d(TAG, "=== Message Notification pushJson: " + pushJson);

                if (pushJson == null) {
                    return;
                }

                try {
                    JSONObject pushObj = new JSONObject(pushJson);
                    // getString throws JSONException when either key is missing, which skips the
                    // dispatch through the catch below.
                    String todoCode = pushObj.getString("todoCode");
                    String todoEvent = pushObj.getString("todoEvent");
                    JSONObject notificationJson = new JSONObject();
                    notificationJson.put("messageId", remoteMessage.getMessageId());
                    // event carries the todo code as "a" and the todo event as "b"
                    notificationJson.put("event", "{'a': " + Integer.parseInt(todoCode) + ", 'b': " + todoEvent + "}");
                    notificationJson.put("title", title);
                    notificationJson.put("content", body);
                    notificationJson.put(PushConstants.MESSAGE_TYPE_KEY, PushConstants.NOTIFICATION_MSG);

                    dispatchRaw(remoteMessage.getMessageId(), notificationJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            if (notification != null) {
                String title = notification.getTitle();
                String content = notification.getBody();

                if (!TextUtils.isEmpty(title)) {
                    JSONObject notificationJson = new JSONObject();
                    try {
                        notificationJson.put("title", title);
                        notificationJson.put("content", content);
                        notificationJson.put("messageId", remoteMessage.getMessageId());
                        notificationJson.put(PushConstants.MESSAGE_TYPE_KEY, PushConstants.NOTIFICATION_MSG);

                        dispatchRaw(remoteMessage.getMessageId(), notificationJson.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The NotificationMessage is built inside the posted task, so its JSON parsing runs on the
     * main thread and not on the FCM worker thread that calls onMessageReceived.
     */
    private void dispatchRaw(final String messageId, final String json) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The listener is looked up when the task runs. A null listener means the message
                // is dropped, with no retry.
                PushListener listener = PushManager2.getInstance().getListener();
                if (listener != null) {
                    listener.onMessage(new NotificationMessage(messageId, json));
                }
            }
        });
    }

    /**
     * Same hand-off as dispatchRaw but for an already built message, such as the result of
     * parseMessage, which can be null.
     */
    private void dispatchMessage(final NotificationMessage message) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PushListener listener = PushManager2.getInstance().getListener();
                if (listener != null) {
                    listener.onMessage(message);
                }
            }
        });
    }

    private NotificationMessage parseMessage(String imMessage) {
        try {
            JSONObject imMessageObj = new JSONObject(imMessage);
            NotificationMessage message = new NotificationMessage();
            message.setPushType("GROUP");
            message.setId(imMessageObj.optString("fromUserId"));
            message.setStyleCode(0);
            message.setType(PushConstants.MESSAGE_TYPE_IM);
            message.setTitle(imMessageObj.optString("fromUserName"));
            message.setContent(imMessageObj.optString("content"));
            message.setThumbUrlValue(TextUtils.isEmpty(imMessageObj.optString("fromUserPo")) ? null : imMessageObj.optString("fromUserPo"));
            message.setTag("IM");
            // fromUserId must be a decimal int. An empty or non-numeric value throws
            // NumberFormatException, which the catch below handles by returning null.
            message.setImSenderId(Integer.valueOf(imMessageObj.optString("fromUserId")));
            message.setTodoCode(PushCodes.CODE_61010);
            JSONObject eventJson = new JSONObject();
            try {
                eventJson.put("userId", imMessageObj.optString("fromUserId"));
                eventJson.put("name", imMessageObj.optString("fromUserName"));
                // JSONObject.put with a null value removes the key, so with an empty fromUserPo
                // the event JSON has no portraitUri or thumbUrl entry at all.
                eventJson.put("portraitUri", TextUtils.isEmpty(imMessageObj.optString("fromUserPo")) ? null : imMessageObj.optString("fromUserPo"));
                eventJson.put("thumbUrl", TextUtils.isEmpty(imMessageObj.optString("fromUserPo")) ? null : imMessageObj.optString("fromUserPo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            message.setTodoContent(eventJson.toString());
            message.setEvent(eventJson.toString());
            return message;
        } catch (JSONException | NumberFormatException e) {
            Log.e("PushUtils", e.getMessage());
        }

        // Reached when imMessage is not valid JSON or fromUserId is not a decimal int.
        return null;
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // FCM calls onNewToken when it issues or rotates the registration token. The token itself
        // is not written to the log.
        dispatchToken(s);
        Log.d(TAG, "New Refreshed token received");
    }

    /**
     * Posts to the main looper like dispatchRaw, so token and message deliveries reach the
     * listener in the order they were posted.
     */
    private void dispatchToken(final String token) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PushListener listener = PushManager2.getInstance().getListener();
                if (listener != null) {
                    listener.onTokenRefreshed(token);
                }
            }
        });
    }

    private void logTaskDone() {
        Log.d(TAG, "Short lived task is done.");
    }

    private void showNotification(String content) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "channelId")
                .setContentTitle("Title")
                .setContentText(content)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, notificationBuilder.build());
    }
}
