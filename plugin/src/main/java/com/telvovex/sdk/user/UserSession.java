package com.telvovex.sdk.user;

import android.content.Context;

import com.telvovex.sdk.common.session.SdkSession;
import com.telvovex.sdk.export.entity.KSAppEntity;

/**
 * The session the account requests run in.
 */
public class UserSession extends SdkSession {

    public UserSession(Context context, KSAppEntity appEntity) {
        super(context, appEntity);
    }

    /**
     * No phone maker's channel is built in here.
     */
    public boolean isFromPhoneChannel() {
        return false;
    }
}
