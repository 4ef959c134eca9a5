/*
 * Relays a Sigmob native ad's dislike-dialog callbacks to the owning WindNativeAdAdapter, one
 * owner call per event, with the selection arguments passed through unchanged.
 */
package com.velrilio.sdk.release;

import com.sigmob.windad.natives.WindNativeAdData;

public class DislikeCallbackAdapter implements WindNativeAdData.DislikeInteractionCallback {
    /**
     * The owner is fixed at construction, and every callback uses it without a null check.
     */
    final public WindNativeAdAdapter owner;

    public DislikeCallbackAdapter(WindNativeAdAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onShow() {
        owner.callNativeAdDislikeShow();
    }

    @Override
    public void onSelected(int position, String value, boolean enforce) {
        owner.callNativeAdDislikeSelect(position,value,enforce);
    }

    @Override
    public void onCancel() {
        owner.callNativeAdDislikeDismiss();
    }
}
