package com.telvovex.sdk.user.account;

import com.telvovex.plugin.core.PluginInjector;
import com.telvovex.plugin.task.ApiRequestTask;
import com.telvovex.plugin.task.result.TaskResult;
import com.telvovex.plugin.util.DeviceJsonUtils;
import com.telvovex.plugin.util.callback.Callback;
import com.telvovex.sdk.common.request.RequestData;
import com.telvovex.sdk.common.session.SdkSession;
import com.telvovex.sdk.export.entity.KSBaseEntity;
import com.telvovex.sdk.utils.RequestFactory;

import java.net.HttpURLConnection;

/**
 * An account request: its parameters come from makeRequestParams, and the server's code reaches
 * the callback mapped by mapCode.
 */
public class BaseRequest extends ApiRequestTask<KSBaseEntity, Object> {
    private RequestFactory createMethod;
    private boolean encrypt = true;

    public BaseRequest(SdkSession session, String url) {
        super(session, url);
    }

    protected String makeRequestParams(RequestData entity) {
        return "";
    }

    protected int mapCode(int code) {
        return code;
    }

    public void setCreateMethod(RequestFactory createMethod) {
        this.createMethod = createMethod;
    }

    /**
     * The body goes as plain JSON; no other request here is encrypted either, so the flag is only
     * kept.
     */
    public void disableEncrypt() {
        this.encrypt = false;
    }

    /**
     * Sends the request for entity; callback.onResult hears the mapped code and the data.
     */
    public void send(KSBaseEntity entity, Callback<KSBaseEntity> callback) {
        RequestData data = new RequestData();
        data.setEntity(entity);
        setCallback(callback);
        executeOnExecutor(getExecutor(), data);
    }

    @Override
    protected String buildRequestBody(PluginInjector injector) {
        return makeRequestParams((RequestData) injector);
    }

    @Override
    protected HttpURLConnection openConnection(String target) throws Exception {
        return createMethod == null ? super.openConnection(target) : createMethod.open(target);
    }

    @Override
    protected DeviceJsonUtils<Object> parseResult(TaskResult result) {
        result.setCode(mapCode(result.getCode()));
        return new DeviceJsonUtils<>();
    }
}
