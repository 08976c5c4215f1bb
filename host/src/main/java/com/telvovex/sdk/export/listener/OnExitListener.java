package com.telvovex.sdk.export.listener;

/**
 * SDK退出事件监听器
 */
public interface OnExitListener extends NoxEventListener<String> {

    @Override
    public void finish(NoxEvent<String> event);
}
