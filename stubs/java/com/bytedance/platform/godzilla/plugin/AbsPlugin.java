// Stand-in for the crash-protection library (not served): one plugin, started for a start type.
package com.bytedance.platform.godzilla.plugin;

public abstract class AbsPlugin {
    public abstract String getName();

    public void start(StartType type) {
    }
}
