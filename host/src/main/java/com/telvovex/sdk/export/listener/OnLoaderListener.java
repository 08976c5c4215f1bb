/*
 * Narrows the generic event listener to SDK loading events carrying a KSLoaderEntity.
 */
package com.telvovex.sdk.export.listener;

import com.telvovex.sdk.export.entity.KSLoaderEntity;

/**
 * SDK加载事件监听器
 * 
 */
public interface OnLoaderListener extends NoxEventListener<KSLoaderEntity> {

    @Override
    public void finish(NoxEvent<KSLoaderEntity> event);
}
