/*
 * Loads a plugin APK for a host Activity, either from a given path or from a file prepared from
 * the host's assets, and reports whether the plugin class can be resolved. loadFromPath stores the
 * path in the descriptor, resets and initialises NoxPluginLoaderFactory with the host class
 * loader, then keeps whatever class loader the descriptor now holds. A load counts as successful
 * only when that loader returns a non-null class object for the descriptor's plugin name.
 */
package com.telvovex.plugin.core;

import android.app.Activity;
import android.app.Application;

import com.telvovex.plugin.c.AssetLibExtractor;

import java.io.File;

public final class PluginLoader {
	private NoxPluginClassLoader pluginClassLoader;
	// Activity
	private Activity hostActivity;
	// Application
	private Application application;

	private PluginDescriptor descriptor;

	private ClassLoader hostClassLoader = null;

	private boolean usingAssets = false;

	public PluginLoader(Activity activity, PluginDescriptor descriptor) {
		this.hostActivity = activity;
		this.application = activity.getApplication();
		this.descriptor = descriptor;
		// Binding the activity here is what later lets PluginInjector.createPluginContext and
		// PluginInstrumentation read it from the descriptor.
		this.descriptor.setActivity(activity);
	}

	public final NoxPluginClassLoader getPluginClassLoader() {
		return this.pluginClassLoader;
	}

	public final boolean loadPlugin(String dexPath) {
		// Both null and "" mean load the bundled asset instead of a file path.
		if (dexPath == null || dexPath.equals("")) {
			// load from assets
			return this.loadFromAssets();
		} else {
			this.usingAssets = false;
			return this.loadFromPath(dexPath);
		}
	}

	private boolean loadFromAssets() {
		this.usingAssets = true;
		File libFile = AssetLibExtractor.prepareLibFile(this.hostActivity, "NoxPayAssets.bin", "NoxPayAssets.apk", "A67F69CB7921FA303843C424B7EA64C6");
		// prepareLibFile returning null, or a file that does not exist, both give false without an
		// attempt to load.
		if(libFile == null) return false;
		if(libFile.exists()){
			try {
				return loadFromPath(libFile.getAbsolutePath());
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		return false;
	}

	public final boolean isClassLoaded() {
		if (this.pluginClassLoader == null) {
			return false;
		}
		Object newClass = this.pluginClassLoader.getClassObject(this.descriptor.getPluginName());
		if (newClass == null) {
			return false;
		}
		return true;
	}

	private boolean loadFromPath(String dexPath) {
		this.descriptor.setApkPath(dexPath);
		NoxPluginLoaderFactory.recoverState();
		// The host loader is taken once and reused, so every later reload gets the same parent.
		if (this.hostClassLoader == null) {
			this.hostClassLoader = this.hostActivity.getClassLoader();
		}
		NoxPluginLoaderFactory.initLoader(this.descriptor, this.application, this.hostClassLoader);
		NoxPluginLoaderFactory.ensurePluginInited(this.descriptor);
		// 获取classloader
		this.pluginClassLoader = this.descriptor.getClassLoader();

		return isClassLoaded();

	}

	public final boolean isUsingAssets() {
		return this.usingAssets;
	}
}
