/*
 * Android service hosting a floating-ball window whose controller class is named in the start
 * intent and loaded by reflection, preferring an injected plugin class loader. Each start command
 * makes sure a controller exists, then forwards an open or close status to it, and destroy closes
 * the ball and releases the controller. Static setters let the host inject a plugin class loader
 * and a Resources object before starting. getResources and getTheme then serve those resources, so
 * the controller's views can resolve them through this service.
 */
package com.telvovex.sdk.ui.ball.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.telvovex.sdk.ui.ball.controller.IFloatWindowManager;

import java.lang.reflect.Method;

import dalvik.system.DexClassLoader;

public class FloatWindowService extends Service {
    private static final String TAG = FloatWindowService.class.getName();

    public FloatWindowService() {
    }

    /**
     * Returns null, so the service can only be started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        super.onCreate();
        // Marks a fresh instance so the next initFloatWindowManager call loads and initializes a
        // controller.
        this.createFlag = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");


        // A null intent is ignored and leaves any existing controller untouched.
        if (intent != null) {

            Bundle data = intent.getExtras();
            try {
                // Any failure here is caught below and only printed, leaving IS_SERVICE_RUNNING
                // unchanged. This covers null extras, a missing class name and reflection errors.
                initFloatWindowManager(data);
                int status = data.getInt(FLOAT_WINDOW_STATUS, -1);
                FloatWindowService.IS_SERVICE_RUNNING = true;
                // For example, status 0x01 shows the ball and 0x0C closes it. A missing status
                // (-1) or any other code, such as a drag or dock value, is ignored here.
                switch (status) {
                    case IFloatWindowManager.STATUS_OPEN: {// 打开
                        floatWindowManager.updateUI(IFloatWindowManager.STATUS_OPEN);
                    }
                    break;

                    case IFloatWindowManager.CLOSE: {
                        floatWindowManager.updateUI(IFloatWindowManager.CLOSE);
                    }
                    break;

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        super.onStartCommand(intent, flags, startId);
        // If the process is killed, the system does not recreate the service until it is
        // explicitly started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        if (floatWindowManager != null) {
            // The ball is closed first, and only then does the controller release its resources.
            floatWindowManager.updateUI(IFloatWindowManager.CLOSE);


            floatWindowManager.onDestroy();
        }
        FloatWindowService.IS_SERVICE_RUNNING = false;
        super.onDestroy();
    }

    /**
     * Set only after a start command has loaded a controller, and reset on destroy. Other code can
     * read it statically.
     */
    public static boolean IS_SERVICE_RUNNING = false;
    private IFloatWindowManager floatWindowManager;

    /**
     * True from onCreate until a controller has been loaded and initialized successfully.
     */
    private boolean createFlag;

    private static final String FLOAT_WINDOW_STATUS = "FLOAT_WINDOW_STATUS";
    /**
     * Static, so a loader set once applies to every later service instance until it is replaced.
     */
    private static DexClassLoader pluginClassLoader = null;

    public static void setPluginClassLoader(DexClassLoader classLoader) {
        pluginClassLoader = classLoader;
    }

    private void initFloatWindowManager(Bundle data) throws Exception {
        // Reuses the controller on later start commands, so the class name is read only while
        // createFlag is still set.
        if (floatWindowManager != null && !createFlag) {
            return;
        }
        String floatWindowClassName = data.getString("FLOAT_WINDOW_MANAGER",
                null);

        if (floatWindowClassName == null) {
            throw new Exception("class name illegal!");
        }

        // 优先从插件类加载器加载浮窗管理类
        Class<?> clz;
        if (pluginClassLoader != null) {
            clz = pluginClassLoader.loadClass(floatWindowClassName);
        } else {
            clz = getClass().getClassLoader()
                    .loadClass(floatWindowClassName);
        }

        // The class needs a public static no-argument getInstance whose result implements
        // IFloatWindowManager, otherwise reflection or the cast throws.
        Method m = clz.getMethod("getInstance");
        floatWindowManager = (IFloatWindowManager) m.invoke(null);

        floatWindowManager.init(this);
        // Cleared only after init succeeds, so a failed load is retried on the next start command.
        createFlag = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (floatWindowManager != null) {
            floatWindowManager.onConfigurationChanged();
        }
    }

    /**
     * Static override used by getResources, and therefore also by the theme built in
     * initializeTheme.
     */
    private static Resources injectResource = null;

    public static void setInjectResources(Resources resource) {
        injectResource = resource;
    }

    @Override
    public Resources getResources() {
        if (injectResource == null) {
            return super.getResources();
        } else {
            return injectResource;
        }
    }

    /**
     * Built lazily from getResources, so it uses the injected resources when they are present.
     */
    Resources.Theme mTheme;
    int mThemeResource;

    @Override
    public Resources.Theme getTheme() {
        if (mTheme != null)
            return mTheme;
        initializeTheme();
        return mTheme;
    }

    @Override
    public void setTheme(int resid) {
        // Layers the style on the current theme, creating that theme first if none exists yet.
        mThemeResource = resid;
        initializeTheme();
    }

    private void initializeTheme() {
        // The first build copies the base context's theme before the style is applied. Later calls
        // only apply another style on top.
        final boolean first = mTheme == null;
        if (first) {
            mTheme = getResources().newTheme();
            Resources.Theme theme = getBaseContext().getTheme();
            if (theme != null) {
                mTheme.setTo(theme);
            }
        }
        mTheme.applyStyle(mThemeResource, true);
    }

}
