/*
 * Narrows the generic event listener to SDK initialization events carrying a KSAppEntity.
 */
package com.telvovex.sdk.export.listener;

import com.telvovex.sdk.export.entity.KSAppEntity;

/**
 * SDK初始化事件监听器
 * 
 */
public interface OnInitListener extends NoxEventListener<KSAppEntity> {

    @Override
    public void finish(NoxEvent<KSAppEntity> event);
}
