package com.telvovex.plugin.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.LayoutInflater;

/**
 * Context for plugin code. The class loader, resources, assets and theme come from the plugin,
 * everything else from the base context.
 */
public final class PluginContext extends ContextWrapper {

    /**
     * Resources
     */
    private Resources resources;

    /**
     * ClassLoader
     */
    private final ClassLoader classLoader;

    /**
     * 主题资源ID
     */
    private int themeResId;

    /**
     * Theme
     */
    Resources.Theme theme;

    /**
     * LayoutInflater
     */
    private LayoutInflater layoutInflater;

    /**
     * The descriptor argument is not kept.
     */
    public PluginContext(PluginDescriptor descriptor, Context base,
                         Resources resources, ClassLoader classLoader) {
        super(base);
        this.resources = resources;
        this.classLoader = classLoader;
    }

    @Override
    public final ClassLoader getClassLoader() {
        return this.classLoader;
    }

    @Override
    public final AssetManager getAssets() {
        return this.resources.getAssets();
    }

    @Override
    public final Resources getResources() {
        return this.resources;
    }

    @Override
    public final void setTheme(int resId) {
        // Repeated calls stack styles on the same Theme instead of starting from a fresh one.
        this.themeResId = resId;
        ensureTheme();
    }

    @Override
    public final Resources.Theme getTheme() {
        if (this.theme != null) {
            return this.theme;
        }
        ensureTheme();
        return this.theme;
    }

    @Override
    public final Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (this.layoutInflater == null) {
                // Cloning into this context makes inflated views use the plugin's resources and
                // class loader. The inflater is cached after the first request.
                this.layoutInflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
            }
            return this.layoutInflater;
        }
        return getBaseContext().getSystemService(name);
    }

    private void ensureTheme() {
        // On first use the base context's theme is copied, so host attributes stay visible. Every
        // call then applies themeResId on top with force true, and themeResId is 0 until setTheme
        // is called.
        final boolean first = this.theme == null;
        if (first) {
            this.theme = getResources().newTheme();
            final Resources.Theme theme = getBaseContext().getTheme();
            if (theme != null) {
                this.theme.setTo(theme);
            }
        }
        this.theme.applyStyle(this.themeResId, true);
    }
}
