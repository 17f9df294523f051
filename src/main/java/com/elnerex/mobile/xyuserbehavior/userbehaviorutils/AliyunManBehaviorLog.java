/*
 * Sends key-value events, page views, user registration, account updates, page properties and
 * custom hits to the MAN analytics service. For key-value events it can hold some back until a
 * later event releases them. onKVEvent asks the DynamicConfigProvider in UserBehaviorLog's config
 * whether to drop an event, queue it in cacheEventList, or send it. Before a send, it flushes the
 * queue in insertion order under the object's lock. Every send goes through MAN's default tracker.
 */
package com.elnerex.mobile.xyuserbehavior.userbehaviorutils;

import android.app.Application;
import android.content.Context;
import android.util.Pair;

import com.alibaba.sdk.android.man.MANHitBuilders;
import com.alibaba.sdk.android.man.MANPageHitBuilder;
import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.selterel.xlog.Logger;
import com.elnerex.mobile.xyuserbehavior.UserBehaviorConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AliyunManBehaviorLog extends BaseBehaviorLog {
    private static final String TAG = "AliyunManBehaviorLog";

    /**
     * 是否为调试模式 ，默认为 false
     */
    private boolean debuggable = false;

    /**
     * 当 did 为 null 时，是否开启缓存模式 ，默认为 false
     */
    private boolean openCacheWhenNoDid = false;

    /**
     * 用户的唯一标识
     */
    private String did = null;

    /**
     * 缓存的事件列表
     */
    private List<Pair<String, Map<String, String>>> cacheEventList;

    /**
     * params must not be null, and a non-String value under either key makes the cast throw
     * ClassCastException.
     */
    public AliyunManBehaviorLog(Application application, Map<String, Object> params) {
        String aliDevKey = (String) params.get("Aliyun_Man_Dev_Key");
        String aliDevSecret = (String) params.get("Aliyun_Man_Dev_Secret");

        // The only constructor sets this to true, so onKVEvent always goes on to the provider
        // check.
        openCacheWhenNoDid = true;
        MANServiceProvider.getService().getMANAnalytics().init(application, application.getApplicationContext());
    }

    @Override
    public void setDebugMode(boolean debuggable) {
        super.setDebugMode(debuggable);
        this.debuggable = debuggable;
        MANService manService = MANServiceProvider.getService();
        // Only true triggers a MAN call. Passing false makes no call to MAN.
        if (debuggable) {
            manService.getMANAnalytics().turnOnDebug();
        }
    }

    @Override
    public void onKVEvent(Context context, String eventID, Map<String, String> keyValueMap) {
        super.onKVEvent(context, eventID, keyValueMap);

        if (!openCacheWhenNoDid) {
            doRecordKVEvent(eventID, keyValueMap);
            return;
        }

        boolean shouldCache = false;
        // Without a config or provider, shouldCache stays false, and the event is sent at once
        // after anything already queued.
        if (UserBehaviorLog.getUserBehaviorConfig() != null && UserBehaviorLog.getUserBehaviorConfig().getProvider() != null) {

            // An intercepted event returns here, so it is neither queued nor sent, and it does not
            // flush the queue.
            if (UserBehaviorLog.getUserBehaviorConfig().getProvider().isIntercept(eventID)) {
                return;
            }
            shouldCache = UserBehaviorLog.getUserBehaviorConfig().getProvider().isCache(eventID);
        }

        // 按配置缓存数据
        if (shouldCache) {
            // Locking on this object keeps the adds here and the flush below from interleaving
            // when events arrive on several threads.
            synchronized (this) {
                if (cacheEventList == null) {
                    cacheEventList = new ArrayList<>(20);
                }
                // The Pair holds the caller's map itself, so later changes the caller makes to it
                // show up when the queued event is finally sent.
                cacheEventList.add(new Pair<String, Map<String, String>>(eventID, keyValueMap));
            }
        } else {
            // 先发送之前缓存的数据
            synchronized (this) {
                // Example: with A and B queued and a non-cached event C arriving, A and then B are
                // sent, the list is cleared, and C is sent after the lock is released.
                if ((cacheEventList != null) && !cacheEventList.isEmpty()) {

                    int length = cacheEventList.size();
                    for (int i = 0; i < length; i++) {
                        Pair<String, Map<String, String>> item = cacheEventList.get(i);
                        doRecordKVEvent(item.first, item.second);
                    }

                    // The list is cleared rather than set to null, so the same ArrayList is reused
                    // by the next cached event.
                    cacheEventList.clear();
                }
            }

            // 直接记录
            doRecordKVEvent(eventID, keyValueMap);
        }
    }

    /**
     * The first argument becomes the MAN custom event label, and every map entry becomes a
     * property. A null map fails in the loop, before the try, which catches only build and send
     * failures.
     */
    private void doRecordKVEvent(String pageName, Map<String, String> keyValueMap) {
        MANHitBuilders.MANCustomHitBuilder builder = new MANHitBuilders.MANCustomHitBuilder(pageName);
        for (String key : keyValueMap.keySet()) {
            builder.setProperty(key, keyValueMap.get(key));
        }
        MANService manService = MANServiceProvider.getService();
        try {
            manService.getMANAnalytics().getDefaultTracker().send(builder.build());
            Logger.e("onKVEvent ", "AliyunManBehaviorLog eventID= " + pageName);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("onKVEvent ", "AliyunManBehaviorLog ERROR!! eventID= " + pageName);
        }
    }

    @Override
    public void setPageName(Context context, String message) {
        super.setPageName(context, message);
    }

    @Override
    public void onSend(long duration, String page, String arg1) {
        super.onSend(duration, page, arg1);
        // arg1 becomes the referring page and duration becomes the time spent on the page.
        MANPageHitBuilder pageHitBuilder = new MANPageHitBuilder(page);
        pageHitBuilder.setReferPage(arg1);
        pageHitBuilder.setDurationOnPage(duration);
        MANService manService = MANServiceProvider.getService();
        manService.getMANAnalytics().getDefaultTracker().send(pageHitBuilder.build());
        Logger.e(TAG, "pageName : " + page + " ===== duration:" + duration);
    }

    @Override
    public void onAliyunUserRegister(String userNick){
        super.onAliyunUserRegister(userNick);
        MANService manService = MANServiceProvider.getService();
        manService.getMANAnalytics().userRegister(userNick);
        Logger.e(TAG, "onAliyunUserRegister  userNick:" + userNick);
    }

    @Override
    public void onAliyunUpdateUserAccount(String userId, String userNick){
        super.onAliyunUpdateUserAccount(userId,userNick);
        // did takes the second argument, the nickname.
        did = userNick;
        MANService manService = MANServiceProvider.getService();

        manService.getMANAnalytics().updateUserAccount(userId, userNick);
        Logger.e(TAG, "onAliyunUpdateUserAccount  userNick:" + userId + " ===== userId:" + userNick);
    }

    @Override
    public void onAliyunUpdatePageProperties(Map<String, String> properties){
        super.onAliyunUpdatePageProperties(properties);
        MANService mService = MANServiceProvider.getService();
        mService.getMANPageHitHelper().updatePageProperties(properties);

    }

    /**
     * The event label, page and duration go on the builder before the properties. Unlike
     * doRecordKVEvent, this send has no try block, so an exception from MAN reaches the caller.
     */
    @Override
    public void onAliyunCustomHitEvent(String eventID, String page, Long duration, Map<String, String> properties){
        super.onAliyunCustomHitEvent(eventID, page, duration, properties);
        MANHitBuilders.MANCustomHitBuilder customHitBuilder = new MANHitBuilders.MANCustomHitBuilder(eventID);
        customHitBuilder.setDurationOnEvent(duration);
        customHitBuilder.setEventPage(page);
        for (String key : properties.keySet()) {
            customHitBuilder.setProperty(key, properties.get(key));
        }
        MANService mService = MANServiceProvider.getService();
        mService.getMANAnalytics().getDefaultTracker().send(customHitBuilder.build());

    }


}
