package com.telvovex.sdk;

import com.telvovex.sdk.export.entity.KSAppEntity;
import com.telvovex.sdk.export.listener.OnLoaderListener;

/**
 * Checks for a newer plugin and downloads it; the listener hears a STATUS_LOADER_* code.
 */
public interface INoxSDKLoader {
    void checkUpgrade(KSAppEntity appInfo, OnLoaderListener loaderListener);
}
