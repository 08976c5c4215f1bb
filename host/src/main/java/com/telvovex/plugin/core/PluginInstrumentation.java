/*
 * Instrumentation that rewires one activity class, NoxActivity, so that it runs on the plugin's
 * Context, resources, theme and class loader. On create it swaps the activity's base context,
 * theme, window context and layout inflater for plugin ones. In every callback it also reinstalls
 * itself on that activity and gives bundles and intents the activity's class loader, so plugin
 * classes in extras can be unmarshalled. After that it forwards the event to the optional wrapper
 * when the class name matches, and calls the default Instrumentation method last. The descriptor
 * comes from NoxPluginLoaderFactory, so a plugin must be loaded before NoxActivity is created.
 */
package com.telvovex.plugin.core;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Window;

import com.telvovex.plugin.c.ReflectUtil;

public final class PluginInstrumentation extends Instrumentation {
    /**
     * May be null; every callback checks it before use.
     */
    private final INoxPluginThirdWrapper wrapper;

    public PluginInstrumentation(Instrumentation base, INoxPluginThirdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final boolean onException(Object obj, Throwable e) {
        // Finishes a failing Activity or stops a failing Service, then returns the base result. By
        // default that is false, which tells the framework the exception was not handled, so it is
        // still thrown.
        if (obj instanceof Activity) {
            ((Activity) obj).finish();
        } else if (obj instanceof Service) {
            ((Service) obj).stopSelf();
        }
        return super.onException(obj, e);
    }

    @Override
    public final void callActivityOnCreate(Activity activity, Bundle icicle) {
        //仅处理NoxActivity
        if(activity.getClass().getName().equals("com.telvovex.sdk.ui.common.activity.NoxActivity")) {
            
            // Reinstalling this instance on the activity makes the remaining lifecycle calls for
            // it come back through this class.
            PluginInjector.injectInstrumentation(activity, this);

            // The plugin Context built below takes its Resources and ClassLoader from the
            // descriptor's Context.
            PluginDescriptor descriptor = NoxPluginLoaderFactory.getPluginDescriptor();
            // mBase is cleared first because ContextWrapper.attachBaseContext throws
            // IllegalStateException when a base is already set. mResources is cleared so
            // ContextThemeWrapper stops returning its cached host resources.
            // 构造插件Context
            Context pluginContext = PluginInjector.createPluginContext(descriptor, descriptor.getContext().getResources(),descriptor.getContext().getClassLoader());
            // 修改原Activity的baseContext字段
            ReflectUtil.setFieldValue(activity, ContextWrapper.class.getName(), "mBase", null);
            // 利用ContextThemeWrapper的attachBaseContext()方法，完成对Activity的baseContext重新赋值

            ReflectUtil.invokeMethod(activity, ContextThemeWrapper.class.getName(), "attachBaseContext",
                    new Class[]{Context.class}, new Object[]{pluginContext});
            /**
             * ContextThemeWrapper下需要先让当前Context的mResources清空
             */
            ReflectUtil.setFieldValue(activity, ContextThemeWrapper.class.getName(), "mResources", null);
            // 处理theme
            ActivityInfo activityInfo = (ActivityInfo) ReflectUtil.getFieldByClassName(activity, Activity.class.getName(), "mActivityInfo");
            // getThemeResource() returns 0 when no theme is declared. In that case the activity
            // keeps its current theme, but the plugin Context below still receives setTheme(0).
            int themeResourceInt = activityInfo.getThemeResource();
            if (themeResourceInt != 0) {
            	/**
            	 * 清空mTheme后重新设置主题
            	 */
                ReflectUtil.setFieldValue(activity, ContextThemeWrapper.class.getName(), "mTheme", null);
                activity.setTheme(themeResourceInt);
            }
            /**
             * 清空插件Context的主题后重新设置
             */
			((PluginContext) pluginContext).theme = null;
            // The plugin Context's cached theme is cleared first, so this call applies the
            // activity's theme id to the plugin Context.
            pluginContext.setTheme(themeResourceInt);
            /**
             * 让Window的mContext指向插件Context
             */
            ReflectUtil.setFieldValue(activity.getWindow(), Window.class.getName(), "mContext", pluginContext);
			/**
			 * 清空mWindowStyle
			 */
            ReflectUtil.setFieldValue(activity.getWindow(), Window.class.getName(), "mWindowStyle", null);
            /**
             * 替换Window的LayoutInflater
             */
            ReflectUtil.setFieldValue(activity.getWindow(), activity.getWindow().getClass().getName(), "mLayoutInflater", LayoutInflater.from(pluginContext));
            // setPrivateFactory is a hidden LayoutInflater method. Passing the activity, which
            // implements Factory2, lets the activity's onCreateView still see inflated tags
            // through the replaced inflater, as it would with the original one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ReflectUtil.invokeMethod(activity.getWindow().getLayoutInflater(), LayoutInflater.class.getName(), "setPrivateFactory", new Class[]{LayoutInflater.Factory2.class}, new Object[]{activity});
            }

			/**
             * 仅当intent非空才设置extrasClassLoader
             */
            Intent intent = activity.getIntent();
            // Because the base context was swapped above, activity.getClassLoader() is now
            // answered by the plugin Context, and extras are unmarshalled with that loader.
            if (intent != null) {
                intent.setExtrasClassLoader(activity.getClassLoader());
            }
        }
		/**
		 * 转发wrapper的生命周期回调
		 */
        if (wrapper != null) {
       		// The match is on the exact class name, so subclasses of the wrapper's activity do not
       		// get forwarded.
       		if(activity.getClass().getName().equals(wrapper.getWrapperActivity())){
        		wrapper.wrapperOnCreate(activity, icicle);
        	}
        }
        // The base method runs last, so the activity's own onCreate runs on the rewired context
        // and after the wrapper has seen the event.
        super.callActivityOnCreate(activity, icicle);
    }

