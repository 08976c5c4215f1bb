/*
 * Specializes the generic event listener for follow-up SDK initialization, delivering a
 * KSThirdAppEntity.
 */
package com.telvovex.sdk.export.listener;

import com.telvovex.sdk.export.entity.KSThirdAppEntity;

/**
 * SDK后续初始化事件监听器
 * 
 */
public interface OnPostInitListener extends NoxEventListener<KSThirdAppEntity> {

    @Override
    public void finish(NoxEvent<KSThirdAppEntity> event);
}
