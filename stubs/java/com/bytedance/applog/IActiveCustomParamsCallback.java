// Stand-in for the analytics SDK (AppLog, not served): extra params sent with the activation.
package com.bytedance.applog;

import java.util.Map;

public interface IActiveCustomParamsCallback {
    Map<String, String> getActiveCustomParams();
}
