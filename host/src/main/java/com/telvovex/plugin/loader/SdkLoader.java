package com.telvovex.plugin.loader;

import android.app.Activity;
import android.content.Context;

import com.telvovex.plugin.core.PluginDescriptor;
import com.telvovex.plugin.core.PluginLoader;

import java.io.File;

/**
 * Loads the plugin that the loader check last downloaded, else the bundled, certificate-checked
 * asset.
 */
public final class SdkLoader {
    private final Activity activity;
    private final PluginLoader pluginLoader;

    public SdkLoader(Activity activity, PluginDescriptor descriptor) {
        this.activity = activity;
        this.pluginLoader = new PluginLoader(activity, descriptor);
    }

    /**
     * Where the loader check puts a downloaded plugin.
     */
    public static File getDownloadFile(Context context) {
        return new File(context.getFilesDir(), "nox_plugin.apk");
    }

    public boolean loadSdk() {
        File downloaded = getDownloadFile(activity);
        return pluginLoader.loadPlugin(downloaded.exists() ? downloaded.getAbsolutePath() : null);
    }

    public PluginLoader getPluginLoader() {
        return pluginLoader;
    }
}
