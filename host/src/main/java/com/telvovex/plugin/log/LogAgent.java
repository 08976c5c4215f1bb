/*
 * Builds and sends SDK client log records. One shared instance reads device details once when it
 * is built, and each logEvent call copies them into a new KSLogEntity tagged with the event id,
 * then posts it in the background through LogPostTask. Only the provider given to the first
 * getInstance call is kept. The message is a ###-joined dump of the device entity's private
 * fields, with any extra info from the caller added at the end.
 */
package com.telvovex.plugin.log;

import com.telvovex.plugin.core.PluginInjector;
import com.telvovex.plugin.entity.KSDeviceEntity;
import com.telvovex.plugin.entity.KSLogEntity;
import com.telvovex.plugin.log.post.LogPostTask;
import com.telvovex.plugin.util.DeviceJsonUtils;
import com.telvovex.plugin.util.callback.Callback;
import com.telvovex.plugin.info.DeviceInfoProvider;
import com.telvovex.plugin.task.ApiRequestTask;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class LogAgent {
    private static LogAgent instance = null;
    /**
     * Maps event id strings to readable names; CrashCollector sends id 83, listed here as crash.
     */
    private static Map<String, String> eventNames = new HashMap<>();
    static {
        eventNames.put("80", "loader_init");
        eventNames.put("81", "loader_loaded");
        eventNames.put("82", "login_download");
        eventNames.put("83", "crash");
        eventNames.put("201", "third_user_info");
    }

    private DeviceInfoProvider noxContext;

    /**
     * Each field starts as "-", and the constructor then overwrites mac, lanip, version, tfile and
     * message.
     */
    private String mac = "-";
    private String lanip = "-";
    private String uid = "-";
    private String tfile = "-";
    private String version = "-";
    private String status = "1";
    private String action = "4.1";
    private String message = "-";

    /**
     * Synchronized so two threads cannot both see null and build two instances; later calls ignore
     * their provider argument.
     */
    public static synchronized LogAgent getInstance(DeviceInfoProvider provider) {
        if (instance == null) {
            instance = new LogAgent(provider);
        }
        return instance;
    }

    private LogAgent(DeviceInfoProvider provider) {
        noxContext = provider;
        mac = DeviceJsonUtils.getWifiMacAddress(noxContext.getContext());
        lanip = DeviceJsonUtils.getLocalIpAddress();
        String channel = noxContext.getAppEntity().getChannelNum();
        version = "4.1";
        // Joins channel, app id and version with dashes, e.g. channel 12 and app id 900 give
        // 12-900-4.1.
        tfile = channel + "-" + noxContext.getAppEntity().getAppId() + "-" + version;
        KSDeviceEntity deviceEntity = noxContext.getDeviceEntity();
        try {
            // Any reflection failure, such as a missing getter, is caught here, so construction
            // still finishes with message reset to "-".
            message = buildDeviceInfo(deviceEntity);
        } catch (Exception e) {
            e.printStackTrace();
            message = "-";
        }
    }

    // Joins each private instance field as name=getterValue, separated by "###".
    private static String buildDeviceInfo(KSDeviceEntity deviceEntity) throws Exception {
        StringBuilder builder = new StringBuilder();
        Field[] fields = deviceEntity.getClass().getDeclaredFields();
        for (Field field : fields) {
            int mod = field.getModifiers();
            // Only private non-static fields are dumped, so static constants such as a
            // serialVersionUID are skipped.
            if (!Modifier.isPrivate(mod)) {
                continue;
            }
            if (Modifier.isStatic(mod)) {
                continue;
            }

            String fieldName = field.getName();
            // Builds the bean getter name, e.g. field osVersion gives getOsVersion; getMethod
            // finds only public methods, so a field without a public getter throws and aborts the
            // whole dump.
            String methodName = "get" + fieldName.substring(0, 1).toUpperCase(Locale.getDefault())
                    + fieldName.substring(1);
            Method method = deviceEntity.getClass().getMethod(methodName);
            Object val = method.invoke(deviceEntity);
            // String.valueOf makes a null value print as the text null.
            String propValue = String.valueOf(val);
            builder.append(fieldName).append("=").append(propValue).append("###");
        }
        if (builder.length() > 0) {
            // Drops the trailing three-character separator, e.g. a=1###b=2### becomes a=1###b=2;
            // if no field was appended the result is an empty string.
            builder.delete(builder.length() - 3, builder.length());
        }
        return builder.toString();
    }

    public final void logEvent(String eventId) {
        logEvent(eventId, null, null);
    }

    public final void logEvent(String eventId, String extendInfo) {
        logEvent(eventId, extendInfo, null);
    }

    public final void logEvent(String eventId, String extendInfo, Callback<KSLogEntity> callback) {
      
        KSLogEntity entity = new KSLogEntity();
        entity.setModule("SDK-CLIENT");
        entity.setLanip(lanip);
        entity.setMac(mac);
        entity.setUid(uid);
        entity.setTfile(tfile);
        entity.setVersion(version);
        entity.setStatus(status);
        entity.setAction(action);
        entity.setMessage(message);
        entity.setUid("-");
        entity.setBcode(eventId);
        // Extra info follows the device dump after the same ### separator; a null extendInfo
        // leaves the message as it is.
        if (extendInfo != null) {
            entity.setMessage(entity.getMessage() + "###" + extendInfo);
        }
       
        if (callback == null) {
            // A null callback is replaced by one whose onComplete does nothing, so LogPostTask is
            // always given a non-null callback.
            callback = new Callback<KSLogEntity>() {

                @Override
                public void onComplete() {

                }
            };
        }
        // A new task is made for each event, and the entity reaches it inside a PluginInjector
        // that buildRequestBody turns into JSON.
        LogPostTask logPostTask = new LogPostTask(noxContext);
        logPostTask.setCallback(callback);

        PluginInjector injector = new PluginInjector<KSLogEntity>();
        injector.setEntity(entity);
        // The post runs on the shared executor, so logEvent returns before the request finishes
        // and the callback fires later.
        logPostTask.executeOnExecutor(ApiRequestTask.getExecutor(), injector);
    }
}
