/*
 * Reads and writes the bean count in the gift preferences file through the application context
 * from ContextProvider.
 */
package whh.gift.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.valnevo.framework.util.ContextProvider;

import whh.gift.preference.GiftPrefKeys;

/**
 * The user's bean (diamond) count as the gift panel last knew it, kept in the gift preferences.
 */
public class GiftPrefs {

    public static long getBeanCount() {
        // 0 when nothing has been saved yet.
        return prefs().getLong(GiftPrefKeys.PREF_KEY_BEAN_NUM, 0);
    }

    public static void saveBeanCount(long count) {
        // apply() makes the new value readable at once, while the write to disk happens in the
        // background.
        prefs().edit().putLong(GiftPrefKeys.PREF_KEY_BEAN_NUM, count).apply();
    }

    private static SharedPreferences prefs() {
        return ContextProvider.getContext().getSharedPreferences(GiftPrefKeys.PREF_FILE_GIFT, Context.MODE_PRIVATE);
    }
}
