package com.telvovex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralrilor.app.util.permissions.NoxPermissions;
import com.ralrilor.app.util.permissions.OnFloatWindowPermissionCallback;
import com.telvovex.plugin.core.PluginInjector;
import com.telvovex.plugin.log.LogAgent;
import com.telvovex.plugin.log.post.LogPostTask;
import com.telvovex.plugin.task.ApiRequestTask;
import com.telvovex.plugin.task.result.TaskResult;
import com.telvovex.plugin.util.DeviceJsonUtils;
import com.telvovex.plugin.util.callback.Callback;
import com.telvovex.sdk.export.entity.KSAppEntity;
import com.telvovex.sdk.export.entity.KSBaseEntity;
import com.telvovex.sdk.export.entity.KSConsumeEntity;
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
import com.telvovex.sdk.export.listener.OnLogEndListener;
import com.telvovex.sdk.export.listener.OnLoginListener;
import com.telvovex.sdk.export.listener.OnLogoutListener;
import com.telvovex.sdk.local.UnionpayLocal;
import com.telvovex.sdk.ui.ball.controller.FloatWindowManager;
import com.telvovex.sdk.ui.ball.controller.IFloatWindowManager;
import com.telvovex.sdk.ui.ball.service.FloatWindowService;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.user.UserSession;
import com.telvovex.sdk.user.account.AccountRequest;
import com.telvovex.sdk.user.account.AuthorizeRequest;
import com.telvovex.sdk.user.account.TokenRequest;
import com.telvovex.sdk.utils.AppUtils;

/**
 * The plugin's platform, created by class name by NoxSDKPlatform. Account calls go through the
 * account and token requests; pay through UnionPay; game data to the log point.
 */
public class ConcreteNoxSDKPlatform implements INoxSDKPlatform {
    public static final String VERSION = "4.5";
    /** The request code that UnionPay's payment control answers with. */
    private static final int UNIONPAY_REQUEST_CODE = 10;
    private static ConcreteNoxSDKPlatform current;

    private Context context;
    private UserSession session;
    private int status = NoxStatus.STATE_INIT_NO_INIT;
    private boolean loggedIn;
    private Object pluginProxy;
    private KSUserRoleEntity role;
    private KSConsumeEntity consume;
    private OnConsumeListener consumeListener;
    private OnLogoutListener logoutListener;
    private OnLoginListener switchListener;
    private OnLoginListener screenLoginListener;
    private OnBindTelListener bindTelListener;

    /**
     * Used only by PluginLoader to check that the class resolves.
     */
    public ConcreteNoxSDKPlatform() {
    }

    public ConcreteNoxSDKPlatform(Context context) {
        this.context = context;
        current = this;
    }

    /**
     * The platform that NoxActivity and the floating ball serve.
     */
    public static ConcreteNoxSDKPlatform getCurrent() {
        return current;
    }

