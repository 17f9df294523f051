/*
 * Holds a single compile-time boolean constant.
 */
package com.dordeno.vivashow.library.commonutils;

public class CommonConstants {

    /** Remote config's developer mode: off, so fetched values are cached for the interval. */
    public static final boolean REMOTE_CONFIG_KEY = false;
}
