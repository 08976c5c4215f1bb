/*
 * Serves as the game-facing SDK entry: it loads a platform plugin, builds the real platform object
 * through the plugin class loader and forwards each public call to it. State lives in static
 * fields shared by every caller: the PluginHost, the platform, the loader and initStatus. init
 * must run first; it wraps the Activity instrumentation when needed, loads the plugin, asks the
 * loader to check for an upgrade, reloads the plugin when a new loader was downloaded, and then
 * doInit creates and initialises the platform. Until the platform exists, most listener-taking
 * methods answer with a status code and the rest return quietly or a default.
 */
package com.telvovex.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telvovex.plugin.PluginHost;
import com.telvovex.plugin.core.NoxPluginLoaderFactory;
import com.telvovex.plugin.util.DeviceJsonUtils;
import com.telvovex.plugin.info.DeviceInfoProvider;
import com.telvovex.plugin.log.LogAgent;
import com.telvovex.plugin.log.crash.CrashCollector;
import com.telvovex.plugin.c.ReflectUtil;
import com.telvovex.sdk.export.entity.KSAppEntity;
import com.telvovex.sdk.export.entity.KSConsumeEntity;
import com.telvovex.sdk.export.entity.KSLoaderEntity;
import com.telvovex.sdk.export.entity.KSPointLogEntity;
import com.telvovex.sdk.export.entity.KSUserEntity;
import com.telvovex.sdk.export.entity.KSUserRoleEntity;
import com.telvovex.sdk.export.listener.NoxEvent;
import com.telvovex.sdk.export.listener.OnBindTelListener;
import com.telvovex.sdk.export.listener.OnConsumeListener;
import com.telvovex.sdk.export.listener.OnCreateRoleListener;
import com.telvovex.sdk.export.listener.OnEntryListener;
import com.telvovex.sdk.export.listener.OnExitListener;
import com.telvovex.sdk.export.listener.OnInitListener;
import com.telvovex.sdk.export.listener.OnLoaderListener;
import com.telvovex.sdk.export.listener.OnLogEndListener;
import com.telvovex.sdk.export.listener.OnLoginListener;
import com.telvovex.sdk.export.listener.OnLogoutListener;
import com.telvovex.sdk.ui.ball.service.FloatWindowService;

import me.weishu.reflection.Reflection;

public class NoxSDKPlatform {
    /**
     * Fully qualified names of classes inside the plugin, created by name through the plugin class
     * loader; PLATFORM_CLASS is also set as the plugin name on PluginHost.
     */
    private static final String PLATFORM_CLASS = "com.telvovex.sdk.ConcreteNoxSDKPlatform";
    private static final String LOG_AGENT_CLASS = "com.telvovex.sdk.ConcreteNoxLogAgent";
    private static final String LOADER_CLASS = "com.telvovex.sdk.ConcreteNoxSDKLoader";
    private static final String PLATFORM_PLUGIN_PROXY_CLASS = "com.telvovex.sdk.plugin.proxy.PluginContextProxy";
    /**
     * Null until doInit creates it; each public forwarding method tests this before calling
     * through.
     */
    private static INoxSDKPlatform platform;
    private static INoxSDKLoader loader;
    /**
     * Replaced on every getLogAgent call.
     */
    private static INoxLogAgent agent = null;
    /**
     * Set by init before the plugin loads; getInstance throws while it is null.
     */
    private static NoxSDKPlatform sdk = null;
    /**
     * Created on the first load and reused afterwards, including for the reload that follows a
     * loader download.
     */
    private static PluginHost noxContext;
    /**
     * Holds the status last reported by the plugin's init callback; a repeated init after a
     * successful load reports this value.
     */
    private static int initStatus = NoxStatus.STATE_INIT_NO_INIT;

    private NoxSDKPlatform() {
    }

    /**
     * Hands the plugin class loader and plugin resources to FloatWindowService through its static
     * setters; doInit calls this before creating the platform.
     */
    private static void injectFloatWindowService(PluginHost noxContext) {
        FloatWindowService.setPluginClassLoader(noxContext.getClassLoader());
        FloatWindowService.setInjectResources(noxContext.getPluginConfig().getResources());
    }

