/*
 * Sends a hot_update_rollback report with reason "1" and the comma-joined names in pluginMap.
 * selectPlugin queues it when a version has more than 3 cold-start failures and a duration value
 * of at most 10, and it runs only through runPendingTasks.
 */
package com.velrilio.sdk.host.internal;

import java.util.HashMap;
import java.util.Map;

public class RollbackTaskOne implements Runnable {
    public final PluginCoreManager manager;

    public RollbackTaskOne(PluginCoreManager manager) {
        this.manager = manager;
    }

    public static Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("reason", "1");
        params.put("core_version_list", PluginCoreManager.joinWithSeparator(PluginCoreManager.InstanceHolder.get().getCachedVersions(), ","));
        return params;
    }

    @Override
    public void run() {
        // 回滚点位上报，原因1
        PointHelper.getInstance().report("hot_update_rollback", RollbackTaskOne::buildParams);
    }
}
