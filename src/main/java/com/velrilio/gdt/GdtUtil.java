package com.velrilio.gdt;

import com.qq.e.comm.constants.LoadAdParams;
import com.velrilio.sdk.common.logger.LogFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the GDT per-load parameters from a placement's server settings: the "thrmei" value is
 * passed through to GDT. Returns null when there is nothing to pass.
 */
public class GdtUtil {

    public static LoadAdParams getLoadAdParams(Class<?> adapter, Map<String, Object> serverExtra) {
        if (serverExtra == null || !(serverExtra.get("thrmei") instanceof String)) {
            return null;
        }
        Map<String, String> devExtra = new HashMap<>();
        devExtra.put("thrmei", (String) serverExtra.get("thrmei"));
        LogFactory.getLogger().d("gdt." + adapter.getSimpleName(), () -> "LoadAdParams: " + devExtra);
        LoadAdParams params = new LoadAdParams();
        params.setDevExtra(devExtra);
        return params;
    }
}
