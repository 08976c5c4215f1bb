package com.telvovex.plugin;

import android.app.Activity;

import com.telvovex.plugin.core.NoxPluginClassLoader;
import com.telvovex.plugin.core.PluginDescriptor;
import com.telvovex.plugin.loader.SdkLoader;
import com.telvovex.plugin.log.crash.CrashCollector;
import com.telvovex.plugin.info.DeviceInfoProvider;
import com.telvovex.sdk.export.entity.KSAppEntity;

/**
 * Ties a PluginDescriptor and an SdkLoader to one Activity. Loading starts only when loadPlugin is
 * called.
 */
public final class PluginHost extends DeviceInfoProvider {

    private PluginDescriptor descriptor;
    private SdkLoader sdkLoader;

    public PluginHost(Activity activity, KSAppEntity appEntity) {
        super(activity, appEntity);
        // The descriptor gets its activity before it is handed to the SdkLoader.
        descriptor = new PluginDescriptor(appEntity);
        descriptor.setActivity(activity);

        sdkLoader = new SdkLoader(activity, descriptor);
    }

    @Override
    public void loadPlugin() {
        // The crash collector is set up before loadSdk starts.
        CrashCollector.init(this);
        sdkLoader.loadSdk();
    }

    public void setPluginName(String pluginName) {
        // Stored on the descriptor that the loader also holds.
        descriptor.setPluginName(pluginName);
    }

    @Override
    public boolean isLoaded() {
        // Both isLoaded and getClassLoader query sdkLoader.getPluginLoader() again on each call.
        return sdkLoader.getPluginLoader().isClassLoaded();
    }

    @Override
    public NoxPluginClassLoader getClassLoader() {
        return sdkLoader.getPluginLoader().getPluginClassLoader();
    }

    public PluginDescriptor getPluginConfig() {
        return descriptor;
    }
}
