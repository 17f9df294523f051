/*
 * Plain stand-in for the LinkedME SDK core: what the device tells about itself; what a JVM host
 * cannot read (IMEI, IMSI, MAC, carrier) is empty.
 */
package com.microquation.linkedme.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

public class DeviceInfo {

    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    private PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public String getImei() { return ""; }
    public String getImsi() { return ""; }
    public String getMacAddress() { return ""; }
    public String getDeviceName() { return Build.DEVICE; }
    public String getAndroidId() { return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); }
    public String getSerialNumber() { return ""; }
    public String getLocalIp() { return ""; }
    public String getFingerprint() { return Build.FINGERPRINT; }
    public String getBrand() { return Build.BRAND; }
    public String getModel() { return Build.MODEL; }
    public boolean hasBluetooth() { return false; }
    public boolean hasNfc() { return false; }
    public boolean hasSim() { return false; }
    public String getOs() { return "Android"; }
    public int getOsVersionInt() { return Build.VERSION.SDK_INT; }
    public String getOsVersion() { return Build.VERSION.RELEASE; }
    public DisplayMetrics getDisplayMetrics() { return context.getResources().getDisplayMetrics(); }
    public boolean isWifiConnected() { return false; }
    public int getLatVal() { return 0; }
    public String getAdvertisingId() { return ""; }
    public String getCarrier() { return ""; }
    public String getAppVersion() { PackageInfo p = packageInfo(); return p == null ? "" : p.versionName; }
    public int getAppVersionCode() { PackageInfo p = packageInfo(); return p == null ? 0 : p.versionCode; }
    public int getSdkUpdate(boolean update) { return update ? 1 : 0; }
    public String getBrowserIdentityId() { return ""; }
    public int getDeviceUpdate() { return 0; }
}
