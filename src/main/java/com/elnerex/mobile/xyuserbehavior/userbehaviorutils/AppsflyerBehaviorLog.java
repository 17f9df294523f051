/*
 * Forwards key-value events to AppsFlyer. The constructor requires both a dev key and a sender ID,
 * turns off IMEI and Android ID collection, enables uninstall tracking with the sender ID, and
 * starts tracking. Only after all that does it set mbInitialed, which onKVEvent checks before
 * converting and sending each event.
 */
package com.elnerex.mobile.xyuserbehavior.userbehaviorutils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.selterel.xlog.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AppsflyerBehaviorLog extends BaseBehaviorLog {
    private static final String TAG = "AppsflyerBehaviorLog";
    private boolean mbInitialed = false;

    public AppsflyerBehaviorLog(Application application, Map<String, Object> params) {
        String appflyerKey = (String) params.get("Appsflyer_Dev_Key");
        // TextUtils.isEmpty treats null and "" alike. Either one stops construction with a
        // RuntimeException before any AppsFlyer call.
        if (TextUtils.isEmpty(appflyerKey)) {
            throw new RuntimeException("没有设置 AppsFlyer 的 develop key");
        }

        String appflyerSenderID = (String) params.get("Appsflyer_Sender_ID");
        if (TextUtils.isEmpty(appflyerSenderID)) {
            throw new RuntimeException("没有设置 AppsFlyer 的 sender ID");
        }
        Logger.d(TAG, "AppsFlyer 的 sender ID:" + appflyerSenderID);

        AppsFlyerLib.getInstance().setCollectIMEI(false);
        AppsFlyerLib.getInstance().setCollectAndroidID(false);
        AppsFlyerLib.getInstance().enableUninstallTracking(appflyerSenderID);
        AppsFlyerLib.getInstance().startTracking(application, appflyerKey);

        mbInitialed = true;
    }

    @Override
    public void onKVEvent(Context context, String key, Map<String, String> records) {
        super.onKVEvent(context, key, records);

        if (!mbInitialed) {
            Logger.e(TAG, "没有初始化 Appsflyer");
            return;
        }

        // The wrapper does not copy records; it only synchronizes access to it. The loop below
        // rebuilds the entries as a Map<String, Object>, the type trackEvent takes. A null records
        // map throws here.
        Map<String, String> copyMap = Collections.synchronizedMap(records);
        Map<String, Object> params = new HashMap<>();

        for (String temp : copyMap.keySet()) {
            params.put(temp, copyMap.get(temp));
        }

        // An exception from trackEvent is logged by its message and not rethrown.
        try {
            AppsFlyerLib.getInstance().trackEvent(context, key, params);
        } catch (Exception exception) {
            Logger.e(TAG, exception.getLocalizedMessage());
        }
    }

}
