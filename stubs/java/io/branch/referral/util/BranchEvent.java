/*
 * Plain stand-in for Branch (io.branch.sdk.android:library), a hosted attribution service: it
 * records the events it is sent, in memory (logged()) and in the log.
 */
package io.branch.referral.util;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BranchEvent {

    private static final List<String> logged = new ArrayList<>();

    private final String name;
    private final Map<String, String> customData = new LinkedHashMap<>();

    public BranchEvent(String name) {
        this.name = name;
    }

    public BranchEvent(BRANCH_STANDARD_EVENT event) {
        this(event.name());
    }

    public BranchEvent addCustomDataProperty(String key, String value) {
        customData.put(key, value);
        return this;
    }

    public boolean logEvent(Context context) {
        String event = name + " " + customData;
        synchronized (logged) {
            logged.add(event);
        }
        Log.d("Branch", event);
        // Always true, and nothing leaves the device, unlike the Branch SDK, which sends the event
        // to its service.
        return true;
    }

    /** What it was sent, oldest first ("name {k=v}"). */
    public static List<String> logged() {
        synchronized (logged) {
            return new ArrayList<>(logged);
        }
    }
}
