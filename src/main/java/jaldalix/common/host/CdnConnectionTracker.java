/*
 * Exposes one tracker over the shared CdnConnectionClassManager through InstanceHolder.INSTANCE,
 * since the constructor is private.
 */
package jaldalix.common.host;

import com.bytedance.frameworks.baselib.network.connectionclass.CdnConnectionClassManager;

public class CdnConnectionTracker extends BaseCdnConnectionTracker {

    private CdnConnectionTracker(CdnConnectionClassManager cndConnectionClassManager) {
        super(cndConnectionClassManager);
    }

    public static class InstanceHolder {
        private InstanceHolder() {
        }

        /**
         * Built once, when InstanceHolder is first initialized.
         */
        public final static CdnConnectionTracker INSTANCE = new CdnConnectionTracker(CdnConnectionClassManager.getInstance());
    }

}
