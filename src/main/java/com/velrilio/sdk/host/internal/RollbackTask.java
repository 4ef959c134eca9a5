/*
 * Reports a hot_update_rollback event through PointHelper with reason "0" and the cached core
 * versions joined by commas; the parameters are built only when a core is available to receive the
 * report.
 */
package com.velrilio.sdk.host.internal;

import java.util.HashMap;
import java.util.Map;

public class RollbackTask implements Runnable {

    public final PluginCoreManager manager;

    public RollbackTask(PluginCoreManager manager) {
        this.manager = manager;
    }

    public static Map<String, String> buildRollbackParams() {
        Map<String, String> params = new HashMap<>();
        params.put("reason", "0");
        params.put("core_version_list", PluginCoreManager.joinWithSeparator(PluginCoreManager.getInstance().getCachedVersions(), ","));
        return params;
    }

    @Override
    public void run() {
        PointHelper.Holder.getInstance().report(PointHelper.HOT_UPDATE_ROLLBACK, RollbackTask::buildRollbackParams);
    }
}
