package com.bytedance.sdk.open.aweme.commonbase;

import com.bytedance.sdk.open.aweme.core.OpenEventService;
import com.bytedance.sdk.open.aweme.core.OpenServiceManager;
import com.bytedance.sdk.open.aweme.init.DouYinSdkContext;
import com.bytedance.sdk.open.aweme.utils.LogUtils;

import org.json.JSONObject;

/** One event of the open SDK; flush sends it to the host's OpenEventService. */
public class OpenEvent {
    private final String name;
    private final JSONObject params;

    private OpenEvent(String name, JSONObject params) {
        this.name = name;
        this.params = params;
    }

    public String getName() {
        return name;
    }

    public JSONObject getParams() {
        return params;
    }

    public void flush() {
        OpenEventService service = OpenServiceManager.getInst().getService(OpenEventService.class);
        if (service == null) {
            LogUtils.d("OpenEvent", "no OpenEventService, dropped " + name);
            return;
        }
        service.sendEventV3(name, params);
    }

    public static class Builder {
        private final String name;
        private final JSONObject params = new JSONObject();

        public Builder(String name) {
            this.name = name;
            kv("client_key", DouYinSdkContext.inst().getClientKey());
        }

        public Builder kv(String key, Object value) {
            try {
                params.put(key, value == null ? JSONObject.NULL : value);
            } catch (Exception ignored) {
            }
            return this;
        }

        public OpenEvent build() {
            return new OpenEvent(name, params);
        }
    }
}
