/*
 * Specializes the generic event listener for the end of log sending, delivering a
 * KSPointLogEntity.
 */
package com.telvovex.sdk.export.listener;

import com.telvovex.sdk.export.entity.KSPointLogEntity;

/**
 * 日志发送结束监听
 * 
 */
public interface OnLogEndListener extends NoxEventListener<KSPointLogEntity> {

    @Override
    public void finish(NoxEvent<KSPointLogEntity> event);

}
