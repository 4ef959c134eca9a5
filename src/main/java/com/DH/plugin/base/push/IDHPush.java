/*
 * Push plugin contract: start and close push, and add or remove an alias, tags or an account for a
 * Context.
 */
package com.dh.plugin.base.push;

import android.content.Context;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.IDHPluginSub;

import java.util.ArrayList;

public interface IDHPush extends IDHPluginSub {
	void startPush(Context context);

	/**
	 * Only setAlias, setTags and setAccount take a callback; the del methods, startPush and
	 * closePush have no way to report back.
	 */
	void setAlias(Context context, String alias, IDHSDKCallback callback);

	void delAlias(Context context, String alias);
	
	void setTags(Context context, ArrayList<String> tags, IDHSDKCallback callback);
	
	void delTags(Context context, ArrayList<String> tags);
	
	void setAccount(Context context, String account, IDHSDKCallback callback);

	void delAccount(Context context, String account);

	/**
	 * close push
	 */
	void closePush(Context context);
}
