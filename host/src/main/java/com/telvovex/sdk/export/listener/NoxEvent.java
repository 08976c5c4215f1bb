package com.telvovex.sdk.export.listener;

/**
 * What a listener hears: a NoxStatus code and, where the call has one, its data.
 */
public class NoxEvent<T> {
    private int status;
    private T data;

    public NoxEvent(int status) {
        this.status = status;
    }

    public NoxEvent(int status, T data) {
        this.status = status;
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }
}
