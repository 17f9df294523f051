/*
 * Two static pass-throughs to MMKV's default instance; MMKV must be initialized before either is
 * called.
 */
package com.dordeno.vivashow.library.commonutils;

import com.tencent.mmkv.MMKV;

/**
 * Strings kept in the default MMKV store.
 */
public class MmkvUtil {

    public static String getString(String key, String defaultValue) {
        return MMKV.defaultMMKV().decodeString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        MMKV.defaultMMKV().encode(key, value);
    }
}
