package com.ralnevan.insight.runtime.crashtype;

import android.content.Context;

import com.ralnevan.insight.CrashType;

import jaldalix.common.host.CrashBody;

/**
 * Builds one kind of crash report in steps: dispatch(action) is called for 0 (header), 1 (runtime and user), 2 (device)
 * and 5 (upload), between onPrepare and onComplete/onFinalize; the finished body (without its header where the kind
 * keeps none) goes to the callback when it is to be sent.
 */
public abstract class BaseCrashReporter {
    protected final CrashType crashType;
    protected final Context context;
    protected final ReportConfig config;
    protected final ReportCallback callback;

    protected BaseCrashReporter(CrashType crashType, Context context, ReportConfig config, ReportCallback callback) {
        this.crashType = crashType;
        this.context = context;
        this.config = config;
        this.callback = callback;
    }

    public CrashBody report(CrashBody body) {
        if (config != null && !config.isEnabled(crashType)) {
            return null;
        }
        CrashBody extra = onPrepare(body == null ? new CrashBody() : body);
        for (int action : new int[]{0, 1, 2, 5}) {
            extra = dispatch(action, extra);
        }
        extra = onFinalize(onComplete(extra));
        if (!isHeaderEnabled()) {
            extra.getJson().remove("header");
        }
        if (shouldUpload() && callback != null) {
            callback.onReport(crashType, extra);
        }
        onFinish(extra);
        return extra;
    }

    public CrashBody dispatch(int action, CrashBody data) {
        return data == null ? new CrashBody() : data;
    }

    public CrashBody onPrepare(CrashBody body) {
        return body;
    }

    public CrashBody onComplete(CrashBody body) {
        return body;
    }

    public CrashBody onFinalize(CrashBody body) {
        return body;
    }

    protected void onFinish(CrashBody extra) {
    }

    protected boolean shouldUpload() {
        return true;
    }

    protected boolean isHeaderEnabled() {
        return true;
    }

    /** 0: the Java collector, always running while the crash monitor is on. */
    public int getCollectorType() {
        return 0;
    }

    protected void addExtraParams(CrashBody body) {
        body.put("crash_time", System.currentTimeMillis());
    }
}
