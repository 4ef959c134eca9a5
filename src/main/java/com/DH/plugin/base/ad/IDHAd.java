package com.dh.plugin.base.ad;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.IDHPluginSub;

/**
 * Ad plugin contract: whether an ad of a placement can play, and playing it; results come with
 * request code DALVADEXConst.REQ_AD (or REQ_AD_READY).
 */
public interface IDHAd extends IDHPluginSub {

	void couldPlayAd(Activity activity, String placementId, int adType, IDHSDKCallback callback);

	void playAd(Activity activity, String placementId, int adType, IDHSDKCallback callback);
}
