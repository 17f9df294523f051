/*
 * Holds a fixed integer resource id for the app name string.
 */
package com.dordeno.channel;

public final class  AppResources {
    private AppResources(){}

    public static final class Strings {
        public static final int app_name = 2131755036;
        private Strings(){}
    }
}
