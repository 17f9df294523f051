/*
 * Process-wide static debug switches, false until something sets them.
 */
package com.dordeno.vivashow.library.commonutils;

public class AppFlags {

    public static boolean isDebug;
    public static boolean isDebugLog;
}
