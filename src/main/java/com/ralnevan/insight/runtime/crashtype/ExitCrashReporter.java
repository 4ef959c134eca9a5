/*
 * Reports crashes of type CrashType.EXIT with no logic of its own: dispatch defers wholly to
 * BaseCrashReporter, and the three lifecycle hooks return the body they receive unchanged. Exit
 * reports therefore carry only what the base class builds.
 */
package com.ralnevan.insight.runtime.crashtype;

import android.content.Context;

import com.ralnevan.insight.CrashType;

import jaldalix.common.host.CrashBody;

public class ExitCrashReporter extends BaseCrashReporter {
    ExitCrashReporter(Context context, ReportConfig config, ReportCallback callback) {
        super(CrashType.EXIT, context, config, callback);
    }

    @Override
    public CrashBody dispatch(int action, CrashBody data) {
        return super.dispatch(action, data);
    }

    @Override
    public CrashBody onPrepare(CrashBody filter) {
        return filter;
    }

    @Override
    public CrashBody onComplete(CrashBody filter) {
        return filter;
    }

    @Override
    public CrashBody onFinalize(CrashBody filter) {
        return filter;
    }
}
