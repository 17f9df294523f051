/*
 * Plain stand-in for Alibaba Mobile Analytics: properties of the current page.
 */
package com.alibaba.sdk.android.man;

import java.util.HashMap;
import java.util.Map;

public class MANPageHitHelper {
    public void updatePageProperties(Map<String, String> properties) {
        Map<String, String> hit = new HashMap<>(properties);
        hit.put("event", "updatePageProperties");
        MANService.record(hit);
    }
}
