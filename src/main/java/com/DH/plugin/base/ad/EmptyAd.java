package com.dh.plugin.base.ad;

import android.app.Activity;

import com.dh.DALVADEXConst;
import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.SelneNexUtils;

/**
 * Fallback ad singleton used when no ad plugin is packaged; every call reports the empty plugin
 * (plugin type 4) so the game is not left waiting.
 */
public class EmptyAd extends DHBaseAd {
	private static EmptyAd mEmptyAd = new EmptyAd();

	private EmptyAd() {
	}

	public static EmptyAd getInstance() {
		return mEmptyAd;
	}

	@Override
	public void init(Activity context, IDHSDKCallback callback) {
		SelneNexUtils.emptyPluginCallback(4, 0, 1, "", callback);
	}

	@Override
	public void couldPlayAd(Activity activity, String placementId, int adType, IDHSDKCallback callback) {
		SelneNexUtils.emptyPluginCallback(4, DALVADEXConst.REQ_AD_READY, 1, "couldPlayAd", callback);
	}

	@Override
	public void playAd(Activity activity, String placementId, int adType, IDHSDKCallback callback) {
		SelneNexUtils.emptyPluginCallback(4, DALVADEXConst.REQ_AD, 1, "playAd", callback);
	}
}
