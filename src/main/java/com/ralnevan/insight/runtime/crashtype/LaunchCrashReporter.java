/*
 * Builds launch crash reports through the same staged dispatch as the Java reporter. Stage 0
 * creates the header without the app count, log tag or extra params, stages 1 and 5 add runtime,
 * user and upload params, and stage 2 also records a device id. Later stages depend on stage 0
 * having attached the header.
 */
package com.ralnevan.insight.runtime.crashtype;

import android.content.Context;

import com.ralnevan.insight.CrashType;
import com.ralnevan.insight.entity.Header;

import jaldalix.common.host.CrashBody;
import jaldalix.common.host.CrashBodyHelper;
import jaldalix.common.host.DeviceUtils;

public class LaunchCrashReporter extends BaseCrashReporter {
    LaunchCrashReporter(Context context, ReportConfig config, ReportCallback callback) {
        super(CrashType.LAUNCH, context, config, callback);
    }

    @Override
    public CrashBody dispatch(int action, CrashBody data) {
        CrashBody extra = super.dispatch(action, data);
        switch (action) {
            case 0: {
                Header header = Header.create(context);
                header.addCommonParams();
                extra.setHeader(header);
                CrashBodyHelper.appendHeaderData(extra, header, crashType);
            }
            break;
            case 1: {
                Header header = extra.getHeader();
                header.addRuntimeParams();
                header.addUserParams();
            }
            break;
            case 2: {
                Header.addDeviceParams(extra.getHeader());
                try {
                    // Stores the device id under "launch_did" in the header JSON. Any throwable,
                    // such as a missing header or a failing id lookup, is ignored, so dispatch
                    // still returns the body.
                    extra.getHeader().getJson().put("launch_did", DeviceUtils.getDeviceId(context));
                } catch (Throwable ignored) {
                }
            }
            break;
            case 5:
                // Upload params are added only at stage 5; other stage numbers leave the base
                // result as it is.
                Header.addUploadParams(extra.getHeader());
                break;
            default:
                break;
        }
        return extra;
    }

}
