/*
 * Builds Java crash reports by extending the result of BaseCrashReporter.dispatch at numbered
 * stages. The body is changed in place and returned. Stage 0 creates and attaches the header, so
 * stages 1, 2 and 5, which call getHeader, depend on stage 0 having run on the same body first.
 */
package com.ralnevan.insight.runtime.crashtype;

import android.content.Context;

import com.ralnevan.insight.CrashType;
import com.ralnevan.insight.entity.Header;

import jaldalix.common.host.CrashBody;
import jaldalix.common.host.CrashBodyHelper;

public class JavaCrashReporter extends BaseCrashReporter {
    JavaCrashReporter(Context context, ReportConfig config, ReportCallback callback) {
        super(CrashType.JAVA, context, config, callback);
    }

    @Override
    public CrashBody dispatch(int action, CrashBody data) {
        CrashBody extra = super.dispatch(action, data);
        switch (action) {
            case 0: {
                // Stage 0 here also tags the body with an app count, a log tag and extra params,
                // which the launch and native reporters do not add.
                extra.put("app_count", 1);
                extra.put("magic_tag", "ss_app_log");
                addExtraParams(extra);
                Header header = Header.create(context);
                header.addCommonParams();
                extra.setHeader(header);
                CrashBodyHelper.appendHeaderData(extra, header, crashType);
            }
            break;
            case 1: {
                // Relies on stage 0 having attached a header to this body.
                Header header = extra.getHeader();
                header.addRuntimeParams();
                header.addUserParams();
            }
            break;
            case 2: {
                Header.addDeviceParams(extra.getHeader());
            }
            break;
            case 5:
                // Stage 5 adds upload params; any other stage number returns the base result
                // untouched.
                Header.addUploadParams(extra.getHeader());
                break;
            default:
                break;
        }
        return extra;
    }
}