    public UserSession getPayContext() {
        return session;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void init(final KSAppEntity appInfo, Context context, final OnInitListener initListener) {
        AppUtils.setAppInfo(appInfo);
        session = new UserSession(context, appInfo);
        status = NoxStatus.STATE_INIT_INITING;
        AuthorizeRequest.authorize(session).send(null, new Callback<KSBaseEntity>() {
            @Override
            public void onResult(TaskResult result) {
                KSUserEntity granted = result.getCode() == 0 ? parseUser(result) : null;
                if (granted != null) {
                    session.getUser().setRequestToken(granted.getRequestToken());
                    session.getUser().setPublicKey(granted.getPublicKey());
                }
                status = granted != null ? NoxStatus.STATE_INIT_SUCCESS : NoxStatus.STATE_INIT_FAILED;
                initListener.finish(new NoxEvent<KSAppEntity>(status, appInfo));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private static KSUserEntity parseUser(TaskResult result) {
        try {
            return (KSUserEntity) DeviceJsonUtils.parseJson(result.getData(), KSUserEntity.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Logs in with name and password: an access token, then the account's data.
     */
    public void login(final KSUserEntity user, final OnLoginListener listener) {
        user.setPublicKey(session.getUser().getPublicKey());
        TokenRequest.accessTokenV2(session).send(user, new Callback<KSBaseEntity>() {
            @Override
            public void onResult(TaskResult result) {
                KSUserEntity token = parseUser(result);
                if (result.getCode() != 0 || token == null) {
                    listener.finish(new NoxEvent<KSUserEntity>(result.getCode()));
                    return;
                }
                session.getUser().setUid(token.getUid());
                session.getUser().setAccessToken(token.getAccessToken());
                TokenRequest.userInfo(session).send(null, new Callback<KSBaseEntity>() {
                    @Override
                    public void onResult(TaskResult info) {
                        KSUserEntity account = parseUser(info);
                        if (info.getCode() != 0 || account == null) {
                            listener.finish(new NoxEvent<KSUserEntity>(info.getCode()));
                            return;
                        }
                        KSUserEntity me = session.getUser();
                        me.setUserName(account.getUserName());
                        me.setTelephone(account.getTelephone());
                        loggedIn = true;
                        listener.finish(new NoxEvent<KSUserEntity>(NoxStatus.STATE_LOGIN_SUCCESS, me));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The login screen's submit: logs in and reports to the listener given to noxLogin(l).
     */
    public void loginFromScreen(KSUserEntity user) {
        if (screenLoginListener != null) {
            login(user, screenLoginListener);
        }
    }

    @Override
    public void noxLogin(OnLoginListener loginListener) {
        screenLoginListener = loginListener;
        openScreen(NoxActivity.SCREEN_LOGIN, null);
    }

    @Override
    public void noxLogin(KSUserEntity user, OnLoginListener loginListener) {
        login(user, loginListener);
    }

    @Override
    public void noxSwitchAccount(KSUserEntity user, final OnLoginListener loginListener) {
        endSession();
        login(user, new OnLoginListener() {
            @Override
            public void finish(NoxEvent<KSUserEntity> event) {
                loginListener.finish(event);
                if (switchListener != null) {
                    switchListener.finish(event);
                }
            }
        });
    }

    private void endSession() {
        loggedIn = false;
        session.getUser().setAccessToken(null);
        session.getUser().setUid(null);
    }

    @Override
    public void noxLogout(OnLogoutListener logoutListener) {
        noxDirectLogout(logoutListener);
    }

    @Override
    public void noxDirectLogout(OnLogoutListener listener) {
        KSUserEntity user = new KSUserEntity();
        user.setUid(session.getUser().getUid());
        user.setUserName(session.getUser().getUserName());
        endSession();
        NoxEvent<KSUserEntity> event = new NoxEvent<KSUserEntity>(NoxStatus.STATE_LOGOUT_SUCCESS, user);
        listener.finish(event);
        if (logoutListener != null) {
            logoutListener.finish(event);
        }
    }

    @Override
    public void registerLogoutListener(OnLogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    @Override
    public void registerSwitchAccountListener(OnLoginListener loginListener) {
        this.switchListener = loginListener;
    }

    @Override
    public boolean noxCheckLogin() {
        return loggedIn;
    }

    @Override
    public void noxUserCenter() {
        openScreen(NoxActivity.SCREEN_CENTER, null);
    }

    public KSUserEntity getUser() {
        return session.getUser();
    }

    private void openScreen(String screen, String phone) {
        Intent intent = new Intent(context, NoxActivity.class);
        intent.putExtra(NoxActivity.EXTRA_SCREEN, screen).putExtra(NoxActivity.EXTRA_PHONE, phone);
        context.startActivity(intent);
    }

    @Override
    public void noxBindTel(final String phone, final OnBindTelListener listener) {
        KSUserEntity user = new KSUserEntity();
        user.setTelephone(phone);
        AccountRequest.sendValidateCode(session).send(user, new Callback<KSBaseEntity>() {
            @Override
            public void onResult(TaskResult result) {
                if (result.getCode() != 0) {
                    listener.finish(new NoxEvent<KSUserEntity>(result.getCode()));
                    return;
                }
                bindTelListener = listener;
                openScreen(NoxActivity.SCREEN_BIND, phone);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The bind screen's submit: binds the phone with the code that was sent to it.
     */
    public void bindTel(String phone, String code) {
        final OnBindTelListener listener = bindTelListener;
        KSUserEntity user = new KSUserEntity();
        user.setUid(session.getUser().getUid());
        user.setTelephone(phone);
        user.setDynamicCode(code);
        AccountRequest.bindMobile(session).send(user, new Callback<KSBaseEntity>() {
            @Override
            public void onResult(TaskResult result) {
                if (result.getCode() == 0) {
                    session.getUser().setTelephone(parseUser(result).getTelephone());
                }
                if (listener != null) {
                    listener.finish(new NoxEvent<KSUserEntity>(result.getCode(), session.getUser()));
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void noxCreateRole(KSUserRoleEntity role, OnCreateRoleListener createListener) {
        if (role != null) {
            this.role = role;
        }
        createListener.finish(new NoxEvent<KSUserRoleEntity>(role == null
                ? NoxStatus.STATE_CREATE_ROLE_ERROR : NoxStatus.STATE_CREATE_ROLE_SUCCESS, role));
    }

    @Override
    public void noxEntryGame(KSUserRoleEntity role, OnEntryListener entryListener) {
        if (role != null) {
            this.role = role;
        }
        entryListener.finish(new NoxEvent<KSUserRoleEntity>(role == null
                ? NoxStatus.STATE_ENTRY_GAME_ERROR : NoxStatus.STATE_ENTRY_GAME_SUCCESS, role));
    }

    @Override
    public void noxExit(OnExitListener exitListener) {
        exitListener.finish(new NoxEvent<String>(NoxStatus.STATE_EXIT_SUCCESS));
    }

    @Override
    public void noxConsume(KSConsumeEntity consume, OnConsumeListener consumeListener) {
        noxConsume(consume, role, consumeListener);
    }

    @Override
    public void noxConsume(KSConsumeEntity consume, KSUserRoleEntity role, OnConsumeListener consumeListener) {
        this.consume = consume;
        this.consumeListener = consumeListener;
        UnionpayLocal.run((Activity) context, consume.getOrderId(), "01");
    }

    @Override
    public void noxActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != UNIONPAY_REQUEST_CODE || consumeListener == null) {
            return;
        }
        String result = data == null ? null : data.getStringExtra("pay_result");
        int state = "success".equalsIgnoreCase(result) ? NoxStatus.STATE_CONSUME_SUCCESS
                : "cancel".equalsIgnoreCase(result) ? NoxStatus.STATE_CONSUME_CANCEL : NoxStatus.STATE_CONSUME_FAILED;
        OnConsumeListener listener = consumeListener;
        consumeListener = null;
        listener.finish(new NoxEvent<KSConsumeEntity>(state, consume));
    }

    @Override
    public void noxResume() {
        if (!loggedIn) {
            return;
        }
        NoxPermissions.requestFloatPermission((Activity) context, new OnFloatWindowPermissionCallback() {
            @Override
            public void onPermissionGranted() {
                floatWindow(IFloatWindowManager.STATUS_OPEN);
            }

            @Override
            public void onPermissionDenied() {
            }
        });
    }

    private void floatWindow(int status) {
        Intent intent = new Intent(context, FloatWindowService.class);
        intent.putExtra("FLOAT_WINDOW_STATUS", status);
        intent.putExtra("FLOAT_WINDOW_MANAGER", FloatWindowManager.class.getName());
        context.startService(intent);
    }

    @Override
    public void noxPause() {
        if (FloatWindowService.IS_SERVICE_RUNNING) {
            floatWindow(IFloatWindowManager.CLOSE);
        }
    }

    @Override
    public void noxDestroy() {
        context.stopService(new Intent(context, FloatWindowService.class));
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public void gameLog(KSPointLogEntity.NoxLogType type, final KSPointLogEntity logEntity, final OnLogEndListener logEndListener) {
        logEntity.setType(type.name());
        LogPostTask task = new LogPostTask(session);
        task.setCallback(new Callback() {
            @Override
            public void onComplete() {
                logEndListener.finish(new NoxEvent<KSPointLogEntity>(NoxStatus.STATE_LOG_FINISH, logEntity));
            }
        });
        PluginInjector injector = new PluginInjector<KSPointLogEntity>();
        injector.setEntity(logEntity);
        task.executeOnExecutor(ApiRequestTask.getExecutor(), injector);
    }

    @Override
    public void noxSendGameInfo(String gameServerId, String gameServerName, String gameRoleId, String gameRoleName, String gameRoleGrade, String roleStatus, String roleAttribute) {
        LogAgent.getInstance(session).logEvent("201", "gameServerId=" + gameServerId + "###gameServerName=" + gameServerName
                + "###gameRoleId=" + gameRoleId + "###gameRoleName=" + gameRoleName + "###gameRoleGrade=" + gameRoleGrade
                + "###roleStatus=" + roleStatus + "###roleAttribute=" + roleAttribute);
    }

    @Override
    public void setPluginProxy(Object pluginProxy) {
        this.pluginProxy = pluginProxy;
    }
}
