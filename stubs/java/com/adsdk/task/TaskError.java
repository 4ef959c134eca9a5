// Stands for: the ad SDK vendor's task error (com.adsdk.task.TaskError), not served by any registry.
package com.adsdk.task;

/** Why a task of the on-device task service failed. */
public class TaskError {
    public final int code;
    public final String message;

    public TaskError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
