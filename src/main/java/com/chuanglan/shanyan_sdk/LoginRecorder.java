package com.chuanglan.shanyan_sdk;

/**
 * Records a one-tap login's start and queues its token request for BackgroundWorker.
 */
public class LoginRecorder {

    private static final LoginRecorder INSTANCE = new LoginRecorder();

    public static LoginRecorder getInstance() {
        return INSTANCE;
    }

    public void start(int processType, long startTime, long startUptime) {
        BackgroundWorker.getInstance().enqueue(processType, startTime, startUptime);
    }
}
