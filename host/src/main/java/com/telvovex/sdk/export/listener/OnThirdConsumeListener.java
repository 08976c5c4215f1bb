/*
 * Specializes the generic event listener for third-party purchases, delivering a
 * KSThirdConsumeEntity.
 */
package com.telvovex.sdk.export.listener;

import com.telvovex.sdk.export.entity.KSThirdConsumeEntity;

/**
 * 第三方消费事件监听器
 * 
 */
public interface OnThirdConsumeListener extends NoxEventListener<KSThirdConsumeEntity>{

    @Override
    public void finish(NoxEvent<KSThirdConsumeEntity> event);
}
