/*
 * Sends a hot_update_rollback report with reason "4" and the comma-joined names in pluginMap.
 * selectPlugin queues it when a version has more than 8 cold-start failures and a duration value
 * above 50, and it runs only through runPendingTasks.
 */
package com.velrilio.sdk.host.internal;

import java.util.HashMap;
import java.util.Map;

public class RollbackTaskFour implements Runnable {
    public final PluginCoreManager manager;

    public RollbackTaskFour(PluginCoreManager manager) {
        this.manager = manager;
    }

    public static Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("reason", "4");
        params.put("core_version_list", PluginCoreManager.joinWithSeparator(PluginCoreManager.InstanceHolder.get().getCachedVersions(), ","));
        return params;
    }

    @Override
    public void run() {
        // 回滚点位上报，原因4
        PointHelper.getInstance().report("hot_update_rollback", RollbackTaskFour::buildParams);
    }
}