    /**
     * Returns the PluginHost typed as DeviceInfoProvider; null before the first init.
     */
    public static DeviceInfoProvider getPluginContext() {
        return noxContext;
    }

    /**
     * @return 是否加载成功
     */
    private static boolean loadPlugin(KSAppEntity appInfo, Context context, final OnInitListener initListener) {
        // Casts context to Activity, so init needs an Activity context; any other Context type
        // throws ClassCastException here.
        if (noxContext == null) {
            noxContext = new PluginHost((Activity) context, appInfo);
            noxContext.setPluginName(PLATFORM_CLASS);
        }
        // Runs on every call, including the reload after a loader download; isLoaded then decides
        // the result.
        noxContext.loadPlugin();
        if (!noxContext.isLoaded()) {
            return false;
        }
        return true;
    }

    private static void checkLoaderUpgrade(KSAppEntity appInfo, Context context, final OnLoaderListener loadListener) {
        // Creates the loader through the plugin class loader with context as its Context
        // constructor argument, then relays the upgrade result to loadListener unchanged.
        loader = (INoxSDKLoader) noxContext.getClassLoader().getClassObject(LOADER_CLASS, context, Context.class);
        loader.checkUpgrade(appInfo, new OnLoaderListener() {
            @Override
            public void finish(NoxEvent<KSLoaderEntity> event) {
                loadListener.finish(event);
            }
        });
    }

    @SuppressLint("NewApi")
    public synchronized static void init(final KSAppEntity appInfo, final Context context, final OnInitListener initListener) {
        // Runs on every init call, before the status check below.
        Reflection.unseal(context.getApplicationContext());
        // sdk is set before the plugin loads. A second call retries loading while the plugin is not
        // loaded; otherwise it only reports initStatus, and only when initListener is not null.
        if (sdk == null || !noxContext.isLoaded()) {
            // Installs the instrumentation once, keyed by the Activity's class name; later calls
            // skip it when the Activity is already wrapped.
            if(!NoxPluginLoaderFactory.isActivityWrapped()){
                NoxPluginLoaderFactory.initInstrumentation(((Activity)context).getApplication(), context.getClass().getName());
            }
            sdk = new NoxSDKPlatform();
            // The channel is read through DeviceJsonUtils and stored on appInfo before the plugin
            // receives it.
            appInfo.setChannelNum(DeviceJsonUtils.getChannel(context));
            if (loadPlugin(appInfo, context, initListener)) {
                checkLoaderUpgrade(appInfo, context, new OnLoaderListener() {
                    @Override
                    public void finish(NoxEvent<KSLoaderEntity> event) {
                        // Every loader status other than a successful download, including failure
                        // or no need, goes straight to doInit with the plugin already loaded.
                        switch (event.getStatus()) {
                            case NoxStatus.STATUS_LOADER_DOWNLOAD_SUCCESS:
                                // 新的loader已下载，需要重新加载插件
                                if (loadPlugin(appInfo, context, initListener)) {
                                    doInit(appInfo, context, initListener);
                                } else {
                                    NoxEvent<KSAppEntity> initEvent = new NoxEvent<KSAppEntity>(NoxStatus.STATE_INIT_FAILED);
                                    initListener.finish(initEvent);
                                }
                                break;
                            default:
                                doInit(appInfo, context, initListener);
                        }
                    }
                });

            } else {
                // Load failure reports STATE_INIT_FAILED without touching initStatus; sdk stays
                // set, so the next init takes the retry branch because the plugin is not loaded.
                initListener.finish(new NoxEvent<KSAppEntity>(NoxStatus.STATE_INIT_FAILED));
            }
        } else {
            // Example: after the plugin reported 1005 (STATE_INIT_SUCCESS), a second init returns
            // an event with 1005 without reloading anything.
            NoxEvent<KSAppEntity> event = new NoxEvent<KSAppEntity>(initStatus);
            if (initListener != null) {
                initListener.finish(event);
            }
        }
    }

