/*
 * Sends a hot_update_rollback report with reason "3" and the comma-joined names in pluginMap.
 * selectPlugin queues it for more than 5 cold-start failures and a duration value of at most 50,
 * when neither earlier rule matched; it runs through runPendingTasks.
 */
package com.velrilio.sdk.host.internal;

import java.util.HashMap;
import java.util.Map;

public class RollbackTaskThree implements Runnable {
    public final PluginCoreManager manager;

    public RollbackTaskThree(PluginCoreManager manager) {
        this.manager = manager;
    }

    public static Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("reason", "3");
        params.put("core_version_list", PluginCoreManager.joinWithSeparator(PluginCoreManager.InstanceHolder.get().getCachedVersions(), ","));
        return params;
    }

    @Override
    public void run() {
        PointHelper.getInstance().report("hot_update_rollback", RollbackTaskThree::buildParams);
    }
}
