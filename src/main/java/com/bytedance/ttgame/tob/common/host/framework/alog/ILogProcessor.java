package com.bytedance.ttgame.tob.common.host.framework.alog;

/**
 * Receives each log entry that ALogger dispatches, once per registered instance.
 */
public interface ILogProcessor {

    void onLog(LogInfo logInfo);

}
