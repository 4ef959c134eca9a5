/*
 * Callback that approves every pending plugin for dex2oat, whatever its name or version.
 */
package jaldalix.common.host;

public final class AlwaysOptimizeCallback implements DexOptManager.DexOptCallback {
    AlwaysOptimizeCallback() {
    }

    @Override
    public final boolean shouldOptimize(String pluginName, int version) {
        return true;
    }
}
