/*
 * Plain stand-in for Facebook deferred app links (facebook-applinks), a hosted attribution service:
 * an install has no deferred link unless one was given (test-only setDeferredLink; the app never
 * calls it).
 */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {

    private static Uri deferred;

    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    /** Test-only: the link the ad this install came from carries. */
    public static void setDeferredLink(Uri targetUri) {
        deferred = targetUri;
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        // Calls the handler at once on the calling thread; the Facebook SDK fetches the link over
        // the network and calls back from a background thread.
        handler.onDeferredAppLinkDataFetched(deferred == null ? null : new AppLinkData(deferred));
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public String getPromotionCode() {
        return targetUri.getQueryParameter("promo_code");
    }

    public String getRef() {
        return targetUri.getQueryParameter("ref");
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }
}
