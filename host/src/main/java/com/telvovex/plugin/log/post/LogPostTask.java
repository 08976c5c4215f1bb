/*
 * Sends a log entity as a JSON POST: the constructor fixes the method and endpoint,
 * buildRequestBody serialises the entity carried by the injector, and parseResult ignores the
 * response and returns a new empty DeviceJsonUtils.
 */
package com.telvovex.plugin.log.post;

import com.telvovex.plugin.core.PluginInjector;
import com.telvovex.plugin.entity.KSLogEntity;
import com.telvovex.plugin.util.DeviceJsonUtils;
import com.telvovex.plugin.info.DeviceInfoProvider;
import com.telvovex.plugin.task.ApiRequestTask;
import com.telvovex.plugin.task.result.TaskResult;

public final class LogPostTask extends ApiRequestTask<KSLogEntity, KSLogEntity> {
    public LogPostTask(DeviceInfoProvider infoProvider) {
        super(infoProvider, "POST:https://pay.vendor.example/ws/log/point");
    }

    @Override
    protected final String buildRequestBody(PluginInjector injector) {
        return DeviceJsonUtils.objectToJson(injector.getEntity());
    }

    @Override
    protected final DeviceJsonUtils<KSLogEntity> parseResult(TaskResult result) {
        return new DeviceJsonUtils<>();
    }
}
