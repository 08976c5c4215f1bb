package com.telvovex.sdk.utils;

import com.telvovex.plugin.task.ApiRequestTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the connections of the account requests, with their time limits.
 */
public class RequestFactory {
    private static final int TIMEOUT_MS = 15000;

    public static RequestFactory createMethod() {
        return new RequestFactory();
    }

    public HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(ApiRequestTask.serverUrl(url)).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        return conn;
    }
}
