/*
 * Holds the data of one third-party purchase: the platform and third-party app identity, a channel
 * code, the platform user and the third-party user with token, the order id and amount, a
 * signature with its type, and a sorted map of extra parameters. It is the payload type of
 * OnThirdConsumeListener. Every field is reached only through a plain getter and setter, and
 * toString prints them all. Nothing is validated, so callers must fill each field themselves
 * before the object is passed on.
 */
package com.telvovex.sdk.export.entity;

import java.util.TreeMap;

public class KSThirdConsumeEntity extends KSBaseEntity {
    /**
     * 平台App Id
     */
    private String appId;

    /**
     * 平台App Name
     */
    private String appName;
    
    /**
     * 第三方渠道号CODE
     */
    private String channelCode;

    /**
     * 第三方APP Id
     */
    private String thirdAppId;

    /**
     * 平台uid
     */
    private String uid;

    /**
     * 第三方用户UUID
     */
    private String subUuid;

    /**
     * 第三方用户的用户名
     */
    private String subUsername;

    /**
     * 第三方用户的token
     */
    private String subToken;

    /**
     * 第三方订单ID
     */
    private String orderId;

    /**
     * 第三方订单金额
     */
    private Long orderCoin;

    /**
     * 第三方签名类型
     */
    private String thirdSignType;

    /**
     * 第三方签名
     */
    private String thirdSign;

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

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
    
    
    
    public String getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public String getThirdAppId() {
        return thirdAppId;
    }

    public void setThirdAppId(String thirdAppId) {
        this.thirdAppId = thirdAppId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSubUuid() {
        return subUuid;
    }

    public void setSubUuid(String subUuid) {
        this.subUuid = subUuid;
    }

    public String getSubUsername() {
        return subUsername;
    }

    public void setSubUsername(String subUsername) {
        this.subUsername = subUsername;
    }

    public String getSubToken() {
        return subToken;
    }

    public void setSubToken(String subToken) {
        this.subToken = subToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * The amount is a boxed Long, so it is null until setOrderCoin is called, and unboxing it into
     * a long without a null check throws NullPointerException.
     */
    public Long getOrderCoin() {
        return orderCoin;
    }

    public void setOrderCoin(Long orderCoin) {
        this.orderCoin = orderCoin;
    }

    public String getThirdSignType() {
        return thirdSignType;
    }

    public void setThirdSignType(String thirdSignType) {
        this.thirdSignType = thirdSignType;
    }

    public String getThirdSign() {
        return thirdSign;
    }

    public void setThirdSign(String thirdSign) {
        this.thirdSign = thirdSign;
    }

    /**
     * Returns the live map and not a copy, so entries put through it change this object, and
     * TreeMap iterates keys in natural string order.
     */
    public TreeMap<String, String> getThirdParamMap() {
        return thirdParamMap;
    }

    /**
     * Replaces the reference directly, so the given map is shared with the caller, and passing
     * null makes getThirdParamMap return null.
     */
    public void setThirdParamMap(TreeMap<String, String> thirdParamMap) {
        this.thirdParamMap = thirdParamMap;
    }

    @Override
    public String toString() {
        // Builds the string from every field as-is, so null fields print as "null". The order
        // differs from the declarations, with channelCode after uid. subToken and thirdSign appear
        // verbatim in the output.
        return "KSThirdConsumeEntity [appId=" + appId + ", appName=" + appName + ", thirdAppId=" + thirdAppId
                + ", uid=" + uid + ", channelCode=" + channelCode 
                + ", subUuid=" + subUuid
                + ", subUsername=" + subUsername + ", subToken=" + subToken + ", orderId=" + orderId + ", orderCoin="
                + orderCoin + ", thirdSignType=" + thirdSignType + ", thirdSign=" + thirdSign + ", thirdParamMap="
                + thirdParamMap + "]";
    }

}
