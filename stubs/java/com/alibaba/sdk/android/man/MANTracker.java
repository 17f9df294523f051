/*
 * Plain stand-in for Alibaba Mobile Analytics: sends a built hit.
 */
package com.alibaba.sdk.android.man;

import java.util.Map;

public class MANTracker {
    public void send(Map<String, String> hit) {
        // Recorded locally, not uploaded.
        MANService.record(hit);
    }
}
