/*
 * Narrows the generic event listener to purchase events carrying a KSConsumeEntity.
 */
package com.telvovex.sdk.export.listener;

import com.telvovex.sdk.export.entity.KSConsumeEntity;

/**
 * 消费事件监听器
 * 
 */
public interface OnConsumeListener extends NoxEventListener<KSConsumeEntity>{

    @Override
    public void finish(NoxEvent<KSConsumeEntity> event);
}
