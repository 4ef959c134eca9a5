package com.ralnevan.insight.runtime.crashtype;

/** Which crash reports are taken and whether they are sent. */
public interface ReportConfig {
    boolean isEnabled(com.ralnevan.insight.CrashType type);
}
