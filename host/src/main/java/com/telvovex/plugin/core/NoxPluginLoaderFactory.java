package com.telvovex.plugin.core;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.telvovex.plugin.util.DeviceJsonUtils;
import com.telvovex.plugin.c.ReflectUtil;

/**
 * Process-wide plugin state kept in static fields. initLoader must run before ensurePluginInited,
 * which reads sApplication and parentLoader.
 */
public class NoxPluginLoaderFactory {
    private static Application sApplication = null;
    private static ClassLoader parentLoader = null;

    private static PluginDescriptor pluginDescriptor;

    private static boolean isLoaderInited = false;

    private static boolean activityWrapped = false;

    /**
     * Clears only the flag. The next initLoader call overwrites the stored application, descriptor
     * and loader.
     */
    public static void recoverState() {
        isLoaderInited = false;
    }

    public synchronized static void initLoader(PluginDescriptor descriptor, Application application, ClassLoader parentLoader) {
        // After the first call, later arguments are ignored until recoverState is called.
        if(isLoaderInited){
            return;
        }
        isLoaderInited = true;
        sApplication = application;
        pluginDescriptor = descriptor;
        NoxPluginLoaderFactory.parentLoader = parentLoader;
    }

    /**
     * @param baseCtx 被代理的主应用Application
     * @param cls     被代理的主应用真实Activity
     */
    public static void initInstrumentation(Application baseCtx, String cls) {

        //设置被代理的事件处理者
        INoxPluginThirdWrapper wrapper = DeviceJsonUtils.getThirdWrapper(baseCtx.getApplicationContext());
        // Falls back to PluginThirdWrapper when DeviceJsonUtils gives no wrapper.
        if (wrapper == null) {
            wrapper = new PluginThirdWrapper();
        }
        // activityWrapped stays unchanged for a null or empty cls. Nothing here ever sets it
        // back to false.
        if (cls != null && !cls.equals("")) {
            activityWrapped = true;
            wrapper.setWrapperActivity(cls);
        }


        // ActivityThread and mInstrumentation are hidden framework members, reached only through
        // ReflectUtil, which gives null on failure.
        Object activityThreadObj = ReflectUtil.invokeStaticMethod("android.app.ActivityThread",
                "currentActivityThread", null, null);
        Instrumentation oldInstrumentation = (Instrumentation) ReflectUtil
                .getFieldByClassName(activityThreadObj, "android.app.ActivityThread",
                        "mInstrumentation");

        // From here on, Instrumentation calls in the process go through PluginInstrumentation,
        // which is handed the previous instance but does not keep it. A second call replaces the
        // installed one.
        ReflectUtil.setFieldValue(activityThreadObj, "android.app.ActivityThread", "mInstrumentation",
                new PluginInstrumentation(oldInstrumentation, wrapper));

    }

    public static boolean isActivityWrapped() {
        return activityWrapped;
    }



    public static PluginDescriptor getPluginDescriptor() {
        return pluginDescriptor;
    }

    /**
     * A null descriptor does nothing. The loader and resources are built before the context that
     * holds them, and the descriptor is filled before its activity's loader is reset.
     */
    public static void ensurePluginInited(PluginDescriptor descriptor) {
        if (descriptor != null) {
            final String absolutePath = descriptor.getApkPath();

            NoxPluginClassLoader pluginClassLoader = PluginInjector.createClassLoader(sApplication, parentLoader, absolutePath);
            AssetManager assetManager = PluginInjector.createAssetManager(sApplication, absolutePath);

            Resources resources = PluginInjector.createResources(assetManager, sApplication);

            Context pluginContext = PluginInjector.createPluginContext(descriptor, resources, pluginClassLoader);

            descriptor.setContext(pluginContext);
            descriptor.setClassLoader(pluginClassLoader);
            descriptor.setResources(resources);

            PluginInjector.resetClassLoader(descriptor.getActivity(), pluginClassLoader);
        }
    }


}
