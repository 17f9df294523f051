/*
 * Implements PushClient on Firebase: it initializes the default FirebaseApp, maps tags to FCM
 * topic names, and reads or deletes the instance-ID token. Each method catches its own exceptions,
 * so callers such as PushManager2 see a failure only as an empty token or as a call that does
 * nothing.
 */
package com.obralix.nokalite.nokalite.fcm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;

public class FcmNotificationClient implements PushClient {
    private static final String TAG = "FCMNotificationClient";

    @Override
    public void init(Context context) {
        try {
            //开启FCM消息推送
            long iniStart = System.currentTimeMillis();
            FirebaseApp.initializeApp(context);
            // Logs how many milliseconds initializeApp took.
            Log.d(TAG, "FirebaseApp.initializeApp timestamp:" + (System.currentTimeMillis() - iniStart));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void subscribeTopic(String tag) {
        try {
            // Tag "news" becomes topic "/topics/news"; the prefix is added here, so callers pass
            // the bare tag.
            FirebaseMessaging.getInstance().subscribeToTopic("/topics/" + tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unsubscribeTopic(String tag) {
        try {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/" + tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getToken2() {
        try {
            // Null or empty tokens and thrown exceptions both end at the "" return below.
            String token = FirebaseInstanceId.getInstance().getToken();
            if (!TextUtils.isEmpty(token)) {
                return token;
            }
        } catch (Exception e) {
        }
        return "";
    }

    @Override
    public void deleteToken() {
        // deleteInstanceId blocks on network I/O, so it runs on a fresh thread, and the caller
        // gets no completion signal.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
