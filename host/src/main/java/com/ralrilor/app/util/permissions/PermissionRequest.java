/*
 * Issues a runtime permission request for a generic host, dispatching on its runtime type. An
 * Activity goes through ActivityCompat, and an android.app.Fragment uses its own request on M and
 * up and its activity below that. Any other host type requests nothing.
 */
package com.ralrilor.app.util.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

public class PermissionRequest<T> {

    private int requestCode = 1;

    private T host;

    public PermissionRequest(T host, int requestCode) {
        this.host = host;
        this.requestCode = requestCode;
    }

    public void requestPermissions(String... perms) {
        if (host instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) host, perms, requestCode);
        } else if (host instanceof Fragment) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ((Fragment) host).requestPermissions(perms, requestCode);
            } else {
                ActivityCompat.requestPermissions(((Fragment) host).getActivity(), perms, requestCode);
            }
        }
    }

}
