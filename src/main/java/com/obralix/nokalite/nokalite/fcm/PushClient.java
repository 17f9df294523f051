/*
 * Contract for a push provider: initialization, topic subscription, and token retrieval or
 * deletion.
 */
package com.obralix.nokalite.nokalite.fcm;

import android.content.Context;

public interface PushClient {
    void init(Context context);

    void subscribeTopic(String tag);

    void unsubscribeTopic(String tag);

    String getToken2();

    void deleteToken();
}
