/*
 * Builds the non-cancelable prompts used when a permission is still missing. The runtime prompt
 * lists permissions and sends the user to the app's settings. The overlay prompt either starts
 * FloatWindowRequest or reports denial. After its first button press, a static flag makes later
 * calls deny at once without a dialog.
 */
package com.ralrilor.app.util.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class NoxPermissionsTipsDialog {
    /**
     * Set to true by either overlay button and not cleared here; from then on the overlay prompt
     * is skipped.
     */
    private static boolean refuseFloatCheckFlag = false;

    public static AlertDialog showTipsDialog(Context activity,
                                                 String title,
                                                 String message,
                                                 String positiveMessage,
                                                 String negativeMessage,
                                                 DialogInterface.OnClickListener positiveListener,
                                                 DialogInterface.OnClickListener negativeListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // setCancelable(false) blocks dismissal by back press or outside touch, so one of the two
        // listeners must run.
        AlertDialog dialog = builder.setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveMessage, positiveListener)
                .setNegativeButton(negativeMessage, negativeListener)
                .show();
        return dialog;
    }

    public static AlertDialog showTipsDialog(DialogInterface.OnClickListener negativeListener, final Activity activity, String... permissions) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        StringBuilder permissionNames = new StringBuilder();

        // Joins names with commas and no spaces, e.g. [A, B, C] becomes "A,B,C".
        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];
            permissionNames.append(perm);
            if (permissions.length - 1 != i) {
                permissionNames.append(",");
            }
        }


        AlertDialog dialog = builder.setCancelable(false)
                .setTitle("提示")
                .setMessage("为了更好的体验，需要开启以下权限：" + permissionNames.toString())
                .setPositiveButton("前往开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens app details for result, so the activity's onActivityResult later
                        // sees the settings request code; nothing is finished at this point.
                        NoxPermissionsHelper.openPermissionSetting(activity);
                    }
                })
                .setNegativeButton("依然拒绝", negativeListener)
                .show();
        return dialog;
    }

    public static void showFloatWindowTipsDialog(final Activity activity, final OnFloatWindowPermissionCallback callback) {
        if(refuseFloatCheckFlag){
            // The activity is finished before the callback, so denial is reported without any
            // dialog.
            if(activity != null){
                activity.finish();
            }
            if(callback != null) {
                callback.onPermissionDenied();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            AlertDialog dialog = builder.setCancelable(false)
                    .setTitle("提示")
                    .setMessage("为了更好的体验，需要开启悬浮窗权限，请前往设置开启。")
                    .setPositiveButton("前往开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            refuseFloatCheckFlag = true;
                            // The flag is set before leaving for settings, so if the permission is
                            // still missing on a later request, the prompt is skipped and denial
                            // is reported at once.
                            FloatWindowRequest.requestFloatWindowPermission(activity, callback);
                        }
                    })
                    .setNegativeButton("狠心拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            refuseFloatCheckFlag = true;
                            // Same order as the skipped-dialog path: finish first, then report
                            // denial.
                            if(activity != null){
                                activity.finish();
                            }
                            if(callback != null) {
                                callback.onPermissionDenied();
                            }
                        }
                    }).show();
        }

    }
}
