/*
 * Stand-in for Firebase Cloud Messaging's service (com.google.firebase:firebase-messaging, Google's
 * repository only): the service FCM messages and new tokens are handed to. No FCM here, so only
 * whoever starts the service hands it anything.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