    private static void doInit(final KSAppEntity appInfo, final Context context, final OnInitListener initListener) {
        injectFloatWindowService(noxContext);
        try {
            // Created once; a retry after an earlier creation reuses the existing object and calls
            // init on it again.
            if (platform == null) {
                platform = (INoxSDKPlatform) noxContext.getClassLoader().getClassObject(PLATFORM_CLASS, context, Context.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure to create the platform is reported as STATE_INIT_FAILED, and initStatus
            // keeps its previous value.
            initListener.finish(new NoxEvent<KSAppEntity>(NoxStatus.STATE_INIT_FAILED));
            return;
        }
        // Must follow creation, because injectPluginProxy does nothing while platform is null.
        injectPluginProxy(noxContext, context);
        platform.init(appInfo, context, new OnInitListener() {
            @Override
            public void finish(NoxEvent<KSAppEntity> event) {
                // initStatus is set before the game's listener runs, so a repeat init from inside
                // that listener already sees the new status.
                initStatus = event.getStatus();
                // The event is logged after initStatus is updated and before the game's listener
                // runs.
                LogAgent.getInstance(noxContext).logEvent("80");
                initListener.finish(event);
                // Runs after the game listener returns, so an exception thrown by that listener
                // skips it.
                CrashCollector.submitCrash();
            }
        });
    }

    /**
     * 这个方法需要在platform实例创建之后调用
     */
    private static void injectPluginProxy(PluginHost noxContext, Context context) {
        // Uses the no-argument form of getClassObject, unlike the platform and loader, which
        // receive the context.
        Object pluginProxy = noxContext.getClassLoader().getClassObject(PLATFORM_PLUGIN_PROXY_CLASS);
        if (platform != null)
            platform.setPluginProxy(pluginProxy);
    }

    /**
     * 获取全局SDK接口类
     *
     * @return 对象
     */
    public static synchronized NoxSDKPlatform getInstance() {
        // sdk is set at the start of init, so this succeeds even while loading is in progress or
        // has failed; forwarding methods then fall back on their platform null checks.
        if (sdk == null) {
            throw new IllegalStateException("请先调用init()方法进行初始化！");
        }
        return sdk;
    }

	/*
     * SDKFramework API Interface
	 * -------------------------
	 */

    /**
     * 获取状态
     *
     * @return 状态码
     */
    public int getStatus() {
        // Reports STATE_INIT_NO_INIT (1003) while no platform exists, otherwise whatever the
        // plugin reports.
        if (platform == null)
            return NoxStatus.STATE_INIT_NO_INIT;
        return platform.getStatus();
    }

    /**
     * 登录
     *
     * @param loginListener 登录回调监听器
     */
    public void noxLogin(OnLoginListener loginListener) {
        // Before doInit creates the platform, the listener hears STATE_INIT_NO_INIT at once, on
        // the caller's thread.
        if (platform == null) {
            loginListener.finish(new NoxEvent<KSUserEntity>(NoxStatus.STATE_INIT_NO_INIT));
            return;
        }
        platform.noxLogin(loginListener);
    }

    /**
     * @param user          用户信息
     * @param loginListener 登录回调监听器
     */
    public void noxLogin(KSUserEntity user, OnLoginListener loginListener) {
        if (platform == null) {
            loginListener.finish(new NoxEvent<KSUserEntity>(NoxStatus.STATE_INIT_NO_INIT));
            return;
        }
        platform.noxLogin(user, loginListener);
    }

    /**
     * 登出
     *
     * @param logoutListener 登出回调监听器
     */
    public void noxLogout(OnLogoutListener logoutListener) {
        if (platform == null) {
            logoutListener.finish(new NoxEvent<KSUserEntity>(NoxStatus.STATE_INIT_NO_INIT));
            return;
        }
        platform.noxLogout(logoutListener);
    }

    /**
     * 直接登出
     *
     * @param logoutListener 登出回调监听器
     */
    public void noxDirectLogout(OnLogoutListener logoutListener) {
        if (platform == null) {
            logoutListener.finish(new NoxEvent<KSUserEntity>(NoxStatus.STATE_INIT_NO_INIT));
            return;
        }
        platform.noxDirectLogout(logoutListener);
    }

    /**
     * 登出回调监听器
     *
     * @param logoutListener 全局登出回调
     */
    public void registerLogoutListener(OnLogoutListener logoutListener) {
        // Without a platform the global listener is called once with STATE_INIT_NO_INIT and is not
        // kept for later registration.
        if (platform == null) {
            logoutListener.finish(new NoxEvent<KSUserEntity>(NoxStatus.STATE_INIT_NO_INIT));
            return;
        }
        platform.registerLogoutListener(logoutListener);
    }

    /**
     * 切换用户
     *
     * @param switcherListener 切换用户回调监听器
     */
    public void noxSwitchAccount(KSUserEntity user, OnLoginListener switcherListener) {
        if (platform == null) {
            switcherListener.finish(new NoxEvent<KSUserEntity>(NoxStatus.STATE_INIT_NO_INIT));
            return;
        }
        platform.noxSwitchAccount(user,switcherListener);
    }

    /**
     * 切换用户回调监听器
     *
     * @param switcherListener 全局切换用户回调
     */
    public void registerSwitchAccountListener(OnLoginListener switcherListener) {
        if (platform == null) {
            switcherListener.finish(new NoxEvent<KSUserEntity>(NoxStatus.STATE_INIT_NO_INIT));
            return;
        }
        platform.registerSwitchAccountListener(switcherListener);
    }

    /**
     * 消费
     *
     * @param consume         要消费的物品的简单描述
     * @param consumeListener 消费回调监听器
     */
    public void noxConsume(KSConsumeEntity consume, OnConsumeListener consumeListener) {
        if (platform == null) {
            consumeListener.finish(new NoxEvent<KSConsumeEntity>(NoxStatus.STATE_INIT_NO_INIT));
            return;
        }

        // Forwarded only while the plugin reports STATE_INIT_SUCCESS; otherwise the listener
        // hears the plugin's status.
        if (getStatus() == NoxStatus.STATE_INIT_SUCCESS)
            platform.noxConsume(consume, consumeListener);
        else
            consumeListener.finish(new NoxEvent<KSConsumeEntity>(getStatus()));
    }


    /**
     * 消费
     *
     * @param consume         要消费的物品的简单描述
     * @param roleInfo        角色信息
     * @param consumeListener 消费回调监听器
     */
    public void noxConsume(KSConsumeEntity consume, KSUserRoleEntity roleInfo, OnConsumeListener consumeListener) {
        if (platform == null) {
            consumeListener.finish(new NoxEvent<KSConsumeEntity>(NoxStatus.STATE_INIT_NO_INIT));
            return;
        }

        // Same gate as the two-argument overload; the reported code comes from a second getStatus
        // call.
        if (getStatus() == NoxStatus.STATE_INIT_SUCCESS)
            platform.noxConsume(consume, roleInfo, consumeListener);
        else
            consumeListener.finish(new NoxEvent<KSConsumeEntity>(getStatus()));
    }

    /**
     * 角色创建
     *
     * @param createRoleListener 创建角色监听器
     */
    public void noxCreateRole(KSUserRoleEntity roleInfo, OnCreateRoleListener createRoleListener) {
        if (platform == null) {
            createRoleListener.finish(new NoxEvent<KSUserRoleEntity>(NoxStatus.STATE_INIT_NO_INIT));
            return;
        }
        // Gated like consumption: with the plugin still initialising (1004) the listener receives
        // 1004 and the plugin is not called.
        if (getStatus() == NoxStatus.STATE_INIT_SUCCESS)
            platform.noxCreateRole(roleInfo, createRoleListener);
        else
            createRoleListener.finish(new NoxEvent<KSUserRoleEntity>(getStatus()));
    }

    /**
     * 角色进入游戏
     *
     * @param entryListener 角色进入游戏监听器
     */
    public void noxEntryGame(KSUserRoleEntity roleInfo, OnEntryListener entryListener) {
        if (platform == null) {
            entryListener.finish(new NoxEvent<KSUserRoleEntity>(NoxStatus.STATE_INIT_NO_INIT));
            return;
        }
        if (getStatus() == NoxStatus.STATE_INIT_SUCCESS)
            platform.noxEntryGame(roleInfo, entryListener);
        else
            entryListener.finish(new NoxEvent<KSUserRoleEntity>(getStatus()));
    }

    /**
     * 退出
     */
    public void noxExit(OnExitListener exitListener) {
        if (platform == null) {
            // Without a platform, exit reports STATE_EXIT_NOT_IMPLEMENT (4102) rather than
            // STATE_INIT_NO_INIT.
            exitListener.finish(new NoxEvent<String>(NoxStatus.STATE_EXIT_NOT_IMPLEMENT));
            return;
        }
        platform.noxExit(exitListener);
    }

    /**
     * 应用生命周期级别接口
     */
    public void noxResume() {
        // Lifecycle calls made before the platform exists are dropped, not queued.
        if (platform == null) {
            return;
        }
        platform.noxResume();
    }

    public void noxPause() {
        if (platform == null) {
            return;
        }
        platform.noxPause();
    }

    public void noxDestroy() {
        if (platform == null) {
            return;
        }
        platform.noxDestroy();
    }

    public void noxActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (platform == null) {
            return;
        }
        platform.noxActivityResult(requestCode, resultCode, data);
    }

    public boolean noxCheckLogin() {
        if (platform == null) {
            // Reports not logged in while no platform exists.
            return false;
        }
        return platform.noxCheckLogin();
    }

    public void noxUserCenter() {
        if (platform == null) {
            return;
        }
        platform.noxUserCenter();
    }

    public void noxBindTel(String phone, OnBindTelListener bindTelListener) {
        // Returns without calling bindTelListener, unlike login, which reports a status in this
        // case.
        if (platform == null) {
            return;
        }
        platform.noxBindTel(phone, bindTelListener);
    }

    /**
     * 辅助接口
     */
    public String getVersion() {
        // Null signals that no platform exists yet.
        if (platform == null)
            return null;
        return platform.getVersion();
    }

    public void gameLog(KSPointLogEntity.NoxLogType type, KSPointLogEntity logEntity, OnLogEndListener logEndListener) {
        if (platform == null) {
            logEndListener.finish(new NoxEvent<KSPointLogEntity>(
                    NoxStatus.STATE_INIT_NO_INIT));
            return;
        }
        platform.gameLog(type, logEntity, logEndListener);
    }

    public void gameLog(KSPointLogEntity.NoxLogType type, KSPointLogEntity logEntity) {
        // Passing a no-op listener gives the three-argument form a listener to call on its
        // no-platform path.
        gameLog(type, logEntity, new OnLogEndListener() {
            @Override
            public void finish(NoxEvent<KSPointLogEntity> event) {
            }
        });
    }

    public void noxSendGameInfo(String gameServerId, String gameServerName, String gameRoleId, String gameRoleName, String gameRoleGrade, String roleStatus, String roleAttribute) {
        // Dropped without notice before the platform exists.
        if (platform == null) return;
        platform.noxSendGameInfo(gameServerId, gameServerName, gameRoleId, gameRoleName, gameRoleGrade, roleStatus, roleAttribute);
    }

    public INoxLogAgent getLogAgent() {
        if (platform == null)
            return null;
        // Fetches the platform's pay context reflectively, creates a fresh log agent through the
        // plugin loader, initialises it with that context and wraps it in NoxLogAgentProxy; each
        // call repeats all of this and returns a new proxy.
        Object payContext = ReflectUtil.invokeMethodWithLoader(noxContext.getClassLoader(), platform, PLATFORM_CLASS, "getPayContext", new Class[]{}, new Object[]{});
        Object agentObj = noxContext.getClassLoader().getClassObject(LOG_AGENT_CLASS);
        ReflectUtil.invokeMethodWithLoader(noxContext.getClassLoader(), agentObj, LOG_AGENT_CLASS, "init", new Class[]{Object.class}, new Object[]{payContext});
        agent = new NoxLogAgentProxy(agentObj);
        return agent;
    }

}
