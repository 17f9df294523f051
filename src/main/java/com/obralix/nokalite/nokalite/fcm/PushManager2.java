/*
 * Single entry point for push setup: a lazily created singleton that forwards init, topic tag
 * changes and token calls to an FcmNotificationClient, and holds the PushListener that
 * FCMMessagingService notifies. Tag sets are checked against a character pattern and subscribed or
 * unsubscribed on a new background thread for each call, so those calls return at once.
 */
package com.obralix.nokalite.nokalite.fcm;

import android.content.Context;
import android.util.Log;

import java.util.Set;
import java.util.regex.Pattern;

public class PushManager2 {
    private static PushManager2 instance;

    private PushClient client = new FcmNotificationClient();

    /**
     * Tags of 1 to 900 characters drawn from letters, digits, '-', '_', '.', '~' or '%' pass.
     * "sports_en" passes, while "a b" or "" is skipped without notice.
     */
    private static final Pattern tagPattern = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");



    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static PushManager2 getInstance() {
        if (instance == null) {
            instance = new PushManager2();
        }
        return instance;
    }

    private PushManager2() {
    }

    public void init(Context context) {
        if (client != null) {
            client.init(context);
        }
    }

    /**
     * FCMMessagingService reads this on the main thread for each dispatch; while it is null,
     * messages and tokens are dropped.
     */
    PushListener listener;

    public void setListener(PushListener listener) {
        this.listener = listener;
    }

    public PushListener getListener() {
        return this.listener;
    }



    /**
     * Runs asynchronously and iterates the set on the worker thread, so the set must not change
     * until that loop finishes. Null tags are skipped, and onTagFailed is called only when
     * subscribing throws.
     */
    public void setPushTags(final Set<String> tags) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String tag : tags) {
                    if (null != tag) {
                        try {
                            if (tagPattern.matcher(tag).matches()) {
                                Log.i("ContentValues", "set push tag : " + (null != client));
                                if (null != client) {
                                    client.subscribeTopic(tag);
                                }
                                Log.i("ContentValues", "set push tag : " + tag);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("ContentValues", "set push tag error : " + e.getMessage());
                            if (listener != null) {
                                listener.onTagFailed(tag);
                            }
                        }

                    }
                }
            }
        }).start();
    }

    /**
     * Works like setPushTags but unsubscribes, and reports no failure to the listener.
     */
    public void removePushTags(final Set<String> tags) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String tag : tags) {
                    if (null != tag) {
                        try {
                            if (tagPattern.matcher(tag).matches()) {
                                if (null != client) {
                                    client.unsubscribeTopic(tag);
                                }
                                Log.i("ContentValues", "remove push tag : " + tag);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }).start();
    }

    /**
     * Returns "" when there is no client; FcmNotificationClient also returns "" when no token is
     * available.
     */
    public String getToken() {
        if (client != null) {
            return client.getToken2();
        }
        return "";
    }

    /**
     * The client deletes on its own thread, so the old token can still be readable right after
     * this returns.
     */
    public void deleteToken() {
        if (client != null) {
            client.deleteToken();
        }
    }
}
