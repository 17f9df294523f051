/*
 * Passes meta-data lookups straight to the behaviour-log Utils reader, so auth code reads manifest
 * settings through its own package.
 */
package com.dordeno.auth.core.util;

import android.content.Context;

import com.elnerex.mobile.xyuserbehavior.userbehaviorutils.utils.Utils;

/**
 * Reads a value of the manifest's application meta-data (the same reader as the behaviour log's
 * Utils.getMetaDataValue): the value as text, or defValue when the key is absent.
 */
public class MetaDataReader {

    public static String getMetaDataValue(Context context, String key, String defValue) {
        return Utils.getMetaDataValue(context, key, defValue);
    }
}
