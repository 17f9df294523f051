/*
 * Public entry point for the package-private store classes. It builds either a plain store or a
 * migrating store that drains an old file into a new one, and it forwards the size monitor and the
 * file-size lookup.
 */
package com.elnerex.mobile.component.sharedpref;

import android.content.Context;

public class VivaSharedPref {

    public static IVivaSharedPref newInstance(Context context, String fileName) {
        return new _VivaSharedPref(context, fileName);
    }

    /**
     * Without an old name, the old file is the app's default preferences file, which is the
     * package name plus _preferences.
     */
    public static IVivaSharedPref newMigrateInstance(Context context,
                                                     String fileName) {
        return new _VivaSharedPrefMigrateImpl(context, fileName);
    }

    public static IVivaSharedPref newMigrateInstance(Context context,
                                                     String fileName, String oldFileName) {
        return new _VivaSharedPrefMigrateImpl(context, fileName, oldFileName);
    }

    public static void setSPMonitorListener(SPMonitorListener listener){
        _VivaSharedPref.setSpMonitorListener(listener);
    }

    public static long getSPFileSize(Context context, String fileName){
        return SharedPrefUtil.getSPFileSize(context, fileName);
    }
}
