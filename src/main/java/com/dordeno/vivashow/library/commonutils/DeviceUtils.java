/*
 * Static device queries (Android id, IPv4 address, country, version code) and screen switches that
 * let an activity show and wake over the lock screen. The IP and version queries return "" or 0
 * instead of throwing.
 */
package com.dordeno.vivashow.library.commonutils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.WindowManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * Facts about this device and switches of its screen.
 */
public class DeviceUtils {

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The first IPv4 address that is not the loopback, or "" when there is none.
     */
    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // Four address bytes means IPv4; interfaces and addresses are taken in the
                    // order the system lists them.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is printed and falls through to the empty string.
            e.printStackTrace();
        }
        return "";
    }

    public static String getCountry(Context context) {
        // Lower-cased with the root locale, so "US" gives "us" whatever the device language; a
        // locale without a country gives "".
        return context.getResources().getConfiguration().locale.getCountry().toLowerCase(Locale.ROOT);
    }

    public static long getVersionCode(Context context) {
        try {
            // The int versionCode widened to long; 0 when the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Turns the screen on for the activity, also above the lock screen.
     */
    public static void wakeUpScreen(Activity activity) {
        // From API 27 the activity's own setters replace the window flags used before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setTurnScreenOn(true);
            activity.setShowWhenLocked(true);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // The wake lock is taken only while the screen is off, and acquiring it with a 3000 ms
        // timeout makes it release itself after three seconds.
        if (pm != null && !pm.isInteractive()) {
            PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "app:wake");
            lock.acquire(3000);
        }
    }

    /**
     * Asks to dismiss the keyguard so the activity can be used without unlocking first.
     */
    public static void disableKeyguard2(Activity activity) {
        KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        // On API 26 and up the keyguard manager is asked to dismiss; below that, or with no
        // manager, the window flag is used.
        if (km != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            km.requestDismissKeyguard(activity, null);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
    }
}
