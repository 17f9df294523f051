/*
 * Plain stand-in for Play services common (com.google.android.gms:play-services-base): the status
 * codes of the services' availability.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
