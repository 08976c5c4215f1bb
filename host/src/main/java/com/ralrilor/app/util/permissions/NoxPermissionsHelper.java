/*
 * Drives both permission flows inside NoxPermissionSteppingStone and routes their results back to
 * caller callbacks. NoxPermissions registers the caller activity and callback map first; the
 * stepping stone then calls requestPermissions or requestFloatPermission, and the runtime path
 * remembers it in requestActivity. Results come back through onRequestPermissionResult and
 * handleActivityResult. These sort grants from denials, notify the callback, may show a tips
 * dialog or settings, and finish the stepping stone. All state is static, so a newer request
 * overwrites the activities and callbacks recorded for an older one.
 */
package com.ralrilor.app.util.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoxPermissionsHelper {

    private static final String TAG = "NoxPermissions";

    private static final int NOX_PERMISSION_REQUEST_CODE = 1122;

    /**
     * The stepping stone running the current runtime request; it is finished when that request
     * ends.
     */
    private static Activity requestActivity;
    /**
     * The caller's activity, read by isFullScreen for its full-screen flag.
     */
    private static Activity outerRequestActivity;

    /**
     * Replaced by NoxPermissions' map on each registration; until then this empty map means no
     * callback is found.
     */
    private static Map<Integer, OnRequestPermissionCallback> permissionCallbackMap = new HashMap<>();
    private static Map<Integer, OnRequestPermissionCallback> proxyPermissionCallbackMap = new HashMap<>();
    private static OnFloatWindowPermissionCallback floatWindowPermissionCallback;

    /**
     * Request code for the app-details settings screen, recognised in handleActivityResult to
     * finish the stepping stone on return.
     */
    private static final int APP_SETTINGS = 123;


    public static void registerPermissionHelper(Activity activity, Map<Integer, OnRequestPermissionCallback> callbackMap) {
        outerRequestActivity = activity;
        permissionCallbackMap = callbackMap;
    }

    /**
     * Stores the callback alone; outerRequestActivity keeps its earlier value, or null if no
     * runtime request has registered one.
     */
    public static void registerFloatPermissionHelper(Activity activity, OnFloatWindowPermissionCallback callback) {
        floatWindowPermissionCallback = callback;
    }


    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        if(activity == null) {
            throw new IllegalArgumentException("Invalid activity context!");
        }

        // Stored so the result handlers below can finish this activity once the request is
        // answered.
        requestActivity = activity;
        requestPermission(activity, requestCode, permissions);
    }

    public static void requestPermissions(Fragment fragment, int requestCode, String... permissions) {
        if(fragment == null) {
            throw new IllegalArgumentException("Invalid fragment context!");
        }

        // Returns silently when everything is granted; unlike the Activity overload it does not
        // set requestActivity, and results go to the fragment's activity.
        if(hasPermissions(fragment.getActivity(), permissions)) {
            return;
        }

        requestPermission(fragment.getActivity(), requestCode, permissions);
    }

    public static void requestFloatPermission(Activity activity) {
        if (FloatWindowRequest.checkFloatWindowPermission(activity)) {
            if (floatWindowPermissionCallback != null) {
                floatWindowPermissionCallback.onPermissionGranted();
            }
        } else {
            // Not yet allowed: the dialog chooses between opening settings and reporting denial,
            // using the callback registered by NoxPermissions.
            NoxPermissionsTipsDialog.showFloatWindowTipsDialog(activity, floatWindowPermissionCallback);
        }
    }

    private static void requestPermission(Context context, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(((Activity) context), permissions, requestCode);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        // A null array throws; an empty array skips the loop and returns true.
        if(perms == null) {
            throw new IllegalArgumentException("request permission can not be null");
        }
        for (String perm: perms) {
            if(!hasPermission(context, perm)) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermission(Context context, String permission) {
        // Before M permissions are granted at install, so this returns true before the
        // null-context test is reached.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if(context == null) {
            throw new IllegalArgumentException("context must not be null!");
        }

        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }


    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Always forwarded first; FloatWindowRequest ignores codes other than its own, so both
        // flows share this one entry point.
        FloatWindowRequest.onFloatWindowActivityResult(activity, requestCode, resultCode, data);

        if (requestCode == APP_SETTINGS ) {
            Log.d(TAG, "从设置返回");
            if(requestActivity != null) {
                requestActivity.finish();
            }
        }
    }

    public static void onRequestPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        final List<String> granted = new ArrayList<>();
        final List<String> denied = new ArrayList<>();

        // Each permission is matched with the grant result at the same index, and indices past the
        // end of grantResults are skipped. Example: [CAMERA, RECORD_AUDIO] with [GRANTED, DENIED]
        // yields granted [CAMERA] and denied [RECORD_AUDIO].
        if (permissions.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                if (i < grantResults.length) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        granted.add(permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        denied.add(permissions[i]);
                    }
                }
            }
        }

        OnRequestPermissionCallback callback = null;
        if(permissionCallbackMap.containsKey(requestCode)) {
            callback = permissionCallbackMap.get(requestCode);
        }

        // All granted, including the case where permissions is empty. If grantResults is shorter
        // and nothing was denied, neither branch runs, no callback fires and the stepping stone
        // stays open.
        if (granted.size() == permissions.length) {
            if(requestActivity != null) {
                requestActivity.finish();
            }
            if(callback != null) {
                callback.onPermissionsGranted(requestCode, granted);
            }
        } else if (denied.size() > 0) {
            if(callback != null) {
                callback.onPermissionsDenied(requestCode, denied);
            }
            // Continuing the example, the callback first receives [RECORD_AUDIO]; the dialog, if
            // shown, then lists both requested permissions, not just the denied one.
            checkAndShowRationale(callback, requestActivity, requestCode, denied, permissions);
        }
    }



    // 显示提示权限窗
    private static void checkAndShowRationale(final OnRequestPermissionCallback callback, final Activity activity, int requestCode, List<String> deniedList, String... permissions) {
        // The dialog appears when the helper below returns true for any denied permission. Either
        // way the stepping stone is finished, at once or when the negative button is pressed.
        boolean showRationale = false;
        // Once true, short-circuiting skips further rationale lookups.
        for (String perm : deniedList) {
            showRationale = showRationale || isPermanentlyDenied(activity, perm);
        }
        if (showRationale) {
            NoxPermissionsTipsDialog.showTipsDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(requestActivity != null) {
                        requestActivity.finish();
                    }
                }
            }, activity, permissions);
        } else {
            if(requestActivity != null) {
                requestActivity.finish();
            }
        }
    }

    // 跳转到APP设置权限
    public static void openPermissionSetting(Activity activity) {
        // Started for result on the stepping stone, so returning from settings reaches its
        // onActivityResult with APP_SETTINGS.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, APP_SETTINGS);

    }

    /**
     * After a denial, the system offers no rationale once the user has asked not to be asked again.
     */
    private static boolean isPermanentlyDenied(Activity activity, String permission) {
        // Also true for a permission that was never requested, since no rationale is offered
        // before the first denial; here it is called with permissions that were just denied.
        return !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     *跳转到miui的权限管理页面
     */
    private static void gotoMiuiPermission(Activity activity, int requestCode) {
        // Tries two settings activities in turn and falls back to the app-details intent if both
        // starts throw.
        try {
            Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            localIntent.putExtra("extra_pkgname", activity.getPackageName());
            activity.startActivity(localIntent);
        } catch (Exception e) {
            try {
                Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                localIntent.putExtra("extra_pkgname", activity.getPackageName());
                activity.startActivity(localIntent);
            } catch (Exception e1) { // 否则跳转到应用详情
                activity.startActivity(getAppDetailSettingIntent(activity, requestCode));
            }
        }
    }

    /**
     * 跳转到魅族的权限管理系统
     */
    private static void gotoMeizuPermission(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", "com.ralrilor.app.util.permissions");
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            activity.startActivity(getAppDetailSettingIntent(activity, requestCode));
        }
    }

    /**
     * 华为的权限管理页面
     */
    private static void gotoHuaweiPermission(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
            intent.setComponent(comp);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            activity.startActivity(getAppDetailSettingIntent(activity, requestCode));
        }
    }

    private static Intent getAppDetailSettingIntent(Activity activity, int requestCode) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // GINGERBREAD and up open the standard app-details screen for this package; FROYO and
        // below address the older settings activity by class name, with the package as an extra.
        // FLAG_ACTIVITY_NEW_TASK is set in both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", activity.getPackageName());
        }
        return localIntent;
    }

    public static boolean isFullScreen() {
        if (outerRequestActivity == null){
            return false;
        }

        // Bitmask test: true when the FLAG_FULLSCREEN bit is set among the window flags, whatever
        // other flags are present.
        return (outerRequestActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }


}
