/*
 * Defines the controller contract that FloatWindowService loads by name, initializes with itself,
 * drives through status codes and finally releases.
 */
package com.telvovex.sdk.ui.ball.controller;

import android.content.Context;

public interface IFloatWindowManager {
    public int STATUS_OPEN = 0x01;// 显示小浮标
    public int STATUS_DRAG = 0x02;// 界面拖动中
    public int STATUS_DOCK_TO_DISMISS = 0x03;// 小浮标界面隐藏中
    public int STATUS_DOCK_TO_SHOW = 0x04;// 小浮标要从隐藏界面出来
    public int STATUS_DOCKEN = 0x05;// 小浮标贴边中，半隐藏
    public int CLOSE = 0x0C;// 关闭小浮标
    /**
     * FLOAT_LEFT and FLOAT_RIGHT reuse the values 1 and 2 of STATUS_OPEN and STATUS_DRAG, so the
     * two sets must not share one switch.
     */
    public int FLOAT_LEFT = 0x01; // 贴左侧
    public int FLOAT_RIGHT = 0x02; // 贴右侧
    public int TIME_STEP = 3000;// 时间间隔，毫秒

    /**
     * 初始化浮动窗口，在service中调用
     * 
     * @param service
     */
    public void init(Context service);

    public void updateUI(int status);

    /**
     * 配置改变时调用
     */
    public void onConfigurationChanged();

    /**
     * 释放相关资源，在service中调用
     */
    public void onDestroy();
}
