/*
 * Static holder from which the framework reads the application context.
 */
package com.valnevo.framework.util;

import android.content.Context;

/**
 * Holds the application context, set once by the Application when the process starts.
 */
public class ContextProvider {

    /**
     * Null until init runs. init stores the application context rather than ctx itself, so no
     * activity is held here.
     */
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
