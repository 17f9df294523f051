/*
 * Obtains the Play Store install referrer once and keeps it for later parameter extraction. init
 * checks that the referrer library can be loaded, then opens an InstallReferrerClient connection.
 * Its setup callback maps the response code to a success flag or a message, reads and URL-decodes
 * the referrer into REF, reports the outcome to MediaSourceImpl, finishes and closes the
 * connection. buildReferrerParams later turns REF into a JSON object of its key-value pairs,
 * returning null until a referrer has been stored.
 */
package com.dordeno.mobile.platform.mediasource;

import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

class GoogleSource {

    /**
     * Set by finish on every end path, including a missing library; this source has no separate
     * initialized flag.
     */
    static volatile boolean result = false;

    volatile static String REF = null;

    static void init(Context context) {

        Log.d(MediaSourceManager.TAG, "_MediaSourceGoogle init");
        try {
            //用于检测是否集成对应库
            Log.d("simple", "simple = " + InstallReferrerClient.class.getSimpleName());
        } catch (Throwable e) {
            finish();
            return;
        }

        try {
            final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context)
                    .build();
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    Log.d(MediaSourceManager.TAG, "Google onInstallReferrerSetupFinished responseCode=" + responseCode);

                    String message = "";
                    // Local flag that shadows the static result; it only says whether the
                    // connection succeeded.
                    boolean result = false;
                    // Only OK leads to a referrer read; every other code becomes a failure
                    // message, with unlisted codes reported as unknow.
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            result = true;
                            // Connection established.
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            // API not available on the current Play Store app.
                            message = "not supported";
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            // Connection couldn't be established.
                            message = "service unavailable";
                            break;
                        default:
                            message = "unknow";
                            break;
                    }
                    if (result) {
                        try {
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            // An empty referrer reports nothing to onSourceResult, though finish
                            // still runs below.
                            if (!TextUtils.isEmpty(response.getInstallReferrer())) {
                                // Decoded as UTF-8, e.g. utm_source%3Dx%26utm_medium%3Dy becomes
                                // utm_source=x&utm_medium=y; a malformed escape throws
                                // IllegalArgumentException, which is caught below.
                                String REF = URLDecoder.decode(response.getInstallReferrer(), "utf-8");
                                GoogleSource.REF = REF;

                                Log.d(MediaSourceManager.TAG, "Google response.getInstallReferrer()=" + REF);

                                if (REF != null) {
                                    MediaSourceImpl.getInstance().onSourceResult(true, "GPRefer", REF);
                                } else {
                                    MediaSourceImpl.getInstance().onSourceResult(false, "GPRefer", "no ref");
                                }
                            }
                        } catch (RemoteException | UnsupportedEncodingException | IllegalArgumentException ex) {
                            MediaSourceImpl.getInstance().onSourceResult(false, "GPRefer", "exception");
                        }
                    } else {
                        MediaSourceImpl.getInstance().onSourceResult(false, "GPRefer", message);
                    }
                    finish();
                    // The connection is closed only while it is still ready, and only after finish
                    // has been reported.
                    if (referrerClient.isReady()) {
                        referrerClient.endConnection();
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    Log.d(MediaSourceManager.TAG, "Google onInstallReferrerServiceDisconnected");
                }
            });

        } catch (Throwable e) {
            finish();
        }

    }

    /**
     * Parses REF as a query string by putting a fixed URL in front of it, e.g. REF
     * utm_source=x&utm_medium=y gives {"utm_source":"x","utm_medium":"y"}. A repeated key keeps
     * its first value, since getQueryParameter returns the first match.
     */
    static JSONObject buildReferrerParams() {
        String ref = REF;
        if (ref == null)
            return null;

        JSONObject params = new JSONObject();
        Uri uri = Uri.parse("https://play.google.com?" + ref);
        Set<String> namesSet = uri.getQueryParameterNames();
        for (String key : namesSet) {
            String value = uri.getQueryParameter(key);
            try {
                params.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    /**
     * Marks the source done and reports completion only while reportEnabled is set.
     */
    private static void finish() {
        result = true;
        AtomicBoolean atomicBoolean = MediaSourceImpl.getInstance().reportEnabled;
        if (atomicBoolean.get()) {
            MediaSourceImpl.getInstance().onSourceFinished("gprefer", REF);
        }
    }

}
