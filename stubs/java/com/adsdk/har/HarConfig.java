// Stands for: the ad SDK vendor's network-record (HAR) settings (com.adsdk.har.HarConfig), not served by any registry.
package com.adsdk.har;

/** Whether network records are reported, every how many matches, and how long apart at least (ms). No settings reach it here: reporting is off. */
public final class HarConfig {
    private static final HarConfig INSTANCE = new HarConfig();

    private HarConfig() {
    }

    public static HarConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return false;
    }

    public long getInterval() {
        return 0;
    }

    public long getMinDuration() {
        return 0;
    }
}
