package com.telvovex.sdk.export.entity;

/**
 * The game's app data given to init.
 */
public class KSAppEntity extends KSBaseEntity {
    private String appId;
    private String appKey;
    private String appName;
    private String monitorToken;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getMonitorToken() {
        return monitorToken;
    }

    public void setMonitorToken(String monitorToken) {
        this.monitorToken = monitorToken;
    }
}
