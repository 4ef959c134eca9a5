/*
 * Builds native crash reports through staged dispatch: stage 0 creates and attaches the header,
 * stage 1 adds runtime and user params, and stage 2 adds device params. No stage adds upload
 * params. It also overrides base hooks: onFinish does nothing, and shouldUpload and
 * isHeaderEnabled always return false. The collector type comes from NativeCrashCollector's
 * current state rather than a fixed value.
 */
package com.ralnevan.insight.runtime.crashtype;

import android.content.Context;

import com.ralnevan.insight.CrashType;
import com.ralnevan.insight.entity.Header;
import com.ralnevan.insight.nativecrash.NativeCrashCollector;

import jaldalix.common.host.CrashBody;
import jaldalix.common.host.CrashBodyHelper;

public class NativeCrashReporter extends BaseCrashReporter {

    NativeCrashReporter(Context context, ReportConfig config, ReportCallback callback) {
        super(CrashType.NATIVE, context, config, callback);
    }

    @Override
    public CrashBody dispatch(int action, CrashBody data) {
        CrashBody extra = super.dispatch(action, data);
        switch (action) {
            case 0:
                Header header = Header.create(context);
                header.addCommonParams();
                extra.setHeader(header);
                CrashBodyHelper.appendHeaderData(extra, header, crashType);
                break;
            case 1: {
                Header ex = extra.getHeader();
                ex.addRuntimeParams();
                ex.addUserParams();
            }
            break;
            case 2: {
                // Stage 2 has no break and runs into default, which only breaks, so the result is
                // the same as with a break.
                Header.addDeviceParams(extra.getHeader());
            }
            default:
                break;
        }
        return extra;
    }

    @Override
    protected void onFinish(CrashBody extra) {
    }

    @Override
    protected boolean shouldUpload() {
        return false;
    }

    @Override
    public int getCollectorType() {
        // This is queried on every call, so it reflects NativeCrashCollector's state at that
        // moment.
        return NativeCrashCollector.getState();
    }

    @Override
    protected boolean isHeaderEnabled() {
        return false;
    }
}
