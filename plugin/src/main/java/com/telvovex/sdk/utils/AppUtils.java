package com.telvovex.sdk.utils;

import android.content.Context;

import com.telvovex.sdk.export.entity.KSAppEntity;

/**
 * The app data that init was given.
 */
public class AppUtils {
    private static KSAppEntity appInfo;

    public static void setAppInfo(KSAppEntity info) {
        appInfo = info;
    }

    public static KSAppEntity getAppInfo(Context context) {
        return appInfo;
    }
}
