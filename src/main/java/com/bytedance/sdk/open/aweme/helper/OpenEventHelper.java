package com.bytedance.sdk.open.aweme.helper;

import com.bytedance.sdk.open.aweme.commonbase.OpenEvent;

/** Events about the SDK's own use. */
public class OpenEventHelper {
    /** Records that the host called the named open API. */
    public static void mobApiInvoke(String apiName) {
        new OpenEvent.Builder("dysdk_api_invoke").kv("api_name", apiName).build().flush();
    }
}
