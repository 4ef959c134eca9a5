// Stand-in for the GroMore mediation side of a loaded ad (com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager): the best price and whether it renders as a template.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationNativeManager {
    private final MediationAdEcpmInfo bestEcpm;
    private final boolean express;
    public boolean destroyed;

    public MediationNativeManager(MediationAdEcpmInfo bestEcpm, boolean express) {
        this.bestEcpm = bestEcpm;
        this.express = express;
    }

    public MediationAdEcpmInfo getBestEcpm() { return bestEcpm; }

    public boolean isExpress() { return express; }

    public void destroy() { destroyed = true; }
}
