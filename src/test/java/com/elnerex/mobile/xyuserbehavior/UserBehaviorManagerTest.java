/*
 * Checks how UserBehaviorManager spreads an event over the analytics SDKs. init configures the
 * singleton with a DynamicConfigProvider that decides, per event key, whether MAN holds an event
 * back or drops it; SEND_ALL does neither. Events enter through AnalyticsManager or through
 * UserBehaviorManager directly. Each SDK's logged() or sent() list is then read to see what it
 * received, matched by string form or by the event field.
 */
package com.elnerex.mobile.xyuserbehavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.sdk.android.man.MANService;
import com.appsflyer.AppsFlyerLib;
import com.elnerex.mobile.xyuserbehavior.userbehaviorutils.UserBehaviorLog;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obralix.nokalite.common.analytics.AnalyticsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserBehaviorManagerTest {

    /**
     * Matches on the entry's string form, so an event name contained in a longer one would match
     * too.
     */
    private static boolean sentTo(List<?> log, String event) {
        for (Object entry : log) {
            if (String.valueOf(entry).contains(event)) {
                return true;
            }
        }
        return false;
    }

    /**
     * MAN records each hit as a map, and only its event field is compared, exactly.
     */
    private static boolean sentToMan(String event) {
        for (Map<String, String> hit : MANService.sent()) {
            if (event.equals(hit.get("event"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each test calls this first, so the singleton works with that test's provider.
     */
    private static void init(UserBehaviorConfig.DynamicConfigProvider provider) {
        Application app = RuntimeEnvironment.getApplication();
        UserBehaviorManager.get().init(app, new UserBehaviorConfig().setProvider(provider));
    }

    private static final UserBehaviorConfig.DynamicConfigProvider SEND_ALL = new UserBehaviorConfig.DynamicConfigProvider() {
        @Override
        public boolean isCache(String eventKey) {
            return false;
        }

        @Override
        public boolean isIntercept(String eventKey) {
            return false;
        }
    };

    @Test
    public void eventThroughAnalyticsManagerReachesEveryEnabledLog() {
        init(SEND_ALL);
        Map<String, String> properties = new HashMap<>();
        properties.put("anchor", "900002");
        // One call fans out to all four logs, and the AppsFlyer entry shows the event together
        // with its properties.
        AnalyticsManager.getInstance().onKVEvent(RuntimeEnvironment.getApplication(), "Noka_test_open", properties);
        // the manifest's keys enable AppsFlyer; MAN, Firebase and Facebook need none
        assertTrue(sentTo(AppsFlyerLib.logged(), "Noka_test_open {anchor=900002}"));
        assertTrue(sentToMan("Noka_test_open"));
        assertTrue(sentTo(FirebaseAnalytics.logged(), "Noka_test_open"));
        assertTrue(sentTo(AppEventsLogger.logged(), "Noka_test_open"));

        // an event without properties is sent too
        AnalyticsManager.getInstance().onKVEvent(RuntimeEnvironment.getApplication(), "Noka_test_plain", null);
        assertTrue(sentTo(FirebaseAnalytics.logged(), "Noka_test_plain"));

        // a routed event reaches only the named log
        properties.put(UserBehaviorLog.KEY_UBA_ROUTE, "FirebaseBehaviorLog");
        AnalyticsManager.getInstance().onKVEvent(RuntimeEnvironment.getApplication(), "Noka_test_routed", properties);
        assertTrue(sentTo(FirebaseAnalytics.logged(), "Noka_test_routed"));
        assertFalse(sentTo(AppsFlyerLib.logged(), "Noka_test_routed"));
    }

    @Test
    public void manHoldsEventsTheConfigCachesAndSendsThemFirstLater() {
        // early_ events are held back and secret_ events are dropped.
        init(new UserBehaviorConfig.DynamicConfigProvider() {
            @Override
            public boolean isCache(String eventKey) {
                return eventKey.startsWith("early_");
            }

            @Override
            public boolean isIntercept(String eventKey) {
                return eventKey.startsWith("secret_");
            }
        });
        UserBehaviorManager.get().onKVEvent(RuntimeEnvironment.getApplication(), "early_a", new HashMap<>());
        UserBehaviorManager.get().onKVEvent(RuntimeEnvironment.getApplication(), "secret_b", new HashMap<>());
        // Neither event reaches MAN on its own call.
        assertFalse(sentToMan("early_a"));
        assertFalse(sentToMan("secret_b"));

        UserBehaviorManager.get().onKVEvent(RuntimeEnvironment.getApplication(), "late_c", new HashMap<>());
        List<Map<String, String>> sent = MANService.sent();
        // When late_c goes out, the held early_a is sent just before it, so the two are the last
        // two hits.
        assertEquals("early_a", sent.get(sent.size() - 2).get("event"));
        assertEquals("late_c", sent.get(sent.size() - 1).get("event"));
        // An intercepted event is not sent later either.
        assertFalse(sentToMan("secret_b"));
    }
}
