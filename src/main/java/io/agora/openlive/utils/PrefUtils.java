/*
 * Returns the private SharedPreferences file named openlive; every caller reading or writing these
 * settings shares it.
 */
package io.agora.openlive.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The call module's saved engine settings (profile index, stats switch).
 */
public class PrefUtils {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("openlive", Context.MODE_PRIVATE);
    }
}
