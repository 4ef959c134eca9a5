package com.dh.traceping.eventbus;

/**
 * 路由追踪结束；error 为 null 时成功。
 */
public class TraceFinishedEvent {

    private final String error;

    public TraceFinishedEvent(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }

    public boolean isSuccessful() {
        return error == null;
    }
}
