package com.telvovex.sdk.utils;

import com.telvovex.plugin.util.DeviceJsonUtils;

/**
 * A request body as JSON.
 */
public class BodyEncoder {
    public static String encode(Object body) {
        return DeviceJsonUtils.objectToJson(body);
    }
}
