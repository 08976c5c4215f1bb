/*
 * Receives the single outcome of an overlay permission request: granted or denied.
 */
package com.ralrilor.app.util.permissions;

public interface OnFloatWindowPermissionCallback {

    void onPermissionGranted();

    void onPermissionDenied();
}
