package com.telvovex.plugin.util.callback;

import com.telvovex.plugin.task.result.TaskResult;

/**
 * Told when a request task ends: onResult with the server's answer, then onComplete.
 */
public abstract class Callback<T> {

    public void onResult(TaskResult result) {
    }

    public abstract void onComplete();
}
