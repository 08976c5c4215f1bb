/*
 * Static helpers that assemble a plugin's runtime: an AssetManager over both the plugin APK and
 * the host APK, Resources built on it with the host's display metrics and configuration, a class
 * loader for the plugin dex, and a Context that wraps these. Two more helpers change Android
 * internals by reflection. One swaps an Activity's Instrumentation, and the other points the host
 * package's loaded-package record at a new class loader. createAssetManager and createResources
 * catch every exception and return null, so callers must check for null.
 */
package com.telvovex.plugin.core;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;

import com.telvovex.plugin.c.ReflectUtil;
import com.telvovex.sdk.export.entity.KSBaseEntity;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

public class PluginInjector<T>{

	/**
	 * Only stored and returned by the accessors below; no helper in this class reads it.
	 */
	private KSBaseEntity entity;
	
	/**
	 * 创建同时包含目标apk与宿主apk资源的assetManager
	 * @param app 用于取出宿主的sourceDir
	 * @param apkPath 目标apk的路径
	 * @return assetManager，失败时为null
	 */
	public static AssetManager createAssetManager(Application app,String apkPath){
		try {
			ApplicationInfo applicationInfo = app.getApplicationInfo();
			String originalSrc = applicationInfo.sourceDir;
			// The plugin path comes first and the host sourceDir second, so one AssetManager can
			// reach both the plugin's resources and the host's.
			String apkPaths[] = new String[]{apkPath,originalSrc};
			AssetManager newAssetManager = AssetManager.class.newInstance();
			// O_MR1 is API 27, so the one-path-at-a-time addAssetPath branch runs from API 28 up,
			// and older versions add both paths in one addAssetPaths call.
			if(Build.VERSION.SDK_INT>Build.VERSION_CODES.O_MR1) {
				//API 27 以上逐个调用addAssetPath
				for(String apkpath:apkPaths){
					ReflectUtil.invokeMethod(newAssetManager, AssetManager.class.getName(), "addAssetPath", new Class[]{String.class}, new Object[]{apkpath});
				}
				return newAssetManager;
			}else{
				//一次性调用addAssetPaths
				ReflectUtil.invokeMethod(newAssetManager, AssetManager.class.getName(), "addAssetPaths", new Class[]{String[].class}, new Object[]{apkPaths});
				return newAssetManager;
			}
		} catch (Exception e) {
			// Any reflection failure lands here, including a hidden method that is absent on the
			// device, and the caller then gets null.
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 创建目标apk加载的Resources
	 * @param assetManager assetManager 找到对应的目标apk使用的资源
	 * @param app 提供DisplayMetrics与Configuration
	 * @return Resources，失败时为null
	 */
	public static Resources createResources(AssetManager assetManager,Application app){
		try {
			Resources hostResource = app.getResources();
			// Reusing the host's metrics and configuration makes plugin resources resolve for the
			// same screen density and locale as the host.
			return new PluginResources(assetManager, hostResource.getDisplayMetrics(), hostResource.getConfiguration());
		} catch (Exception e) {
			e.printStackTrace();
		}  
		return null;
	}
	/**
	 * 创建目标插件的classloader，创建前先清空缓存目录中的文件
	 * @param context 提供缓存目录
	 * @param parent 父classLoader
	 * @param dexPath 目标插件的路径
	 * @return 插件classloader
	 */
	public static NoxPluginClassLoader createClassLoader(Context context,ClassLoader parent ,String dexPath){
		
		File dexOutputDir = context.getCacheDir();
		// Every file directly inside the app's cache directory is deleted before loading, not only
		// earlier dex output. Subdirectories are not recursed, and failed deletes are ignored.
		if(dexOutputDir.exists()&&dexOutputDir.isDirectory()){
			for(File f:dexOutputDir.listFiles()) f.delete();
		}
		
		return new NoxPluginClassLoader(dexPath, dexOutputDir.getAbsolutePath(), null, parent);
	}
	

	/**
	 * The descriptor's Activity becomes the outer context of the plugin Context, so setActivity
	 * must have run first, as PluginLoader's constructor ensures.
	 */
	static Context createPluginContext(PluginDescriptor descriptor,Resources resource,ClassLoader classloader){
		return new PluginContext(descriptor, descriptor.getActivity(), resource,classloader);
	}
	/**
	 * @param entity the entity to set
	 */
	public void setEntity(KSBaseEntity entity) {
		this.entity = entity;
	}
	/**
	 * @return the entity
	 */
	public KSBaseEntity getEntity() {
		return entity;
	}

	/**
	 * 将activity的mInstrumentation替换为传入的instrumentation，已是PluginInstrumentation时不处理
	 * @param activity 目标activity
	 * @param instrumentation 要注入的instrumentation
	 */
	static void injectInstrumentation(Activity activity,Instrumentation instrumentation){
		Instrumentation originalBase = (Instrumentation) ReflectUtil.getFieldByClassName(activity, Activity.class.getName(), "mInstrumentation");
		// An activity that already holds a PluginInstrumentation is left alone, so the lifecycle
		// callbacks can call this on every event without changing anything.
		if(originalBase instanceof PluginInstrumentation) return;
		ReflectUtil.setFieldValue(activity, Activity.class.getName(), "mInstrumentation", instrumentation);
	}
	
	
	/**
	 * Follows activity.mMainThread to ActivityThread.mPackages, a map from package name to weak
	 * references. It dereferences this package's entry, sets its mClassLoader and reads the field
	 * back. It returns true only if the same instance reads back. A missing entry, a cleared
	 * reference or any reflection error ends in the catch and returns false.
	 */
	static boolean resetClassLoader(Activity activity,DexClassLoader classLoader){
		//替换ActivityThread.mPackages中当前包对应对象的mClassLoader
		Object mainThread = null;
		Object mPackages = null;
		Object mParent = null;
		try {
			mainThread = ReflectUtil.getField(activity, Activity.class, "mMainThread");
			mPackages = ReflectUtil.getField(mainThread, mainThread.getClass(), "mPackages");
			WeakReference<?> wr = (WeakReference) ((Map<?, ?>) mPackages).get(activity.getPackageName());
			ReflectUtil.setFieldValue(mParent=wr.get(), mParent.getClass().getName(), "mClassLoader", classLoader);
			return ReflectUtil.getField(mParent, mParent.getClass(), "mClassLoader") == classLoader;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
}
