/*
 * Opens the system overlay-permission screen and turns its return into a granted or denied
 * callback. requestFloatWindowPermission stores the callback in a static field and starts settings
 * for result with REQUEST_DIALOG_PERMISSION. The hosting activity must route onActivityResult to
 * onFloatWindowActivityResult, which reads the real permission state, notifies the callback and
 * finishes that activity. checkFloatWindowPermission picks a different check for each range of API
 * levels.
 */
package com.ralrilor.app.util.permissions;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FloatWindowRequest {

    private static final int REQUEST_DIALOG_PERMISSION = 234;
    private static final String TAG = "FloatWindowRequest";
    /**
     * Holds the callback from the most recent request; a second request made before the first
     * returns replaces it, so only the latest caller is told.
     */
    private static OnFloatWindowPermissionCallback floatPermissionCallback;


    public static void requestFloatWindowPermission(final Activity activity, OnFloatWindowPermissionCallback callback) {
        floatPermissionCallback = callback;
        //判断当前SDK版本号,如果是android 8.0以上的手机
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 跳转到授权页面
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION), REQUEST_DIALOG_PERMISSION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + activity.getPackageName())); // 根据包名跳转到系统自带的悬浮窗权限页面
            activity.startActivityForResult(intent, REQUEST_DIALOG_PERMISSION);
        }else {
            // Below M no settings screen is opened and no result follows; the callback is told
            // granted at once.
            if(callback != null) {
                callback.onPermissionGranted();
            }
        }
    }


    public static void onFloatWindowActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_DIALOG_PERMISSION) {
            // resultCode is not consulted; the outcome comes from reading the permission again.
            if(checkFloatWindowPermission(activity)) {
                Log.e(TAG, "onFloatWindowActivityResult----open");
                if(floatPermissionCallback != null){
                    floatPermissionCallback.onPermissionGranted();
                }
            } else {
                Log.e(TAG, "onFloatWindowActivityResult----close");
                if(floatPermissionCallback != null){
                    floatPermissionCallback.onPermissionDenied();
                }
            }
            // Closes the activity that hosted the request, whichever way it went.
            if(activity != null){
                activity.finish();
            }
        }
    }


    public static boolean checkFloatWindowPermission(Activity activity) {
        // Four checks by API level: below KITKAT always allowed, KITKAT to LOLLIPOP_MR1 through
        // reflected app ops, O and up through checkOpNoThrow, and M to N_MR1 through
        // canDrawOverlays.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                Class clz = Class.forName("android.content.Context");
                Field field = clz.getDeclaredField("APP_OPS_SERVICE");
                field.setAccessible(true);
                // For a static field the argument to get is ignored, so passing the Class still
                // reads Context.APP_OPS_SERVICE.
                Object object = field.get(clz);
                if (object instanceof String) {
                    String serviceName = (String) object;
                    Object ops = clz.getMethod("getSystemService", String.class).invoke(activity, serviceName);
                    Class opsClz = Class.forName("android.app.AppOpsManager");
                    Field modeAllowed = opsClz.getDeclaredField("MODE_ALLOWED");
                    modeAllowed.setAccessible(true);
                    Method opMethod = opsClz.getMethod("checkOp", new Class[] {int.class, int.class, String.class});
                    // Asks app ops about the given op code for the calling uid and this package;
                    // the reflected MODE_ALLOWED value is then compared with the result.
                    int result = (int) opMethod.invoke(ops, 24, Binder.getCallingUid(), activity.getPackageName());
                    return result == modeAllowed.getInt(opsClz);
                } else {
                    return false;
                }
            } catch (Exception ignore) {
                return false;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            AppOpsManager ops = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
            if(ops != null) {
                // checkOpNoThrow returns an error mode instead of throwing, and any mode other
                // than MODE_ALLOWED counts as denied.
                int opInt = ops.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, android.os.Process.myUid(), activity.getPackageName());
                return opInt == AppOpsManager.MODE_ALLOWED;
            } else {
                return false;
            }
        } else {
            return Settings.canDrawOverlays(activity);
        }
    }


}
