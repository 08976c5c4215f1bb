/*
 * Plain mutable data holder that groups a signing method code, a content string, a version string
 * and the device, app and user entities into one Serializable object. Each of the six fields has
 * its own getter and setter with no checks, so any field may be null.
 */
package com.telvovex.plugin.entity;

import com.telvovex.sdk.export.entity.KSAppEntity;
import com.telvovex.sdk.export.entity.KSBaseEntity;
import com.telvovex.sdk.export.entity.KSUserEntity;

import java.io.Serializable;

/**
 * Java serialization also writes the device, app and user objects, so each non-null one must
 * itself be Serializable or writing throws NotSerializableException.
 */
public class KSBodyEntity extends KSBaseEntity implements Serializable {
    /**
     * Fixed stream identifier; changing it makes instances serialized earlier fail to read back
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 4163752995373626681L;
  /**
     * 签名方法
     */
    private Integer signMethod;
    /**
     * 内容主体
     */
    private String contentBody;
    /**
     * 设备信息
     */
    private KSDeviceEntity device;
    /**
     * 应用信息
     */
    private KSAppEntity app;
    /**
     * 用户信息
     */
    private KSUserEntity user;
    /**
     * 版本
     */
    private String version;
    public Integer getSignMethod() {
        return signMethod;
    }
    public void setSignMethod(Integer signMethod) {
        this.signMethod = signMethod;
    }
    public String getContentBody() {
        return contentBody;
    }
    public void setContentBody(String contentBody) {
        this.contentBody = contentBody;
    }
    public KSDeviceEntity getDevice() {
        return device;
    }
    public void setDevice(KSDeviceEntity device) {
        this.device = device;
    }
    public KSAppEntity getApp() {
        return app;
    }
    public void setApp(KSAppEntity app) {
        this.app = app;
    }
    public KSUserEntity getUser() {
        return user;
    }
    public void setUser(KSUserEntity user) {
        this.user = user;
    }
    public String getVersion() {
        return version;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    
    @Override
    public String toString() {
        // Nested entities print through their own toString and null fields print as the text null.
        return "KSBodyEntity [signMethod=" + signMethod + ", contentBody=" + contentBody + ", device=" + device
                + ", app=" + app + ", user=" + user + ", version=" + version + "]";
    }
    
   
}
