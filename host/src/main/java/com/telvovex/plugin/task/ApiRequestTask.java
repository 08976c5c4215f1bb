package com.telvovex.plugin.task;

import android.os.AsyncTask;

import com.telvovex.plugin.core.PluginInjector;
import com.telvovex.plugin.info.DeviceInfoProvider;
import com.telvovex.plugin.task.result.TaskResult;
import com.telvovex.plugin.util.DeviceJsonUtils;
import com.telvovex.plugin.util.callback.Callback;
import com.telvovex.sdk.NoxStatus;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

/**
 * Sends one request, "METHOD:url": a GET carries the body as its query, a POST as its content
 * (JSON, or form fields such as passwords, which stay out of the URL).
 * The server answers {"code":N,"data":...}; the callback hears the result on the main thread.
 */
public abstract class ApiRequestTask<P, R> extends AsyncTask<PluginInjector, Void, TaskResult> {
    /**
     * The system property that points the fixed server URLs at another host, e.g.
     * http://127.0.0.1:8080. Unset, the URLs stay as written.
     */
    public static final String SERVER_PROPERTY = "nox.server";

    protected DeviceInfoProvider noxContext;
    private final String method;
    private final String url;
    private Callback<P> callback;

    public ApiRequestTask(DeviceInfoProvider noxContext, String methodAndUrl) {
        this.noxContext = noxContext;
        int split = methodAndUrl.indexOf(':');
        this.method = methodAndUrl.substring(0, split);
        this.url = methodAndUrl.substring(split + 1);
    }

    public static Executor getExecutor() {
        return AsyncTask.THREAD_POOL_EXECUTOR;
    }

    public static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    public void setCallback(Callback<P> callback) {
        this.callback = callback;
    }

    protected abstract String buildRequestBody(PluginInjector injector);

    protected TaskResult createResult(int errCode, String errMsg) {
        return new TaskResult(errCode, errMsg);
    }

    protected abstract DeviceJsonUtils<R> parseResult(TaskResult result);

    protected HttpURLConnection openConnection(String target) throws Exception {
        return (HttpURLConnection) new URL(serverUrl(target)).openConnection();
    }

    @Override
    protected TaskResult doInBackground(PluginInjector... injectors) {
        try {
            String body = buildRequestBody(injectors[0]);
            boolean get = "GET".equals(method);
            HttpURLConnection conn = openConnection(get && body != null && !body.isEmpty() ? url + "?" + body : url);
            conn.setRequestMethod(method);
            if (!get && body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", (body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded") + "; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                text.write(buf, 0, n);
            }
            in.close();
            JSONObject answer = new JSONObject(text.toString("UTF-8"));
            return createResult(answer.getInt("code"), answer.optString("data", null));
        } catch (Exception e) {
            e.printStackTrace();
            return createResult(NoxStatus.STATE_NETWORK_ERROR, e.toString());
        }
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        parseResult(result);
        if (callback != null) {
            callback.onResult(result);
            callback.onComplete();
        }
    }
}
