/*
 * Sends a hot_update_rollback report with reason "2" and the comma-joined names in pluginMap.
 * selectPlugin queues it for more than 4 cold-start failures and a duration value of at most 20,
 * when the reason-1 rule did not match.
 */
package com.velrilio.sdk.host.internal;

import java.util.HashMap;
import java.util.Map;

public class RollbackTaskTwo implements Runnable {
    public final PluginCoreManager manager;

    public RollbackTaskTwo(PluginCoreManager manager) {
        this.manager = manager;
    }

    public static Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("reason", "2");
        params.put("core_version_list", PluginCoreManager.joinWithSeparator(PluginCoreManager.InstanceHolder.get().getCachedVersions(), ","));
        return params;
    }

    @Override
    public void run() {
        // 回滚点位上报，原因2
        PointHelper.getInstance().report("hot_update_rollback", RollbackTaskTwo::buildParams);
    }
}
