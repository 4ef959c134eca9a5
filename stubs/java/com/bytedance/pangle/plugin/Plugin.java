// Stand-in for the Pangle plugin framework's loaded plugin (com.bytedance.pangle.plugin.Plugin): its package and version.
package com.bytedance.pangle.plugin;

public class Plugin {
    private final String packageName;
    private final int version;

    public Plugin(String packageName, int version) {
        this.packageName = packageName;
        this.version = version;
    }

    public String getPackageName() { return packageName; }

    public int getVersion() { return version; }
}
