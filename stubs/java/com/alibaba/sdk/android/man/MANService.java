/*
 * Plain stand-in for Alibaba Mobile Analytics: the service and what it was sent.
 */
package com.alibaba.sdk.android.man;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MANService {

    private static final List<Map<String, String>> sent = new ArrayList<>();

    private final MANAnalytics analytics = new MANAnalytics();
    private final MANPageHitHelper pageHitHelper = new MANPageHitHelper();

    public MANAnalytics getMANAnalytics() {
        return analytics;
    }

    public MANPageHitHelper getMANPageHitHelper() {
        return pageHitHelper;
    }

    /**
     * Here hits only go to a list and the log; the SDK uploads them.
     */
    static void record(Map<String, String> hit) {
        synchronized (sent) {
            sent.add(hit);
        }
        Log.d("MAN", String.valueOf(hit));
    }

    /** The hits sent, oldest first. */
    public static List<Map<String, String>> sent() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }
}
