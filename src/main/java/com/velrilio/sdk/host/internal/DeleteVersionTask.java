/*
 * Reports a hot_update_delete event through PointHelper that carries the given versions and the
 * currently cached core versions, each joined with commas.
 */
package com.velrilio.sdk.host.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DeleteVersionTask implements Runnable {

    public final PluginCoreManager manager;
    public final Set<String> versions;

    public DeleteVersionTask(PluginCoreManager manager, Set<String> versions) {
        this.manager = manager;
        this.versions = versions;
    }

    /**
     * Versions appear in the set's iteration order, and the cached list is read when the report is
     * built, not when the task is created.
     */
    public static Map<String, String> buildDeleteParams(Set<String> versions) {
        Map<String, String> params = new HashMap<>();
        params.put("delete_versions", PluginCoreManager.joinWithSeparator(new ArrayList(versions), ","));
        params.put("core_version_list", PluginCoreManager.joinWithSeparator(PluginCoreManager.getInstance().getCachedVersions(), ","));
        return params;
    }

    @Override
    public void run() {
        // The lambda builds the parameters only if PointHelper finds a core to report to.
        PointHelper.Holder.getInstance().report(PointHelper.HOT_UPDATE_DELETE, () -> buildDeleteParams(versions));
    }
}
