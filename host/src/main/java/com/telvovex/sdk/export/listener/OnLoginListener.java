/*
 * Narrows the generic event listener to login events carrying a KSUserEntity.
 */
package com.telvovex.sdk.export.listener;

import com.telvovex.sdk.export.entity.KSUserEntity;

/**
 * 登陆事件监听器
 * 
 */
public interface OnLoginListener extends NoxEventListener<KSUserEntity> {

    @Override
    public void finish(NoxEvent<KSUserEntity> event);
}
