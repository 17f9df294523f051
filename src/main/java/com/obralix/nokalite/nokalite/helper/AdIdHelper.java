/*
 * Fetches the advertising id from Google Play services for the given context.
 */
package com.obralix.nokalite.nokalite.helper;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The device's Google advertising id.
 */
public class AdIdHelper {

    /** Blocks on Play services, so callers run it off the main thread. */
    public static String getAdvertisingId(Context context) throws Exception {
        // Failures from Play services are thrown on to the caller.
        return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }
}
