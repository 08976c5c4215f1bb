package com.telvovex.sdk.export.listener;

/**
 * SDK事件监听器
 * 
 * @param<T> 相关事件的数据实体
 */
public interface NoxEventListener<T> {
    
    /**
     * 事件完成
     * @param event 事件实体
     */
    public void finish(NoxEvent<T> event);
}
