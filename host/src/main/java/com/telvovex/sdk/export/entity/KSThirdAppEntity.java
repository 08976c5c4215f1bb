/*
 * Carries a platform app id, a third-party app id and a sorted map of third-party string
 * parameters, with plain getters and setters and a toString that prints all three.
 */
package com.telvovex.sdk.export.entity;

import java.util.TreeMap;

public class KSThirdAppEntity extends KSBaseEntity {
	private static final long serialVersionUID = 2033176502302751479L;
	/**
     * 平台App Id
     */
    private String appId;
    
    /**
     * 第三方APP Id
     */
    private String thirdAppId;

    /**
     * 第三方参数
     */
    private TreeMap<String, String> thirdParamMap = new TreeMap<String, String>();

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
    
    public String getThirdAppId() {
        return thirdAppId;
    }

    public void setThirdAppId(String thirdAppId) {
        this.thirdAppId = thirdAppId;
    }
    
    

    /**
     * Returns the live map rather than a copy, so callers can add entries in place, and TreeMap
     * keeps them in natural key order.
     */
    public TreeMap<String, String> getThirdParamMap() {
        return thirdParamMap;
    }

    /**
     * Replaces the map reference itself, so passing null makes getThirdParamMap return null.
     */
    public void setThirdParamMap(TreeMap<String, String> thirdParamMap) {
        this.thirdParamMap = thirdParamMap;
    }

    @Override
	public String toString() {
		return "KSThirdAppEntity [appId=" + appId + ", thirdAppId="
				+ thirdAppId + ", thirdParamMap=" + thirdParamMap + "]";
	}

	
    
}
