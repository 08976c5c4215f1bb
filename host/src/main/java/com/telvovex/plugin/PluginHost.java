package com.telvovex.plugin;

import android.app.Activity;

import com.telvovex.plugin.core.NoxPluginClassLoader;
import com.telvovex.plugin.core.PluginDescriptor;
import com.telvovex.plugin.loader.SdkLoader;
import com.telvovex.plugin.log.crash.CrashCollector;
import com.telvovex.plugin.info.DeviceInfoProvider;
import com.telvovex.sdk.export.entity.KSAppEntity;

/**
 * Ties a PluginDescriptor and an SdkLoader to one Activity. Loading starts only when
 * collectDeviceInfo is called.
 */
public final class PluginHost extends DeviceInfoProvider {

    private PluginDescriptor descriptor;
    private SdkLoader sdkLoader;

    public PluginHost(Activity activity, KSAppEntity licenseDescriptor) {
        super(activity, licenseDescriptor);
        // The descriptor gets its activity before it is handed to the SdkLoader.
        descriptor = new PluginDescriptor(licenseDescriptor);
        descriptor.setActivity(activity);

        sdkLoader = new SdkLoader(activity, descriptor);
    }

    @Override
    public void collectDeviceInfo() {
        // The crash collector is set up before loadSdk starts.
        CrashCollector.init(this);
        sdkLoader.loadSdk();
    }

    public void setChannel(String channel) {
        // The channel is stored as the plugin name on the descriptor that the loader also holds.
        descriptor.setPluginName(channel);
    }

    @Override
    public boolean isLoaded() {
        // Both isLoaded and getClassLoader query sdkLoader.collectDeviceInfo() again on each call.
        return sdkLoader.collectDeviceInfo().isClassLoaded();
    }

    @Override
    public NoxPluginClassLoader getClassLoader() {
        return sdkLoader.collectDeviceInfo().getPluginClassLoader();
    }

    public PluginDescriptor getPluginConfig() {
        return descriptor;
    }
}
