/*
 * Eager share singleton that behaves like DefaultShare: init reports 0, 0 and "success" straight
 * to the callback, shareLinks and sharePhoto forward to the singleton found under
 * com.dh.share.channel.system.DHShare2system, and exit and gameInviteBestowal are empty.
 */
package com.dh.plugin.base.share;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.logsdk.log.Log;
import com.dh.plugin.SelneNexUtils;

import java.util.HashMap;

public class EmptyShare extends DHBaseShare {
	private static EmptyShare mEmptyShare = new EmptyShare();

	private EmptyShare() {
	}

	@Override
	public void init(Activity context, IDHSDKCallback callback) {
		callback.onDALVADEXResult(0, 0, "success");
	}

	public static EmptyShare getInstance() {
		Log.d("使用分享的默认实现类");
		return mEmptyShare;
	}

	@Override
	public void exit(Activity activity, IDHSDKCallback callback) {
	}

	@Override
	public void shareLinks(Activity activity, HashMap<String, String> params,
						   IDHSDKCallback callback) {
		Object instance = SelneNexUtils.getPluginSingleton("com.dh.share.channel.system.DHShare2system");
		// Without that plugin the call ends here, and the callback is never called.
		if (null != instance){
			Log.d("found system share plugin");
			((IDHShare)instance).shareLinks(activity, params, callback);
		}
	}

	@Override
	public void gameInviteBestowal(Activity context, HashMap<String, String> params,
								   IDHSDKCallback callback) {
	}

	@Override
	public void sharePhoto(Activity context, HashMap<String, Object> params, IDHSDKCallback callback) {
		// The lookup repeats on each call; a non-null result is cast to IDHShare and receives the
		// same context, params and callback.
		Object instance = SelneNexUtils.getPluginSingleton("com.dh.share.channel.system.DHShare2system");
		if (null != instance){
			Log.d("found system share plugin");
			((IDHShare)instance).sharePhoto(context, params, callback);
		}
	}
}
