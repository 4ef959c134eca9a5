// Stand-in for the GDT ad SDK's per-load parameters (com.qq.e.comm.constants.LoadAdParams): extra values passed through with a request.
package com.qq.e.comm.constants;

import java.util.HashMap;
import java.util.Map;

public class LoadAdParams {
    private Map<String, String> devExtra = new HashMap<>();

    public void setDevExtra(Map<String, String> devExtra) { this.devExtra = devExtra; }

    public Map<String, String> getDevExtra() { return devExtra; }
}