    @Override
    public final void callActivityOnDestroy(Activity activity) {
    	if(activity.getClass().getName().equals("com.telvovex.sdk.ui.common.activity.NoxActivity")) {
    	// Only the instrumentation is reinstalled here; the context swap happens once, in
    	// callActivityOnCreate.
    	PluginInjector.injectInstrumentation(activity, this);
    	}
        if (wrapper != null) {
        	if(activity.getClass().getName().equals(wrapper.getWrapperActivity())){
        		wrapper.wrapperOnDestroy(activity);
        	}
        }
        super.callActivityOnDestroy(activity);
    }

    @Override
    public final void callActivityOnRestoreInstanceState(Activity activity,
            Bundle savedInstanceState) {
    	if(activity.getClass().getName().equals("com.telvovex.sdk.ui.common.activity.NoxActivity")) {
    	PluginInjector.injectInstrumentation(activity, this);
        // The saved bundle gets the plugin-backed class loader before restore, so Parcelable
        // plugin classes inside it can be read.
        if (savedInstanceState != null) {
            savedInstanceState.setClassLoader(activity.getClassLoader());
        }
    	}
        if (wrapper != null) {
        	if(activity.getClass().getName().equals(wrapper.getWrapperActivity())){
        		wrapper.wrapperOnRestoreInstanceState(activity, savedInstanceState);
        	}
        }
        super.callActivityOnRestoreInstanceState(activity, savedInstanceState);
    }

    @Override
    public final void callActivityOnPostCreate(Activity activity, Bundle savedInstanceState) {
    	if(activity.getClass().getName().equals("com.telvovex.sdk.ui.common.activity.NoxActivity")) {
    	PluginInjector.injectInstrumentation(activity, this);
        // Same class-loader setup as restore, because post-create receives the same saved bundle.
        if (savedInstanceState != null) {
            savedInstanceState.setClassLoader(activity.getClassLoader());
        }
    	}
        if (wrapper != null) {
        	if(activity.getClass().getName().equals(wrapper.getWrapperActivity())){
        		wrapper.wrapperOnPostCreate(activity, savedInstanceState);
        	}
        }
        super.callActivityOnPostCreate(activity, savedInstanceState);
    }

    @Override
    public final void callActivityOnNewIntent(Activity activity, Intent intent) {
    	if(activity.getClass().getName().equals("com.telvovex.sdk.ui.common.activity.NoxActivity")) {
    	PluginInjector.injectInstrumentation(activity, this);
        // A new intent delivered to a running NoxActivity needs the same extras loader that
        // onCreate set on the launch intent.
        if (intent != null) {
            intent.setExtrasClassLoader(activity.getClassLoader());
        }
    	}
        if (wrapper != null) {
        	if(activity.getClass().getName().equals(wrapper.getWrapperActivity())){
        		wrapper.wrapperOnNewIntent(activity, intent);
        	}
        }
        super.callActivityOnNewIntent(activity, intent);
    }

