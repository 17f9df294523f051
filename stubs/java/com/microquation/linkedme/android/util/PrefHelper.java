/*
 * Plain stand-in for the LinkedME SDK core: the SDK's stored state (kept in memory).
 */
package com.microquation.linkedme.android.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PrefHelper {

    private static final PrefHelper INSTANCE = new PrefHelper();

    private final Map<String, String> values = new HashMap<>();
    private boolean closeEnabled;
    private boolean installed;

    public static PrefHelper getInstance(Context context) {
        return INSTANCE;
    }

    private synchronized String get(String key) {
        String v = values.get(key);
        return v == null ? "" : v;
    }

    private synchronized void set(String key, String value) {
        values.put(key, value);
    }

    public String getImei() { return get("imei"); }
    public void setImei(String v) { set("imei", v); }
    public void setImsi(String v) { set("imsi", v); }
    public void setMac(String v) { set("mac", v); }
    public int getIsReferrable() { return installed ? 0 : 1; }
    public String getExternalIntentUri() { return get("external_intent_uri"); }
    public void setLink(String v) { set("link", v); }
    public void setLastActivity(String v) { set("last_activity", v); }
    public void setLinkAddress(String v) { set("link_address", v); }
    public void setTestAppParams(String v) { set("test_app_params", v); }
    public void setExtraData(String v) { set("extra_data", v); }
    public void setCloseEnabled(boolean v) { closeEnabled = v; }
    public void setIdentity(String v) { set("identity", v); }
    public String getIdentityId() { return get("identity"); }
    public String getInstallParams() { return get("install_params"); }
    public void setInstallParams(String v) { set("install_params", v); }
    public void setSessionParams(String v) { set("session_params", v); }
    public String getDfId() { return get("df_id"); }
    public void markInstalled() { installed = true; }
    public void commitState() { }
}
