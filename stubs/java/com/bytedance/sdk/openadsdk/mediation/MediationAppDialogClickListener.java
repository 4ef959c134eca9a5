// Stands for: the CSJ ad SDK's mediation app-dialog click listener (com.bytedance.sdk.openadsdk.mediation), not served.
package com.bytedance.sdk.openadsdk.mediation;

/** Told which button of the app's download dialog was tapped. */
public interface MediationAppDialogClickListener {
    void onButtonClick(int interactionType);
}
