/*
 * Declares the operations a plugin-side platform implementation offers: init with an app entity
 * and context, login and account switching, logout, role creation and game entry, consumption,
 * Activity lifecycle forwarding, log points and game info. Most operations report results through
 * a listener's finish callback rather than a return value. NoxSDKPlatform in this document casts
 * the object it builds from the plugin class loader to this type and forwards each public call to
 * it, so a signature changed here changes what that object must provide.
 */
package com.telvovex.sdk;

import android.content.Context;
import android.content.Intent;

import com.telvovex.sdk.export.entity.KSAppEntity;
import com.telvovex.sdk.export.entity.KSConsumeEntity;
import com.telvovex.sdk.export.entity.KSPointLogEntity;
import com.telvovex.sdk.export.entity.KSUserEntity;
import com.telvovex.sdk.export.entity.KSUserRoleEntity;
import com.telvovex.sdk.export.listener.OnBindTelListener;
import com.telvovex.sdk.export.listener.OnConsumeListener;
import com.telvovex.sdk.export.listener.OnCreateRoleListener;
import com.telvovex.sdk.export.listener.OnEntryListener;
import com.telvovex.sdk.export.listener.OnExitListener;
import com.telvovex.sdk.export.listener.OnInitListener;
import com.telvovex.sdk.export.listener.OnLogEndListener;
import com.telvovex.sdk.export.listener.OnLoginListener;
import com.telvovex.sdk.export.listener.OnLogoutListener;

/**
 * SDK 提供功能接口
 */
public interface INoxSDKPlatform {

    /**
     * Returns a status code; NoxSDKPlatform compares it with NoxStatus.STATE_INIT_SUCCESS before
     * forwarding consume, role creation and game entry.
     */
    int getStatus();

    /**
     * 初始化
     */
    void init(KSAppEntity appInfo, Context context, OnInitListener initListener);

    /**
     * 登录接口
     */
    void noxLogin(OnLoginListener loginListener);

    /**
     * Overload taking a user entity; when no platform exists the host wrapper answers the listener
     * with STATE_INIT_NO_INIT instead of calling this.
     */
    void noxLogin(KSUserEntity user, OnLoginListener loginListener);

    /**
     * 角色创立接口
     *
     * @param role           角色信息
     * @param createListener 创建监听接口.
     */

    void noxCreateRole(KSUserRoleEntity role, OnCreateRoleListener createListener);

    /**
     * 角色进入游戏接口
     *
     * @param role          进入游戏角色信息
     * @param entryListener 进入游戏监听接口.
     */
    void noxEntryGame(KSUserRoleEntity role, OnEntryListener entryListener);

    /**
     * 用户换号或切换用户接口
     *
     * @param loginListener 登录监听接口
     */
    void noxSwitchAccount(KSUserEntity user, OnLoginListener loginListener);

    /**
     * 登出接口
     *
     * @param logoutListener 登出监听接口
     */
    void noxLogout(OnLogoutListener logoutListener);

    /**
     * 直接登出接口
     *
     * @param logoutListener 登出监听接口
     */
    void noxDirectLogout(OnLogoutListener logoutListener);

    /**
     * 注册全局登出监听
     *
     * @param logoutListener 登出监听接口
     */
    void registerLogoutListener(OnLogoutListener logoutListener);

    /**
     * 注册切换用户监听
     *
     * @param loginListener 登录监听接口
     */
    void registerSwitchAccountListener(OnLoginListener loginListener);

    /**
     * 退出接口
     *
     * @param exitListener 退出监听接口
     */
    void noxExit(OnExitListener exitListener);

    /**
     * 消费接口
     *
     * @param consume         消费结构体
     * @param consumeListener 消费监听接口
     */
    void noxConsume(KSConsumeEntity consume, OnConsumeListener consumeListener);

    /**
     * 消费接口
     *
     * @param consume         消费结构体
     * @param user            用户角色信息
     * @param consumeListener 消费监听接口
     */
    void noxConsume(KSConsumeEntity consume, KSUserRoleEntity user, OnConsumeListener consumeListener);


    /**
     * Activity 生命周期函数
     */
    void noxResume();

    /**
     * The host wrapper forwards pause, destroy and activity results only when a platform object
     * exists and drops them otherwise.
     */
    void noxPause();

    void noxDestroy();

    /**
     * Receives the request code, result code and Intent unchanged from the host wrapper.
     */
    void noxActivityResult(final int requestCode, final int resultCode, final Intent data);

    /**
     * 检查用户是否已经登录
     *
     * @return 是否已登录
     */
    boolean noxCheckLogin();

    /**
     * 通用接口
     */
    void noxUserCenter();

    /**
     * The host wrapper returns without calling bindTelListener when no platform exists.
     */
    void noxBindTel(String phone, OnBindTelListener bindTelListener);

    /**
     * The host wrapper returns null in place of this value while no platform exists.
     */
    String getVersion();

    /**
     * 日志输出接口
     */
    void gameLog(KSPointLogEntity.NoxLogType type, KSPointLogEntity logEntity, OnLogEndListener logEndListener);

    /**
     * All seven values are strings, including grade, status and attribute.
     */
    void noxSendGameInfo(String gameServerId, String gameServerName, String gameRoleId, String gameRoleName, String gameRoleGrade, String roleStatus, String roleAttribute);

    /**
     * Receives the object the host creates from the PluginContextProxy class; doInit calls this
     * after constructing the platform and before calling init on it.
     */
    void setPluginProxy(Object pluginProxy);
}
