package com.dh.plugin.base.ad;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.core.DHBasePlugin;

/**
 * No-op base for ad plugins; subclasses override what they support.
 */
public abstract class DHBaseAd extends DHBasePlugin implements IDHAd {

	@Override
	public void couldPlayAd(Activity activity, String placementId, int adType, IDHSDKCallback callback) {
	}

	@Override
	public void playAd(Activity activity, String placementId, int adType, IDHSDKCallback callback) {
	}
}
