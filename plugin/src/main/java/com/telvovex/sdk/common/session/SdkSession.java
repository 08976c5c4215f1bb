package com.telvovex.sdk.common.session;

import android.content.Context;

import com.telvovex.plugin.core.NoxPluginClassLoader;
import com.telvovex.plugin.info.DeviceInfoProvider;
import com.telvovex.sdk.export.entity.KSAppEntity;
import com.telvovex.sdk.export.entity.KSUserEntity;

/**
 * The plugin's session: the app, the context and the account with its tokens. Requests take it as
 * their DeviceInfoProvider; it is made after the plugin has loaded.
 */
public class SdkSession extends DeviceInfoProvider {
    private KSUserEntity user = new KSUserEntity();

    public SdkSession(Context context, KSAppEntity appEntity) {
        super(context, appEntity);
    }

    @Override
    public void loadPlugin() {
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public NoxPluginClassLoader getClassLoader() {
        ClassLoader loader = getClass().getClassLoader();
        return loader instanceof NoxPluginClassLoader ? (NoxPluginClassLoader) loader : null;
    }

    public KSUserEntity getUser() {
        return user;
    }

    public void setUser(KSUserEntity user) {
        this.user = user;
    }
}
