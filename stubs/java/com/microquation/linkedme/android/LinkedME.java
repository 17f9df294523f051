/*
 * Plain stand-in for the LinkedME SDK core (com.microquation.linkedme), a hosted deep-link
 * attribution service. An activity intent is a LinkedME link when its data carries a "linkedme"
 * parameter; the session it opens brings that link's other parameters as control parameters.
 * Any other intent brings no link, so no referral is reported unless a link was opened.
 */
package com.microquation.linkedme.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.microquation.linkedme.android.callback.LMReferralCallback;
import com.microquation.linkedme.android.referral.LMError;
import com.microquation.linkedme.android.util.LinkProperties;

import java.util.HashMap;

public class LinkedME {

    private static LinkedME instance;

    private final Context context;
    private boolean immediate = true;
    private Uri pendingLink;

    private LinkedME(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LinkedME getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LinkedME(context);
        }
        return instance;
    }

    public static LinkedME getInstance() {
        return instance;
    }

    /** Whether a link is handled as soon as its activity opens (false: when the app asks). */
    public LinkedME setImmediate(boolean immediate) {
        this.immediate = immediate;
        return this;
    }

    public boolean isLinkedMeIntent(Intent intent) {
        Uri data = intent.getData();
        if (data == null || data.isOpaque() || data.getQueryParameter("linkedme") == null) {
            return false;
        }
        pendingLink = data;
        return true;
    }

    public void initSession(LMReferralCallback callback) {
        Uri link = pendingLink;
        pendingLink = null;
        if (link == null) {
            callback.onInitFinished(null, new LMError("no LinkedME link"));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        for (String name : link.getQueryParameterNames()) {
            if (!name.equals("linkedme")) {
                params.put(name, link.getQueryParameter(name));
            }
        }
        Intent result = new Intent()
                .putExtra("lmLinkProperties", new LinkProperties(link.getQueryParameter("channel"), params, link.toString(), true));
        callback.onInitFinished(result, null);
    }

    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public Context getApplicationContext() {
        return context;
    }
}
