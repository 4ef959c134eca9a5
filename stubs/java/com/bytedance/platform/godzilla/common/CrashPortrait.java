// Stand-in for the crash-protection library (not served): what a crash to swallow looks like.
package com.bytedance.platform.godzilla.common;

public class CrashPortrait {
    public String processName = "";
    public String clazzName = "";
    public String methodName = "";
    public String threadName = "";
    public int updateVersion;
    public String detailMessage = "";
    public String throwableClassName = "";
    public int osVersion;

    /** True when every field set here fits the crash (empty fields and 0 match anything). */
    public boolean matches(Thread thread, Throwable e) {
        StackTraceElement top = e.getStackTrace().length > 0 ? e.getStackTrace()[0] : null;
        return (threadName == null || threadName.isEmpty() || threadName.equals(thread.getName()))
                && (throwableClassName == null || throwableClassName.isEmpty() || throwableClassName.equals(e.getClass().getName()))
                && (detailMessage == null || detailMessage.isEmpty() || detailMessage.equals(e.getMessage()))
                && (clazzName == null || clazzName.isEmpty() || (top != null && clazzName.equals(top.getClassName())))
                && (methodName == null || methodName.isEmpty() || (top != null && methodName.equals(top.getMethodName())))
                && (osVersion == 0 || osVersion == android.os.Build.VERSION.SDK_INT);
    }

    @Override
    public String toString() {
        return "CrashPortrait{" + throwableClassName + " " + clazzName + "." + methodName + " in " + threadName + ": " + detailMessage + "}";
    }
}
