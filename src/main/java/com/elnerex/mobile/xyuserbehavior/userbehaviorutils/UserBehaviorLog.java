/*
 * Static facade that sends analytics calls on to a shared list of AbstractUserBehaviorLog
 * implementations. init(Application, UserBehaviorConfig) stores the application and config, wires
 * the BehaviorPlug thread pool and an event-listener holder, and reads SDK keys from manifest
 * metadata. It then builds each SDK wrapper through the private init overloads, using the bitset
 * mInitedFlag so that every wrapper is added at most once. Every public call runs init first,
 * which retries any SDK still pending, and then loops over the list. Some calls narrow the target:
 * a route key picks one wrapper, and the Aliyun calls use only the first AliyunManBehaviorLog.
 */
package com.elnerex.mobile.xyuserbehavior.userbehaviorutils;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selterel.analytics.EventLogRegistry;
import com.selterel.analytics.EventLogger;
import com.selterel.analytics.ProbeService;
import com.selterel.xlog.Logger;
import com.elnerex.mobile.xyuserbehavior.UserBehaviorConfig;
import com.elnerex.mobile.xyuserbehavior.userbehaviorutils.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserBehaviorLog {
    private static final String TAG = "UserBehaviorManager";
    /**
     * Each flag is a distinct bit, from 1 for UMENG up to 1 << 8 = 256 for DATARANGE, so several
     * flags can be OR-ed together in mInitedFlag and tested one by one.
     */
    public static final int INIT_FLAG_UMENG = 1;
    public static final int INIT_FLAG_GA = 1 << 1;
    public static final int INIT_FLAG_ZHUGE = 1 << 2;
    public static final int INIT_FLAG_FLURRY = 1 << 3;
    public static final int INIT_FLAG_ALISDK = 1 << 4;
    public static final int INIT_FLAG_FIREBASE = 1 << 5;
    public static final int INIT_FLAG_FACEBOOK = 1 << 6;
    public static final int INIT_FLAG_APPSFLYER = 1 << 7;
    public static final int INIT_FLAG_DATARANGE = 1 << 8;

    /**
     * Map key naming the single log implementation (by simple class name) an event is routed to.
     */
    public static final String KEY_UBA_ROUTE = "#XY_UBA_Behavior_Route";

    private static final String FLURRY_KEY = "FLURRY_API_KEY";

    /**
     * DATARANGE is not in this mask, so the full-mask shortcut in init never waits on it. The init
     * code only ever sets FIREBASE, FACEBOOK, APPSFLYER and ALISDK among the mask bits. The
     * shortcut therefore fires only after UMENG, GA, ZHUGE and FLURRY have also been set through
     * configDisabledSDK.
     */
    private static final int INIT_FLAG_MASK = INIT_FLAG_UMENG | INIT_FLAG_GA | INIT_FLAG_ZHUGE | INIT_FLAG_FLURRY | INIT_FLAG_ALISDK
            | INIT_FLAG_FIREBASE
            | INIT_FLAG_FACEBOOK | INIT_FLAG_APPSFLYER;


    private static UserBehaviorConfig mUserBehaviorConfig;

    /**
     * Copy-on-write list, so the loops below iterate over a snapshot and are not disturbed when
     * init or addCustomUserBehaviorLogImp adds a wrapper at the same time. Entries are never
     * removed.
     */
    private static final List<AbstractUserBehaviorLog> mUserBehaviorLogList = new CopyOnWriteArrayList<AbstractUserBehaviorLog>();

    /**
     * A set bit means that SDK's wrapper was built or the SDK was disabled up front, and the init
     * overloads skip it.
     */
    private static int mInitedFlag = 0;

    /**
     * Defensive copy of the key map handed to each SDK wrapper constructor. While it is null, init
     * stops before the SDKs that need it.
     */
    private static Map<String, Object> mInitParam = null;

    /**
     * Set by init(Application, UserBehaviorConfig). The Context overload of init passes this
     * field, not its argument, to the Facebook, AppsFlyer, Aliyun and DataRanger wrappers.
     */
    private static Application application;

    /**
     * Page name from the previous onAliSendPageDate call, used as the referrer of the next one. It
     * starts as an empty string.
     */
    private static String referPage = "";

    private UserBehaviorLog() {
    }

    /**
     * Returns null until init(Application, UserBehaviorConfig) has run.
     */
    static UserBehaviorConfig getUserBehaviorConfig() {
        return mUserBehaviorConfig;
    }

    /**
     * OR-ing the bits in makes init treat those SDKs as already set up, so they are never built.
     * It must therefore be called before the first init to have any effect.
     */
    public static void configDisabledSDK(int sdkFlag) {
        mInitedFlag = mInitedFlag | sdkFlag;
    }

    /**
     * A null map clears the stored parameters. A non-null map is copied, so later changes by the
     * caller are not seen. This overload takes a Context, so the call below resolves to
     * init(Context).
     */
    public static void setInitParam(Context context, Map<String, Object> param) {
        if (param == null) {
            mInitParam = null;
        } else {
            mInitParam = new HashMap<String, Object>(param);
        }
        if (context != null) {
            init(context);
        }
    }

    /**
     * Unlike the two-argument version, a null map leaves the previous parameters in place. The
     * activity argument is not used. Passing an Application makes the call resolve to
     * init(Application), which handles AppsFlyer, Aliyun and DataRanger first.
     */
    public static void setInitParam(Application context, Context activity, Map<String, Object> param) {
        if (param != null) {
            mInitParam = new HashMap<String, Object>(param);
        }
        if (context != null) {
            init(context);
        }
    }

    public static void init(Application application, UserBehaviorConfig config) {
        UserBehaviorLog.application = application;
        mUserBehaviorConfig = config;
        // Cached pool: it reuses idle threads and creates new ones on demand, so work posted by
        // BehaviorPlug does not queue behind a fixed thread count.
        ExecutorService executorService = Executors.newCachedThreadPool();
        BehaviorPlug.getInstance().init(new BehaviorPlug.Listener() {
            @Override
            public void onThreadPoolNeed(Runnable runnable) {
                Logger.d(TAG, "BehaviorPlug.getInstance");
                executorService.execute(runnable);
            }
        });

        // Registers a holder that keeps whatever listener is passed to onEventLog and hands it
        // back from getListener, so other code can fetch the most recent listener.
        EventLogRegistry.setListener(new EventLogger() {
            private Listener mEventListener;

            @Override
            public void onEventLog(Listener mEventListener) {
                this.mEventListener = mEventListener;
            }

            @Override
            public Listener getListener() {
                return mEventListener;
            }
        });
        // Any exception from starting the debug probe on port 9988 is printed and ignored, so the
        // steps below still run.
        try {
            if (config.isDebug()) {
                ProbeService.start(application, 9988);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String datarangLogAppid;
        // Debug and release builds read different metadata keys for the DataRanger app id. A
        // missing key gives null, because null is passed as the default.
        if (config.isDebug()) {
            datarangLogAppid = Utils.getMetaDataValue(application, "daterangers_appid_debug", null);
        } else {
            datarangLogAppid = Utils.getMetaDataValue(application, "daterangers_appid", null);
        }
        final String apps_devkey = Utils.getMetaDataValue(application, "appsflyer_dev_key", null);
        final String apps_sendid = Utils.getMetaDataValue(application, "appsflyer_send_id", null);

        HashMap<String, Object> datarangParam = new HashMap<>();
        datarangParam.put("Appsflyer_Dev_Key", apps_devkey);
        datarangParam.put("Appsflyer_Sender_ID", apps_sendid);
        datarangParam.put("DataRanger_Man_Dev_Key", datarangLogAppid);
        // Passing the application in both positions resolves to the Application overload, so this
        // is the first point where the SDK wrappers are actually built.
        setInitParam(application, application, datarangParam);

        // Runs after setInitParam so the wrappers just added receive the debug flag.
        setDebugMode(application, config.isDebug());
    }

    private static Context getContext() {
        return application;
    }

    /**
     * Synchronized on the class together with init(Context), so two threads cannot add the same
     * SDK twice. Each step returns early if the parameters are missing, leaving that SDK and every
     * later one for a future call.
     */
    private synchronized static void init(Application context) {
        if (!isEnable()) {
            return;
        }
        // Same shortcut as in init(Context): once every mask bit is set, there is nothing left to
        // build.
        if ((mInitedFlag & INIT_FLAG_MASK) == INIT_FLAG_MASK) {
            return;
        }
        // apps dev

        if ((mInitedFlag & INIT_FLAG_APPSFLYER) == 0) {
            if (context == null || mInitParam == null) {
                return;
            }
            try {
                // getSimpleName is never null for a named class. The point is to touch the SDK
                // class, so a missing library throws NoClassDefFoundError into the Throwable
                // handler and the flag stays clear.
                if (AppsFlyerLib.class.getSimpleName() != null) {
                    mUserBehaviorLogList.add(new AppsflyerBehaviorLog(context, mInitParam));
                }
                // The flag is set only after the constructor succeeds. If it throws, the bit stays
                // clear and the next public call tries again.
                mInitedFlag |= INIT_FLAG_APPSFLYER;
            } catch (Throwable e) {
                Log.e(TAG, "appsflyer init exception:" + e);
            }
        }
        // aliyun dev

        if ((mInitedFlag & INIT_FLAG_ALISDK) == 0) {
            if (context == null || mInitParam == null) {
                return;
            }
            try {
                if (AppEventsLogger.class.getSimpleName() != null) {
                    mUserBehaviorLogList.add(new AliyunManBehaviorLog(context, mInitParam));
                }
                mInitedFlag |= INIT_FLAG_ALISDK;
            } catch (Throwable e) {
                Log.e(TAG, "aliyun init exception:" + e);
            }
        }
        // data range dev

        if ((mInitedFlag & INIT_FLAG_DATARANGE) == 0) {
            if (context == null || mInitParam == null) {
                return;
            }
            try {
                if (DataRangerBehaviorLog.class.getSimpleName() != null) {
                    mUserBehaviorLogList.add(new DataRangerBehaviorLog(context, mInitParam));
                }
                mInitedFlag |= INIT_FLAG_DATARANGE;
            } catch (Throwable e) {
                Log.e(TAG, "datarangers init exception:" + e);
            }
        }
        // Hands over to the Context overload for Firebase and Facebook. Because the three SDKs
        // above now have their bits set, that overload skips them.
        init(context.getApplicationContext());
    }

    /**
     * Order of steps: Firebase, Facebook, AppsFlyer, Aliyun, DataRanger. When called from
     * init(Application), Firebase and Facebook are therefore appended after the other three.
     */
    private synchronized static void init(Context context) {
        if (context == null) {
            return;
        }
        if (!isEnable()) {
            return;
        }
        if ((mInitedFlag & INIT_FLAG_MASK) == INIT_FLAG_MASK) {
            return;
        }

        //google firebase
        if ((mInitedFlag & INIT_FLAG_FIREBASE) == 0) {
            try {
                if (FirebaseAnalytics.class.getSimpleName() != null) {
                    mUserBehaviorLogList.add(new FirebaseBehaviorLog());
                }
            } catch (Throwable e) {

            }
            // Unlike the other SDKs, this bit is set even when building the Firebase wrapper
            // fails, so Firebase is tried only once.
            mInitedFlag |= INIT_FLAG_FIREBASE;
        }
        //facebook dev

        if ((mInitedFlag & INIT_FLAG_FACEBOOK) == 0) {
            // A null mInitParam stops here with Facebook and everything after it still pending.
            if (context == null || mInitParam == null) {
                return;
            }
            try {
                if (AppEventsLogger.class.getSimpleName() != null) {
                    mUserBehaviorLogList.add(new FacebookBehaviorLog(getContext(), mInitParam));
                }
                mInitedFlag |= INIT_FLAG_FACEBOOK;
            } catch (Throwable e) {
                Log.e(TAG, "facebook init exception:" + e.getLocalizedMessage());
            }
        }
        // apps dev

        if ((mInitedFlag & INIT_FLAG_APPSFLYER) == 0) {
            if (context == null || mInitParam == null) {
                return;
            }
            try {
                if (AppsFlyerLib.class.getSimpleName() != null) {
                    mUserBehaviorLogList.add(new AppsflyerBehaviorLog(application, mInitParam));
                }
                mInitedFlag |= INIT_FLAG_APPSFLYER;
            } catch (Throwable e) {
                Log.e(TAG, "appsflyer init exception:" + e);
            }
        }
        // aliyun dev

        if ((mInitedFlag & INIT_FLAG_ALISDK) == 0) {
            if (context == null || mInitParam == null) {
                return;
            }
            try {
                if (AppEventsLogger.class.getSimpleName() != null) {
                    mUserBehaviorLogList.add(new AliyunManBehaviorLog(application, mInitParam));
                }
                mInitedFlag |= INIT_FLAG_ALISDK;
            } catch (Throwable e) {
                Log.e(TAG, "aliyun init exception:" + e);
            }
        }
        // data range dev

        if ((mInitedFlag & INIT_FLAG_DATARANGE) == 0) {
            if (context == null || mInitParam == null) {
                return;
            }
            try {
                if (DataRangerBehaviorLog.class.getSimpleName() != null) {
                    mUserBehaviorLogList.add(new DataRangerBehaviorLog(application, mInitParam));
                }
                mInitedFlag |= INIT_FLAG_DATARANGE;
            } catch (Throwable e) {
                Log.e(TAG, "datarangers init exception:" + e);
            }
        }
    }

    /**
     * The flag goes only to wrappers already in the list. A wrapper added later does not get it.
     */
    public static void setDebugMode(Context context, boolean debugMode) {
        init(context);
        for (AbstractUserBehaviorLog imp : mUserBehaviorLogList) {
            imp.setDebugMode(debugMode);
        }
    }


    /**
     * The custom wrapper is appended after the built-in ones, so it receives each call last. Its
     * result also wins in getRecordStack and getConfigParam.
     */
    public static void addCustomUserBehaviorLogImp(Context context, AbstractUserBehaviorLog UserBehaviorLogImp) {
        init(context);
        if (mUserBehaviorLogList != null) {
            mUserBehaviorLogList.add(UserBehaviorLogImp);
        }
    }

    public static void identify(Context context, String accountId, HashMap<String, Object> basicParam) {
        init(context);
        for (AbstractUserBehaviorLog imp : mUserBehaviorLogList) {
            imp.identify(context, accountId, basicParam);
        }
    }

    public static void setCrashLogReport(Context context, boolean enableCatchException) {
        init(context);
        for (AbstractUserBehaviorLog imp : mUserBehaviorLogList) {
            imp.setCrashLogReport(enableCatchException);
        }
    }

    public static void setReportPolicy(Context context, int postPolicy) {
        init(context);
        for (AbstractUserBehaviorLog imp : mUserBehaviorLogList) {
            imp.setReportPolicy(context, postPolicy);
        }
    }

    public synchronized static void clearStack(Context context) {
        init(context);
        for (AbstractUserBehaviorLog imp : mUserBehaviorLogList) {
            imp.clearStack(context);
        }
    }

    // 获取存储的事件列表
    public synchronized static String getRecordStack(Context context,
                                                     String recordKey) {
        // Every wrapper is asked in turn and each answer overwrites the one before. The method
        // returns the answer of the last wrapper in the list, or null if the list is empty.
        init(context);
        String result = null;
        for (AbstractUserBehaviorLog imp : mUserBehaviorLogList) {
            result = imp.getRecordStack(context, recordKey);
        }
        return result;
    }

    public static void onResume(Context context) {
        init(context);
        for (AbstractUserBehaviorLog imp : mUserBehaviorLogList) {
            imp.onResume(context);
        }
    }

    public static void onPause(Context context) {
        init(context);
        for (AbstractUserBehaviorLog imp : mUserBehaviorLogList) {
            imp.onPause(context);
        }
    }

    public static void onError(Context context) {
        init(context);
        for (AbstractUserBehaviorLog imp : mUserBehaviorLogList) {
            imp.onError(context);
        }
    }

    public static void reportErrorNew(Context context, String errorContext) {
        init(context);
        for (AbstractUserBehaviorLog imp : mUserBehaviorLogList) {
            imp.reportErrorNew(context, errorContext);
        }
    }

    public static void onEvent(Context context, String eventId) {
        init(context);
        for (AbstractUserBehaviorLog imp : mUserBehaviorLogList) {
            imp.onEvent(context, eventId);
        }
    }

    public static void onEventBegin(Context context, String eventId) {
        init(context);
        for (AbstractUserBehaviorLog imp : mUserBehaviorLogList) {
            imp.onEventBegin(context, eventId);
        }
    }

    public static void onEventEnd(Context context, String eventId) {
        init(context);
        for (AbstractUserBehaviorLog imp : mUserBehaviorLogList) {
            imp.onEventEnd(context, eventId);
        }
    }

    public static void onEvent(Context context, String eventId, String label) {
        init(context);
        for (AbstractUserBehaviorLog imp : mUserBehaviorLogList) {
            imp.onEvent(context, eventId, label);
        }
    }

    public static void onEventBegin(Context context, String eventId,
                                    String label) {
        init(context);
        for (AbstractUserBehaviorLog imp : mUserBehaviorLogList) {
            imp.onEventBegin(context, eventId, label);
        }
    }

    public static void onEventEnd(Context context, String eventId, String label) {
        init(context);
        for (AbstractUserBehaviorLog imp : mUserBehaviorLogList) {
            imp.onEventEnd(context, eventId, label);
        }
    }

    public static void onKVEvent(Context context, String eventId,
                                 Map<String, String> keyValues) {
        // The event and its map are logged at error level on every call, before init runs.
        Logger.e(TAG, "onKVEvent >>>> eventID= " + eventId + " , map= " + keyValues);
        init(context);

        // Removing the route key changes the caller's map, and a null map throws here. A route
        // such as "FirebaseBehaviorLog" is compared with each wrapper's simple class name, so only
        // FirebaseBehaviorLog gets the event. With no route key, every wrapper gets it.
        final String routePage = keyValues.remove(KEY_UBA_ROUTE);
        for (AbstractUserBehaviorLog imp : mUserBehaviorLogList) {
            if (routePage == null || routePage.equals(imp.getClass().getSimpleName())) {
                imp.onKVEvent(context, eventId, keyValues);
            }
        }
    }


    public static void onKVEvent(Context context, String eventId,
                                 double eventValue, Bundle keyValues) {
        init(context);
        for (AbstractUserBehaviorLog imp : mUserBehaviorLogList) {
            imp.onKVEvent(context, eventId, eventValue, keyValues);
        }
    }


    public static void onKVObject(Context context, String eventId,
                                  HashMap<String, Object> volume) {
        init(context);
        // The route entry is always removed, but it is used only when it is a String. A non-String
        // value is dropped and the event goes to all wrappers.
        final Object route = volume.remove(KEY_UBA_ROUTE);
        String routePage = null;
        if (route != null && route instanceof String){
            routePage = String.valueOf(route);
        }

        for (AbstractUserBehaviorLog imp : mUserBehaviorLogList) {
            if (routePage == null || routePage.equals(imp.getClass().getSimpleName())) {
                imp.onKVObject(context, eventId, volume);
            }
        }
    }

    public static void onKVEventBegin(Context context, String eventId,
                                      HashMap<String, String> keyValues, String primaryKey) {
        init(context);
        for (AbstractUserBehaviorLog imp : mUserBehaviorLogList) {
            imp.onKVEventBegin(context, eventId, keyValues, primaryKey);
        }
    }

    public static void onKVEventEnd(Context context, String eventId,
                                    String primaryKey) {
        init(context);
        for (AbstractUserBehaviorLog imp : mUserBehaviorLogList) {
            imp.onKVEventEnd(context, eventId, primaryKey);
        }
    }

    public static void updateOnlineConfig(Context context) {
        init(context);
        for (AbstractUserBehaviorLog imp : mUserBehaviorLogList) {
            imp.updateOnlineConfig(context);
        }
    }

    public static String getConfigParam(Context context, String key) {
        init(context);
        // As in getRecordStack, the value returned is whatever the last wrapper in the list
        // produced, or null when the list is empty.
        String value = null;
        for (AbstractUserBehaviorLog imp : mUserBehaviorLogList) {
            value = imp.getConfigParam(context, key);
        }
        return value;
    }

    /**
     * Intentionally does nothing and never triggers init.
     */
    @Deprecated
    public static void reportError(Context arg0, String arg1) {
    }

    public static void onKillProcess(Context context) {
        init(context);
        for (AbstractUserBehaviorLog imp : mUserBehaviorLogList) {
            imp.onKillProcess(context);
        }
    }

    public static void setSampleRate(Context context, double sampleRate) {
        init(context);
        for (AbstractUserBehaviorLog imp : mUserBehaviorLogList) {
            imp.setSampleRate(context, sampleRate);
        }
    }

    /**
     * Trace: calling with "A" and then "B" sends "A" with referrer "", then "B" with referrer "A".
     * referPage is updated even when no Aliyun wrapper exists. It is not synchronized, so calls
     * from several threads can interleave.
     */
    public static void onAliSendPageDate(Context context, String pageName, long pageDuration) {
        onAliSendPageDate(context, pageName, referPage, pageDuration);
        referPage = pageName;
    }

    private static void onAliSendPageDate(Context context, String pageName, String pageRef, long pageDuration) {
        init(context);
        for (AbstractUserBehaviorLog imp : mUserBehaviorLogList) {
            // Only the first AliyunManBehaviorLog in the list receives the page data. The break
            // skips any later instance.
            if (imp instanceof AliyunManBehaviorLog) {
                imp.onSend(pageDuration, pageName, pageRef);
                break;
            }
        }
    }


    /**
     * Like the other Aliyun helpers below, this reaches only the first AliyunManBehaviorLog, and
     * nothing happens when none was built.
     */
    public static void onAliyunUserRegister(Context context, String nick) {
        init(context);
        for (AbstractUserBehaviorLog imp : mUserBehaviorLogList) {
            if (imp instanceof AliyunManBehaviorLog) {
                imp.onAliyunUserRegister(nick);
                break;
            }
        }
    }

    public static void onAliyunUpdateUserAccount(Context context, String openId, String nick) {
        init(context);
        for (AbstractUserBehaviorLog imp : mUserBehaviorLogList) {
            if (imp instanceof AliyunManBehaviorLog) {
                imp.onAliyunUpdateUserAccount(openId, nick);
                break;
            }
        }
    }

    public static void onAliyunUpdatePageProperties(Context context, Map<String, String> props) {
        init(context);
        for (AbstractUserBehaviorLog imp : mUserBehaviorLogList) {
            if (imp instanceof AliyunManBehaviorLog) {
                imp.onAliyunUpdatePageProperties(props);
                break;
            }
        }
    }

    public static void onAliyunCustomHitEvent(Context context, String eventLabel, String actionName, long duration, Map<String, String> extProps) {
        init(context);
        for (AbstractUserBehaviorLog imp : mUserBehaviorLogList) {
            if (imp instanceof AliyunManBehaviorLog) {
                imp.onAliyunCustomHitEvent(eventLabel, actionName, duration, extProps);
                break;
            }
        }
    }

    /**
     * The header map is ignored. The only effect of this call is to run init.
     */
    public static void setHeadInfo(Context context, HashMap param) {
        init(context);
    }

    /**
     * The unique ID is ignored. The only effect of this call is to run init.
     */
    public static void setUserUniqueID(Context context, String uniqueID) {
        init(context);
    }

    /**
     * Always returns true, so the enable checks in both init overloads never stop initialization.
     */
    private static boolean isEnable() {
        return true;
    }
}
