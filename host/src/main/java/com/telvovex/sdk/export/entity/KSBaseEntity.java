package com.telvovex.sdk.export.entity;

import java.io.Serializable;

/**
 * Base of the SDK's entities; carries the channel number that init reads from the package.
 */
public class KSBaseEntity implements Serializable {
    private String channelNum;

    public String getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(String channelNum) {
        this.channelNum = channelNum;
    }
}
