/*
 * Splits into setup calls, which configure logging with the application, user id and header data,
 * and event calls, which record key/value events, page stay times, account updates and custom
 * hits.
 */
package com.elnerex.mobile.xyuserbehavior;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * The behaviour log as the app calls it; UserBehaviorManager.get() gives it.
 */
public interface IUserBehavior {

    void init(Application application, UserBehaviorConfig userBehaviorConfig);

    void setUserUniqueID(Context context, String uniqueID);

    /**
     * headInfo here and the map in initParams are raw types, so the compiler does not check their
     * key and value types.
     */
    void setHeadInfo(Context applicationContext, HashMap headInfo);

    void initParams(Application application, Map objectMap);

    void onKVEvent(Context context, String key, Map<String, String> records);

    void onKVEvent(Context context, String key, double value, Bundle bundle);

    void onAliSendPageDate(Context context, String pageName, long duration);

    void onAliyunUpdateUserAccount(Context context, String nick, String userId);

    void onAliyunCustomHitEvent(Context context, String eventId, String pageName, long duration, Map<String, String> args);
}
