package com.dh.plugin.base.share;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.IDHPluginSub;

import java.util.HashMap;

/**
 * Share plugin contract: links, photos and game invitations; results come with request code
 * DALVADEXConst.REQ_SHARE.
 */
public interface IDHShare extends IDHPluginSub {

	void shareLinks(Activity activity, HashMap<String, String> params, IDHSDKCallback callback);

	void sharePhoto(Activity activity, HashMap<String, Object> params, IDHSDKCallback callback);

	void gameInviteBestowal(Activity activity, HashMap<String, String> params, IDHSDKCallback callback);
}
