/*
 * Supplies the patch list a RobustPatcher works on; PatchManager returns each apply call's own
 * list.
 */
package jaldalix.common.host;

import java.util.List;

public abstract class PatchFetchInfosProvider {
    public abstract List<PatchFetchInfo> getPatchFetchInfos();
}
