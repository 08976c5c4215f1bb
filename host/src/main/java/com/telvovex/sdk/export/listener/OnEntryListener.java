/*
 * Specializes the generic event listener for entering the game, delivering a KSUserRoleEntity.
 */
package com.telvovex.sdk.export.listener;

import com.telvovex.sdk.export.entity.KSUserRoleEntity;

/**
 * 游戏内进入游戏接口回调
 * 
 */
public interface OnEntryListener extends NoxEventListener<KSUserRoleEntity>{

    @Override
    public void finish(NoxEvent<KSUserRoleEntity> event);

}
