package com.telvovex.sdk.utils;

import android.content.Context;

import com.telvovex.plugin.c.DigestUtil;
import com.telvovex.plugin.entity.KSDeviceEntity;
import com.telvovex.plugin.info.DeviceInfoProvider;
import com.telvovex.plugin.util.DeviceJsonUtils;

import java.util.UUID;

public class DeviceUtils {
    public static String getMac(Context context) {
        return DeviceJsonUtils.getWifiMacAddress(context);
    }

    public static KSDeviceEntity getDeviceEntity(Context context) {
        return DeviceInfoProvider.buildDeviceEntity(context);
    }

    /**
     * A one-off value that tells one guest request from another.
     */
    public static String createSign() {
        return DigestUtil.toHex(UUID.randomUUID().toString().getBytes());
    }
}
