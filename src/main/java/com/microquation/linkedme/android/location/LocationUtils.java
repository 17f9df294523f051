/*
 * Static helpers for location work: a check for an active network, a null-tolerant string
 * equality, a rule that decides whether a new fix beats the current best, and a check that rejects
 * a fix at exactly zero latitude and longitude.
 */
package com.microquation.linkedme.android.location;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;

public class LocationUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A non-null active NetworkInfo counts as available; its connected state is not checked.
        return connectivity.getActiveNetworkInfo() != null;
    }

    public static boolean isEqual(String s1, String s2) {
        // Two nulls are equal, and null against a non-null value is not.
        return s1 == null ? s2 == null : s1.equals(s2);
    }

    public static boolean isBetterLocation(Location location, Location currentBestLocation) {
        // With no current best, any new fix wins.
        if (currentBestLocation == null) {
            return true;
        } else {
            // A positive delta means the new fix is later; 120000 ms is two minutes, and a
            // difference of either sign beyond that decides the result before accuracy is checked.
            long timeDelta = location.getTime() - currentBestLocation.getTime();
            boolean isSignificantlyNewer = timeDelta > 120000L;
            boolean isSignificantlyOlder = timeDelta < -120000L;
            boolean isNewer = timeDelta > 0L;
            if (isSignificantlyNewer) {
                return true;
            } else if (isSignificantlyOlder) {
                return false;
            } else {
                // Accuracy is a radius, so a larger value is worse; the int cast truncates, so a
                // gap of 0.9 counts as 0 and as neither more nor less accurate.
                int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
                boolean isLessAccurate = accuracyDelta > 0;
                boolean isMoreAccurate = accuracyDelta < 0;
                boolean isSignificantlyLessAccurate = accuracyDelta > 200;
                boolean isFromSameProvider = isEqual(location.getProvider(), currentBestLocation.getProvider());
                if (isMoreAccurate) {
                    return true;
                } else if (isNewer && !isLessAccurate) {
                    return true;
                } else {
                    // For example, a fix 30 s newer from the same provider that is 150 worse is
                    // accepted, while one that is 250 worse is rejected.
                    return isNewer && !isSignificantlyLessAccurate && isFromSameProvider;
                }
            }
        }
    }

    public static boolean isValidLocation(Location location) {
        // Only a fix where both coordinates are exactly zero fails; a zero latitude alone passes.
        return location != null && (location.getLatitude() != 0d || location.getLongitude() != 0d);
    }


}
