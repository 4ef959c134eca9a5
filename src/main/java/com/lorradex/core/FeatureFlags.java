package com.lorradex.core;

import java.util.List;

/** Whether a monitored name or flag is switched on by a settings list ("*" matches every name). */
public final class FeatureFlags {
    private FeatureFlags() {
    }

    public static boolean matchesTarget(String name, List<String> targets) {
        return targets != null && name != null && (targets.contains(name) || targets.contains("*"));
    }

    public static boolean matchesFlag(String flag, List<String> flags) {
        return flags != null && flag != null && flags.contains(flag);
    }

    /** Cycle observation runs when it is on and its flag stands in the targets or the excludes. */
    public static boolean isCycleObserveActive(boolean enabled, boolean inTargets, boolean inExcludes) {
        return enabled && (inTargets || inExcludes);
    }
}
