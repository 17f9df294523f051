/*
 * Plain stand-in for Alibaba Mobile Analytics (com.aliyun.ams:alicloud-android-man), a hosted
 * analytics service: it records the hits it is sent, in memory (MANService.sent()) and in the log.
 */
package com.alibaba.sdk.android.man;

public final class MANServiceProvider {

    private static final MANService SERVICE = new MANService();

    public static MANService getService() {
        return SERVICE;
    }

    private MANServiceProvider() {
    }
}
