/*
 * Plain stand-in for the LinkedME SDK core: keeps the device id the LinkedME server gave.
 */
package com.microquation.linkedme.android.util;

import android.content.Context;

public class DeviceIdStore {

    private static String deviceId = "";

    public static DeviceIdStore getInstance(Context context) {
        return new DeviceIdStore();
    }

    public void saveDeviceId(String id) {
        deviceId = id;
    }
}
