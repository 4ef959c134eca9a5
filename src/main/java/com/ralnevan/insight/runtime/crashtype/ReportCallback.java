package com.ralnevan.insight.runtime.crashtype;

import jaldalix.common.host.CrashBody;

/** Receives a finished crash report to store or send. */
public interface ReportCallback {
    void onReport(com.ralnevan.insight.CrashType type, CrashBody body);
}
