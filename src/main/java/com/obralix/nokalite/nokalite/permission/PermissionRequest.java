/*
 * Four final fields set once in the constructor. The permissions array is kept as passed, so any
 * later change the caller makes to it shows through.
 */
package com.obralix.nokalite.nokalite.permission;

/**
 * What XYPermissionProxyFragment asks for: the permissions, the request code its result comes
 * back with, the rationale shown when the user declined before, and the request code of the
 * settings screen.
 */
public class PermissionRequest {
    /**
     * XYPermissionProxyFragment compares granted results against this array's length to decide
     * whether all were granted.
     */
    public final String[] permissions;
    public final int requestCode;
    public final String rationale;
    public final int settingsRequestCode;

    public PermissionRequest(String[] permissions, int requestCode, String rationale, int settingsRequestCode) {
        this.permissions = permissions;
        this.requestCode = requestCode;
        this.rationale = rationale;
        this.settingsRequestCode = settingsRequestCode;
    }
}
