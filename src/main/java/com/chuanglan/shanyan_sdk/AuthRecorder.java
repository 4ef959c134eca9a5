package com.chuanglan.shanyan_sdk;

/**
 * Records an authentication's start and queues its token request for BackgroundWorker.
 */
public class AuthRecorder {

    private static final AuthRecorder INSTANCE = new AuthRecorder();

    public static AuthRecorder getInstance() {
        return INSTANCE;
    }

    public void recordStartTime(long startTime, long startUptime) {
        BackgroundWorker.getInstance().enqueue(11, startTime, startUptime);
    }
}
