package com.dh.plugin.base.share;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.core.DHBasePlugin;

import java.util.HashMap;

/**
 * No-op base for share plugins; subclasses override what they support.
 */
public abstract class DHBaseShare extends DHBasePlugin implements IDHShare {

	@Override
	public void shareLinks(Activity activity, HashMap<String, String> params, IDHSDKCallback callback) {
	}

	@Override
	public void sharePhoto(Activity activity, HashMap<String, Object> params, IDHSDKCallback callback) {
	}

	@Override
	public void gameInviteBestowal(Activity activity, HashMap<String, String> params, IDHSDKCallback callback) {
	}
}
