/*
 * Resources subclass that only passes the plugin AssetManager and the host's metrics and
 * configuration to the base constructor.
 */
package com.telvovex.plugin.core;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class PluginResources extends Resources{
	 public PluginResources(AssetManager assets, DisplayMetrics metrics,Configuration config) {
	        super(assets, metrics, config);
	    }
}
