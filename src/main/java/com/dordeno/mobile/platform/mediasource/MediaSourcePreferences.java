/*
 * Persists the attribution state of this module in one named preference file: one-time flags for
 * the full upload, the vcm deeplink request and the s2s upload, stored referrer strings, the
 * cached uac response and a per-install fingerprint. Flags only ever go from false to true here,
 * and the string getters return "" when nothing is stored.
 */
package com.dordeno.mobile.platform.mediasource;

import android.content.Context;
import android.text.TextUtils;

import com.elnerex.mobile.component.sharedpref.IVivaSharedPref;
import com.elnerex.mobile.component.sharedpref.VivaSharedPref;

import java.util.UUID;

/**
 * 数据本地持久化
 */
class MediaSourcePreferences {
    private static final String FILE_NAME = "xy_media_source";
    private static final String UPLOADED_KEY = "uploaded";
    private static final String VCM_DEEPLINK_KEY = "vcm_deeplink";
    private static final String S2S_UPLOADED_KEY = "s2s_uploaded";
    private static final String FACEBOOK_REF_KEY = "facebook_ref";
    private static final String GOOGLE_REF_KEY = "google_ref";
    private static final String XY_FINGERPRINT_KEY = "xyfingerprint";
    private static final String UAC_RESPONSE_KEY = "uacs2sresponsed";

    /**
     * The single store opened in the constructor; every accessor reads and writes through it.
     */
    private IVivaSharedPref sharedPref;

    MediaSourcePreferences(Context context) {
        sharedPref = VivaSharedPref.newInstance(context, FILE_NAME);
    }

    void markUploaded() {
        sharedPref.setBoolean(UPLOADED_KEY, true);
    }

    boolean isUploaded() {
        return sharedPref.getBoolean(UPLOADED_KEY, false);
    }

    void markVcmDeeplink() {
        sharedPref.setBoolean(VCM_DEEPLINK_KEY, true);
    }

    boolean isVcmDeeplinkDone() {
        return sharedPref.getBoolean(VCM_DEEPLINK_KEY, false);
    }

    void markS2sUploaded() {
        sharedPref.setBoolean(S2S_UPLOADED_KEY, true);
    }

    boolean isS2sUploaded() {
        return sharedPref.getBoolean(S2S_UPLOADED_KEY, false);
    }

    void setFacebookRef(String referrer) {
        sharedPref.setString(FACEBOOK_REF_KEY, referrer);
    }

    String getFacebookRef() {
        return sharedPref.getString(FACEBOOK_REF_KEY, "");
    }

    void setGoogleRef(String referrer) {
        sharedPref.setString(GOOGLE_REF_KEY, referrer);
    }

    String getGoogleRef() {
        return sharedPref.getString(GOOGLE_REF_KEY, "");
    }

    synchronized String getUacResponse() {
        return sharedPref.getString(UAC_RESPONSE_KEY, "");
    }

    /**
     * Empty or null responses are not stored, so getUacResponse keeps returning "" and the
     * reporter treats the data as not cached and asks the network again.
     */
    synchronized void saveUacResponse(String uacResponse) {
        if (!TextUtils.isEmpty(uacResponse)) {
            sharedPref.setString(UAC_RESPONSE_KEY, uacResponse);
        }
    }

    /**
     * Generated once and then reused: a random UUID joined with "_" to the current time in
     * milliseconds, then persisted. The method is synchronized so two first callers cannot each
     * create and store a different value.
     */
    synchronized String getXyFingerprint() {
        String xyFingerPrint = sharedPref.getString(XY_FINGERPRINT_KEY, "");
        if (TextUtils.isEmpty(xyFingerPrint)) {
            long current = System.currentTimeMillis();
            xyFingerPrint = UUID.randomUUID().toString() + "_" + current;
            sharedPref.setString(XY_FINGERPRINT_KEY, xyFingerPrint);
        }
        return xyFingerPrint;
    }

}
