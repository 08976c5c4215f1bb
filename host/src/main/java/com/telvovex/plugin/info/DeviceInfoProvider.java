package com.telvovex.plugin.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.telvovex.plugin.core.NoxPluginClassLoader;
import com.telvovex.plugin.entity.KSDeviceEntity;
import com.telvovex.plugin.util.DeviceJsonUtils;
import com.telvovex.sdk.export.entity.KSAppEntity;

/**
 * The context, app and device facts that requests and log events carry.
 */
public abstract class DeviceInfoProvider {
    private final Context context;
    private final KSAppEntity appEntity;

    public DeviceInfoProvider(Context context, KSAppEntity appEntity) {
        this.context = context;
        this.appEntity = appEntity;
    }

    public abstract void loadPlugin();

    public abstract boolean isLoaded();

    public abstract NoxPluginClassLoader getClassLoader();

    public Context getContext() {
        return context;
    }

    public KSAppEntity getAppEntity() {
        return appEntity;
    }

    public KSDeviceEntity getDeviceEntity() {
        return buildDeviceEntity(context);
    }

    public static KSDeviceEntity buildDeviceEntity(Context context) {
        KSDeviceEntity device = new KSDeviceEntity();
        device.setModel(Build.MODEL);
        device.setDeviceVersion(Build.VERSION.RELEASE);
        device.setMac(DeviceJsonUtils.getWifiMacAddress(context));
        device.setImei(DeviceJsonUtils.getDeviceId(context));
        device.setImsi(DeviceJsonUtils.getImsi(context));
        device.setDpi(String.valueOf(context.getResources().getDisplayMetrics().densityDpi));
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            device.setVersionCode(String.valueOf(info.versionCode));
            device.setVersionName(info.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return device;
    }
}
