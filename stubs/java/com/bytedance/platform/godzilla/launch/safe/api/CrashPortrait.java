// Stand-in for the crash-protection library (not served): the launch crash a strategy answers.
package com.bytedance.platform.godzilla.launch.safe.api;

public class CrashPortrait {
    public String processName = "";
    public String clazzName = "";
    public String methodName = "";
    public String threadName = "";
    public String detailMessage = "";
    public String throwableClassName = "";
    public int osVersion;

    public String key() {
        return throwableClassName + "|" + clazzName + "|" + methodName + "|" + threadName + "|" + detailMessage;
    }
}
