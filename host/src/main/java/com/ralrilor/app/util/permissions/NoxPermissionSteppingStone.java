/*
 * Acts as a short-lived host activity that issues a permission request and receives its results,
 * so callers need not forward onRequestPermissionsResult or onActivityResult themselves. onCreate
 * first matches the caller's full-screen state, then reads its intent extras and starts either the
 * overlay flow or a runtime permission request. Both result hooks forward straight to
 * NoxPermissionsHelper, which finishes this activity when a flow ends.
 */
package com.ralrilor.app.util.permissions;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class NoxPermissionSteppingStone extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatus();
        request();
    }

    private void initStatus() {
        // Mirrors the registered caller's full-screen flag; otherwise content is laid out under a
        // transparent status bar on LOLLIPOP and up, or under a translucent one on KITKAT.
        if (!NoxPermissionsHelper.isFullScreen()){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上系统状态栏透明
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//注意：必须给window对象设置addFlag这个属性
                window.setStatusBarColor(Color.TRANSPARENT);//将状态栏设置为透明色

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4以上系统给状态栏设置一个背景，系统有默认背景
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void request() {
        Intent intent = getIntent();
        // Without an intent nothing is requested and the activity stays open.
        if (intent == null) {
            return;
        }

        boolean isFloatWindowPermission = intent.getBooleanExtra("isFloatWindowPermission", false);
        if(isFloatWindowPermission) {
            NoxPermissionsHelper.requestFloatPermission(this);
        } else {
            // Missing extras give requestCode 0 and a null permissions array, which is passed on
            // as is.
            int requestCode = intent.getIntExtra("requestCode", 0);
            String[] permissions = intent.getStringArrayExtra("permissions");
            NoxPermissionsHelper.requestPermissions(this, requestCode, permissions);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NoxPermissionsHelper.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        NoxPermissionsHelper.onRequestPermissionResult(requestCode, permissions, grantResults);
    }


}
