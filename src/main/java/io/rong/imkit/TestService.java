/*
 * Firebase messaging service that handles each received message and each new token the same way:
 * it first reports a push event through NokaService, then hands the data to the Rong PushManager
 * as GOOGLE_FCM.
 */
package io.rong.imkit;

import com.obralix.service.router.ServiceLocator;
import com.obralix.service.noka.NokaService;
import com.google.firebase.messaging.RemoteMessage;

import io.rong.push.PushManager;
import io.rong.push.PushType;
import io.rong.push.common.RLog;
import io.rong.push.platform.google.RongFirebaseMessagingService;

import org.json.JSONException;
import org.json.JSONObject;

public class TestService extends RongFirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage != null) {
            try {
                ServiceLocator.getService(NokaService.class).onPushEvent(this,"11","",false,"111");
                // The data map becomes a JSON object and only its "message" string is forwarded;
                // if that key is missing, the JSONException is caught and printed, and the message
                // is dropped after the event was already reported.
                JSONObject jsonObject = new JSONObject(remoteMessage.getData());
                String messageJson = jsonObject.getString("message");
                PushManager.getInstance().onPushRawData(this, PushType.GOOGLE_FCM, messageJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        RLog.d("RongFirebaseMessagingService", "on NewToken");
        ServiceLocator.getService(NokaService.class).onPushEvent(this,"11","",false,"111");
        PushManager.getInstance().onReceiveToken(this, PushType.GOOGLE_FCM, token);
    }
}
