/*
 * Singleton front for event logging. onKVEvent forwards an event to UserBehaviorManager.
 * updateUserProperties reads the saved login from UserInfoStore and hands the user's id and
 * nickname to the same manager.
 */
package com.obralix.nokalite.common.analytics;

import android.content.Context;

import com.elnerex.mobile.xyuserbehavior.UserBehaviorManager;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.UserInfoStore;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's event log: one event name with its key/value properties, handed to the behaviour log
 * (UserBehaviorManager), which sends it to every analytics service its config enables.
 */
public class AnalyticsManager {

    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    /** Properties may be null for an event without any. */
    public void onKVEvent(Context context, String eventName, Map<String, String> properties) {
        // A fresh empty map replaces null, so the manager never receives a null property map.
        UserBehaviorManager.get().onKVEvent(context, eventName,
                properties == null ? new HashMap<String, String>() : properties);
    }

    /**
     * Sends the logged-in user's properties again (after a purchase changed them).
     */
    public void updateUserProperties(Context context) {
        RegisterBean registerBean = UserInfoStore.loadRegisterBean(context);
        // With no saved login, or a login without a user, nothing is sent.
        if (registerBean == null || registerBean.userInfo == null) {
            return;
        }
        String userId = String.valueOf(registerBean.userInfo.userId);
        // The unique id is set before the account update, so both calls carry the same id string.
        UserBehaviorManager.get().setUserUniqueID(context, userId);
        UserBehaviorManager.get().onAliyunUpdateUserAccount(context, registerBean.userInfo.nickname, userId);
    }
}
