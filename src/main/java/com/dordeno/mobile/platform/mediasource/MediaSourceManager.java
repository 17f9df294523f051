/*
 * Public static facade over the MediaSourceImpl singleton. Init and tracking calls are forwarded
 * to it, readiness queries read the initialized flags of the Facebook, LinkedME and Firebase
 * sources, and the two handle methods pass an intent or an activity to the LinkedME and Firebase
 * sources. The ready flags only show that init ran, not that link data arrived.
 */
package com.dordeno.mobile.platform.mediasource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MediaSourceManager {
    public static final String TAG = "XYMediaSource";

    public static void init(Context context, boolean supportFacebookLogger, MediaSourceListener listener) {
        Log.d(TAG, TAG + " init");
        MediaSourceImpl.getInstance().init(context, supportFacebookLogger, listener);
    }

    /**
     * @deprecated 将 community 替换成 supportFacebookLogger
     */
    @Deprecated
    public static void init(Context context, String community, MediaSourceListener listener) {
        Log.d(TAG, TAG + " init");
        // The deprecated overload passes false for Facebook logger support and forwards the
        // community string as an extra argument.
        MediaSourceImpl.getInstance().init(context, false, listener, community);
    }
    public static void startTracking() {
        MediaSourceImpl.getInstance().startTracking();
    }

    public static void stopTracking() {
        MediaSourceImpl.getInstance().stopTracking();
    }

    /**
     * facebook初始化状态
     */
    public static boolean isFacebookReady() {
        return FacebookSource.initialized;
    }


    /**
     * linkedMe初始化状态
     */
    public static boolean isLinkedMeReady() {
        return LinkedMeSource.initialized;
    }


    /**
     * firebase初始化状态
     */
    public static boolean isFirebaseReady() {
        return FirebaseSource.initialized;
    }


    /**
     * Linkedme deepLink 处理，在注册的Activity中调用
     */
    public static void handleLinkedMeIntent(Intent intent) {
        LinkedMeSource.handleIntent(intent);
    }

    /**
     * Firebase deepLink 处理，在注册的Activity中调用
     */
    public static void handleFirebaseIntent(Activity activity) {
        FirebaseSource.handleIntent(activity);
    }
}
