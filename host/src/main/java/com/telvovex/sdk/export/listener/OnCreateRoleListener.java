/*
 * Specializes the generic event listener for in-game role creation, delivering a KSUserRoleEntity.
 */
package com.telvovex.sdk.export.listener;

import com.telvovex.sdk.export.entity.KSUserRoleEntity;

/**
 * 游戏内创建角色接口回调
 * 
 */
public interface OnCreateRoleListener extends NoxEventListener<KSUserRoleEntity>{

    @Override
    public void finish(NoxEvent<KSUserRoleEntity> event);

}
