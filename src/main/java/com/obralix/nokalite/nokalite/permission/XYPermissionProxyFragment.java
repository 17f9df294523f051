/*
 * Built by newInstance and added by a caller; onCreate starts the request through EasyPermissions.
 * Results come back through onRequestPermissionsResult, and EasyPermissions then calls the granted
 * and/or denied hooks. The callback hears "granted" only when every permission was granted, and
 * "denied" on any refusal. Either way the fragment then removes itself.
 */
package com.obralix.nokalite.nokalite.permission;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * A fragment without a view that asks for a PermissionRequest's permissions once it is added, tells
 * the callback the outcome and removes itself.
 */
public class XYPermissionProxyFragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    public interface PermissionCallback {
        void onPermissionsGranted(int requestCode, @NonNull List<String> perms);

        void onPermissionsDenied(int requestCode, @NonNull List<String> perms);
    }

    private PermissionRequest request;
    private PermissionCallback callback;

    public static XYPermissionProxyFragment newInstance(PermissionRequest request, PermissionCallback callback) {
        XYPermissionProxyFragment fragment = new XYPermissionProxyFragment();
        // Set as plain fields, not fragment arguments, so a recreated fragment has neither.
        fragment.request = request;
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (request == null) {
            // recreated after the process died: the request and callback are gone
            finish();
            return;
        }
        EasyPermissions.requestPermissions(this, request.rationale, request.requestCode, request.permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions splits the result, calling onPermissionsGranted for the granted
        // permissions and then onPermissionsDenied for the refused ones.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * For example, if two permissions are asked and one is granted, this gets a one-item list and
     * does nothing. onPermissionsDenied then reports the refused one and removes the fragment.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // told once every asked permission is granted; otherwise onPermissionsDenied follows
        if (perms.size() == request.permissions.length) {
            if (callback != null) {
                callback.onPermissionsGranted(requestCode, perms);
            }
            finish();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (callback != null) {
            callback.onPermissionsDenied(requestCode, perms);
        }
        finish();
    }

    private void finish() {
        // Skips the removal when the fragment is no longer added. commitAllowingStateLoss lets the
        // removal go through even after the host has saved its state.
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
