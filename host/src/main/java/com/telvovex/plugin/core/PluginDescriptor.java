/*
 * Holds the state of one loaded plugin: the entity it was built from, its name, APK path, class
 * loader, Context, Resources and the host Activity. PluginLoader sets the APK path and the
 * activity and reads the class loader back after loading. PluginInstrumentation reads the Context
 * and the Activity when it rebuilds the plugin activity's base context.
 */
package com.telvovex.plugin.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.telvovex.sdk.export.entity.KSAppEntity;

public final class PluginDescriptor{

    // 插件名称
    private String pluginName="";

    //实体
    private KSAppEntity appEntity;

    // 插件Context
    private transient Context context;
    
	private transient NoxPluginClassLoader classLoader;

    // 插件路径
    private String apkPath;

    private transient Resources resources;

    private Activity activity;

    /**
     * 构造
     */
    public PluginDescriptor(KSAppEntity entity) {
        // Only the entity is set here; every other field stays null until its setter runs.
        this.appEntity = entity;
    }

    public final String getPluginName() {
        return this.pluginName;
    }

    public final void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public final KSAppEntity getAppEntity() {
        return this.appEntity;
    }

    public final Context getContext() {
        return this.context;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final NoxPluginClassLoader getClassLoader() {
        return this.classLoader;
    }

    public final void setClassLoader(NoxPluginClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public final String getApkPath() {
        return this.apkPath;
    }

    public final void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public final Activity getActivity() {
        return this.activity;
    }

    /**
     * The activity must be non-null, because getApplication() is called on it at once and null
     * would throw NullPointerException here.
     */
    public final void setActivity(Activity activity) {
        this.activity = activity;
        activity.getApplication();
    }

    public final Resources getResources() {
        return this.resources;
    }

    public final void setResources(Resources resources) {
        this.resources = resources;
    }
}