    @Override
    public final void callActivityOnStart(Activity activity) {
    	if(activity.getClass().getName().equals("com.telvovex.sdk.ui.common.activity.NoxActivity")) {
    	// Start, restart, resume, stop, pause and user-leaving all only reinstall the
    	// instrumentation and have no bundle or intent to prepare.
    	PluginInjector.injectInstrumentation(activity, this);
    	}
        if (wrapper != null) {
        	if(activity.getClass().getName().equals(wrapper.getWrapperActivity())){
        		wrapper.wrapperOnStart(activity);
        	}
        }
        super.callActivityOnStart(activity);
    }

    @Override
    public final void callActivityOnRestart(Activity activity) {
    	if(activity.getClass().getName().equals("com.telvovex.sdk.ui.common.activity.NoxActivity")) {
    	PluginInjector.injectInstrumentation(activity, this);
    	}
        if (wrapper != null) {
        	if(activity.getClass().getName().equals(wrapper.getWrapperActivity())){
        		wrapper.wrapperOnRestart(activity);
        	}
        }
        super.callActivityOnRestart(activity);
    }

    @Override
    public final void callActivityOnResume(Activity activity) {
    	if(activity.getClass().getName().equals("com.telvovex.sdk.ui.common.activity.NoxActivity")) {
    	PluginInjector.injectInstrumentation(activity, this);
    	}
        if (wrapper != null) {
        	if(activity.getClass().getName().equals(wrapper.getWrapperActivity())){
        		wrapper.wrapperOnResume(activity);
        	}
        }
        super.callActivityOnResume(activity);
    }

    @Override
    public final void callActivityOnStop(Activity activity) {
    	if(activity.getClass().getName().equals("com.telvovex.sdk.ui.common.activity.NoxActivity")) {
    	PluginInjector.injectInstrumentation(activity, this);
    	}
        if (wrapper != null) {
        	if(activity.getClass().getName().equals(wrapper.getWrapperActivity())){
        		wrapper.wrapperOnStop(activity);
        	}
        }
        super.callActivityOnStop(activity);
    }

    @Override
    public final void callActivityOnSaveInstanceState(Activity activity, Bundle outState) {
    	if(activity.getClass().getName().equals("com.telvovex.sdk.ui.common.activity.NoxActivity")) {
    	PluginInjector.injectInstrumentation(activity, this);
        if (outState != null) {
            // outState gets the plugin loader before the activity writes into it, which keeps the
            // bundle readable with the same loader on restore.
            outState.setClassLoader(activity.getClassLoader());
        }
    	}
        if (wrapper != null) {
        	if(activity.getClass().getName().equals(wrapper.getWrapperActivity())){
        		wrapper.wrapperOnSaveInstanceState(activity, outState);
        	}
        }
        super.callActivityOnSaveInstanceState(activity, outState);
    }

    @Override
    public final void callActivityOnPause(Activity activity) {
    	if(activity.getClass().getName().equals("com.telvovex.sdk.ui.common.activity.NoxActivity")) {
    	PluginInjector.injectInstrumentation(activity, this);
    	}
        if (wrapper != null) {
        	if(activity.getClass().getName().equals(wrapper.getWrapperActivity())){
        		wrapper.wrapperOnPause(activity);
        	}
        }
        super.callActivityOnPause(activity);
    }

    @Override
    public final void callActivityOnUserLeaving(Activity activity) {
    	if(activity.getClass().getName().equals("com.telvovex.sdk.ui.common.activity.NoxActivity")) {
    	PluginInjector.injectInstrumentation(activity, this);
    	}
        if (wrapper != null) {
        	if(activity.getClass().getName().equals(wrapper.getWrapperActivity())){
        		wrapper.wrapperOnUserLeaving(activity);
        	}
        }
        // As in each callback, the base method runs after the wrapper, so the wrapper's hook runs
        // before the activity's own handler.
        super.callActivityOnUserLeaving(activity);
    }
}
