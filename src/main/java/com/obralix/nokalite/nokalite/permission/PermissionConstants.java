package com.obralix.nokalite.nokalite.permission;

import android.Manifest;

/**
 * Permission groups the screens ask for.
 */
public class PermissionConstants {

    /** Reading and writing pictures and videos the user picks. */
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** The location home caches while these are held. */
    public static final String[] CONTACTS_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
}
