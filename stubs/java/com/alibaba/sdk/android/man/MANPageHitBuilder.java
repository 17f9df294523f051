/*
 * Plain stand-in for Alibaba Mobile Analytics: builds a page view hit.
 */
package com.alibaba.sdk.android.man;

import java.util.HashMap;
import java.util.Map;

public class MANPageHitBuilder {

    private final Map<String, String> hit = new HashMap<>();

    public MANPageHitBuilder(String page) {
        hit.put("page", page);
    }

    public MANPageHitBuilder setReferPage(String referPage) {
        hit.put("referPage", referPage);
        return this;
    }

    public MANPageHitBuilder setDurationOnPage(long duration) {
        hit.put("duration", String.valueOf(duration));
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<>(hit);
    }
}
