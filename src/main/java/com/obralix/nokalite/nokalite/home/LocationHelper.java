/*
 * The latitude and longitude fields end up holding either a fresh fix or the values an earlier
 * call stored in MMKV. They become empty strings when neither exists.
 */
package com.obralix.nokalite.nokalite.home;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.dordeno.vivashow.library.commonutils.MmkvUtil;

import java.util.List;

/**
 * Reads the most accurate last known location and caches it, falling back to the cached values.
 */
public class LocationHelper {
    private static final String LOG_TAG = "morgan";
    String latitude;
    String longitude;

    public void cacheLocation(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Disabled providers return null and are skipped; getLastKnownLocation throws
        // SecurityException when location permission has not been granted.
        List<String> providers = lm.getAllProviders();
        Location bestLocation = null;

        for (String pro : providers) {
            Location l = lm.getLastKnownLocation(pro);
            if (l == null) {
                continue;
            }
            // A smaller accuracy radius wins, e.g. a 12 m fix replaces a 40 m one; on a tie the
            // earlier provider is kept.
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        if (bestLocation != null) {
            latitude = String.valueOf(bestLocation.getLatitude());//获取纬度
            longitude = String.valueOf(bestLocation.getLongitude());//获取经度
        }

        // The fields, not bestLocation, are tested, so when there is no fix now, values from an
        // earlier call on this instance are kept and written again.
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            latitude = MmkvUtil.getString("latitude", "");
            longitude = MmkvUtil.getString("longitude", "");
        } else {
            MmkvUtil.putString("latitude", latitude);
            MmkvUtil.putString("longitude", longitude);
        }
    }
}
