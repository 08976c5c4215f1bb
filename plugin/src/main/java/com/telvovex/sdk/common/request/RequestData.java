package com.telvovex.sdk.common.request;

import com.telvovex.plugin.core.PluginInjector;
import com.telvovex.sdk.export.entity.KSBaseEntity;

/**
 * The entity a request is built from.
 */
public class RequestData extends PluginInjector<KSBaseEntity> {
}
