/*
 * Plain stand-in for Alibaba Mobile Analytics: its tracker and user calls.
 */
package com.alibaba.sdk.android.man;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MANAnalytics {

    private final MANTracker tracker = new MANTracker();

    /**
     * Empty here, while the SDK starts its reporting in init; hits still reach MANService.sent().
     */
    public void init(Application application, Context context) {
    }

    public void turnOnDebug() {
    }

    public MANTracker getDefaultTracker() {
        return tracker;
    }

    public void userRegister(String userNick) {
        Map<String, String> hit = new HashMap<>();
        hit.put("event", "userRegister");
        hit.put("nick", userNick);
        MANService.record(hit);
    }

    public void updateUserAccount(String userNick, String userId) {
        Map<String, String> hit = new HashMap<>();
        hit.put("event", "updateUserAccount");
        hit.put("nick", userNick);
        hit.put("userId", userId);
        MANService.record(hit);
    }
}
