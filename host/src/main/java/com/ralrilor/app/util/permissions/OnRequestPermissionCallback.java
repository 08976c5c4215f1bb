/*
 * Receives per-request outcomes; requestCode echoes the caller's code, and perms lists only the
 * permissions in that outcome.
 */
package com.ralrilor.app.util.permissions;

import android.support.annotation.NonNull;

import java.util.List;

public interface OnRequestPermissionCallback {
    // 权限申请授权的回调
    void onPermissionsGranted(int requestCode, @NonNull List<String> perms);

    // 权限申请拒绝的回调
    void onPermissionsDenied(int requestCode, @NonNull List<String> perms);
}
