/*
 * Stand-in for RongCloud push (not served): takes the push channel's token and the IM pushes it
 * brings; there is no push service here, so both are only logged.
 */
package io.rong.push;

import android.content.Context;

import io.rong.push.common.RLog;

/**
 * The token goes nowhere; RongCloud's manager registers it for push.
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void onReceiveToken(Context context, PushType type, String token) {
        RLog.d("PushManager", type + " token " + token);
    }

    public void onPushRawData(Context context, PushType type, String data) {
        RLog.d("PushManager", type + " push " + data);
    }
}
