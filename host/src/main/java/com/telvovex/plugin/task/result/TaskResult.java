package com.telvovex.plugin.task.result;

/**
 * A request's outcome: the code (the server's, or NoxStatus.STATE_NETWORK_ERROR) and the text of
 * its data.
 */
public class TaskResult {
    private int code;
    private String data;

    public TaskResult(int code, String data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }
}
