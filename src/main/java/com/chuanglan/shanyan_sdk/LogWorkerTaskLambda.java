/*
 * Captures a LogWorkerTask together with the thirteen values of one log report, so the report can
 * run later on any thread as a Runnable. The values are held in final fields in constructor order
 * and passed unchanged to LogWorkerTask.runTask when run is called.
 */
package com.chuanglan.shanyan_sdk;

public final class LogWorkerTaskLambda implements Runnable {
    public final LogWorkerTask logWorkerTask;
    public final int resultCode;
    public final int cycleTime;
    public final String appId;
    public final String packageName;
    public final String packageSign;
    public final int code;
    public final int networkType;
    public final int simOperator;
    public final long responseTime;
    public final long monitorResultTime;
    public final long actionCode;
    public final boolean timeoutFlag;
    public final int thirdlyTimeout;

    /**
     * Parameter order matches both the field order and the argument order in run. Adding or
     * reordering a value means changing all three together.
     */
    public LogWorkerTaskLambda(LogWorkerTask logWorkerTask,
            int resultCode,
            int cycleTime,
            String appId,
            String packageName,
            String packageSign,
            int code,
            int networkType,
            int simOperator,
            long responseTime,
            long monitorResultTime,
            long actionCode,
            boolean timeoutFlag,
            int thirdlyTimeout) {
        this.logWorkerTask = logWorkerTask;
        this.resultCode = resultCode;
        this.cycleTime = cycleTime;
        this.appId = appId;
        this.packageName = packageName;
        this.packageSign = packageSign;
        this.code = code;
        this.networkType = networkType;
        this.simOperator = simOperator;
        this.responseTime = responseTime;
        this.monitorResultTime = monitorResultTime;
        this.actionCode = actionCode;
        this.timeoutFlag = timeoutFlag;
        this.thirdlyTimeout = thirdlyTimeout;
    }

    @Override
    public final void run() {
        // Calls the static runTask with the captured task as its first argument. The work
        // therefore runs against that instance, and this class holds no logic of its own.
        LogWorkerTask.runTask(this.logWorkerTask, this.resultCode, this.cycleTime, this.appId, this.packageName, this.packageSign, this.code, this.networkType, this.simOperator, this.responseTime, this.monitorResultTime, this.actionCode, this.timeoutFlag, this.thirdlyTimeout);
    }
}
