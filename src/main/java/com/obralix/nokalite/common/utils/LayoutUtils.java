/*
 * Reports right-to-left layout only when three things hold: the platform is API 17 or newer, the
 * app's manifest declares RTL support, and the default locale, such as Arabic or Hebrew, is
 * written right to left.
 */
package com.obralix.nokalite.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public class LayoutUtils {

    public static boolean isRtlLayout(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return false;
        }

        boolean hasFlag = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SUPPORTS_RTL) == ApplicationInfo.FLAG_SUPPORTS_RTL;
        if (!hasFlag) {
            return false;
        }

        Locale locale = Locale.getDefault();
        return TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
    }
}
