/*
 * Entry point for callers: it checks permissions first and reports immediate success, otherwise
 * records the callback and launches NoxPermissionSteppingStone to ask. Runtime callbacks are kept
 * in a map keyed by requestCode. That map is handed to NoxPermissionsHelper, which looks the
 * callback up when results arrive. The overlay callback is kept in a single static slot.
 */
package com.ralrilor.app.util.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class NoxPermissions {
    private static Map<Integer, OnRequestPermissionCallback> permissionCallbackMap = new HashMap<>();
    private static OnFloatWindowPermissionCallback floatPermissionCallback;

    public static void requestPermissions(OnRequestPermissionCallback callback, Activity activity, int requestCode, String... permissions) {
        if(activity == null) {
            throw new IllegalArgumentException("Invalid activity context!");
        }
        if(NoxPermissionsHelper.hasPermissions(activity, permissions)) {
            if(callback != null) {
                // Already granted: no activity is started and the callback receives every
                // requested permission, e.g. code 7 with [CAMERA] gives onPermissionsGranted(7,
                // [CAMERA]).
                callback.onPermissionsGranted(requestCode, Arrays.asList(permissions));
            }
        } else {
            // A repeated requestCode replaces the earlier callback; a null callback is stored and
            // later yields no call.
            permissionCallbackMap.put(requestCode, callback);
            requestPermission(activity, requestCode, permissions);
        }
    }

    public static void requestFloatPermission(Activity activity, OnFloatWindowPermissionCallback floatPermissionCallback) {
        if (FloatWindowRequest.checkFloatWindowPermission(activity)) {
            if (floatPermissionCallback != null) {
                floatPermissionCallback.onPermissionGranted();
            }
        } else {
            // The parameter shadows the static field, so the class-name qualifier is what writes
            // the slot that requestFloatWindowPermission reads next.
            NoxPermissions.floatPermissionCallback = floatPermissionCallback;
            requestFloatWindowPermission(activity);
        }
    }

    private static void requestFloatWindowPermission(Activity activity) {
        NoxPermissionsHelper.registerFloatPermissionHelper(activity, floatPermissionCallback);
        Intent intent = new Intent(activity, NoxPermissionSteppingStone.class);
        intent.putExtra("isFloatWindowPermission", true);
        activity.startActivity(intent);
    }

    public static void requestPermission(Activity activity, int requestCode, String... permissions) {
        // Passes this class's own map object, so callbacks put into it later are visible to the
        // helper's lookups.
        NoxPermissionsHelper.registerPermissionHelper(activity, permissionCallbackMap);
        Intent intent = new Intent(activity, NoxPermissionSteppingStone.class);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("permissions", permissions);
        activity.startActivity(intent);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return NoxPermissionsHelper.hasPermissions(context, permissions);
    }

    public static boolean hasPermission(Context context, String permission) {
        return NoxPermissionsHelper.hasPermission(context, permission);
    }
}
