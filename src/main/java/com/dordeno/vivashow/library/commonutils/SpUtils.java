/*
 * Static typed access to the private "sp_utils" preferences file. Every write opens an editor and
 * applies it, committing to memory at once and to disk in the background. put and get choose the
 * typed SharedPreferences call from the runtime type of the value or the default.
 */
package com.dordeno.vivashow.library.commonutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value settings of the app in one preferences file.
 */
public class SpUtils {

    private static final String FILE = "sp_utils";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Stores the value under its own type: String, Integer, Long, Float or Boolean.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Types are tested in the order Integer, Long, Float, Boolean; anything else, a Double or
        // null included, is stored as its String.valueOf text, so 2.5d becomes "2.5" and null
        // becomes "null".
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * Reads the value with the type of the default.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        // The default's type picks the reader, so reading with a default of 0 a key stored as a
        // Long throws ClassCastException.
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        // Any other default reads a string; a null default stays null rather than becoming "null".
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Removes every key in the sp_utils file.
     */
    public static void clearAll(Context context) {
        prefs(context).edit().clear().apply();
    }
}
