package com.dh.plugin.base.platform;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.IDHPluginSub;

import java.util.ArrayList;

/**
 * Contract every login platform plugin fills in; the base class and the empty or default platforms
 * supply no-op versions.
 */
public interface IDHPlatform extends IDHPluginSub {

	/**
	 * call platform interface, sign in
	 *
	 * @param context
	 */
	void login(final Activity context, String orientation, IDHSDKCallback callback);

	void login(Activity context, IDHSDKCallback callback);


	/**
	 * call platform interface, set user info
	 *
	 * @param context
	 * @param userId
	 * @param userName
	 */
	void setGameUserInfo(Activity context, String userId, String userName);

	/**
	 * start payment with type
	 *
	 * @param context
	 * @param type
	 */
	void pay(final Activity context, String type, IDHSDKCallback callback);


	/**
	 * change user or logout user data
	 */
	void logout(Activity context, IDHSDKCallback callback);


	/**
	 * reservat method
	 *
	 * @param methodName
	 * @param mParams
	 */
	void reservatMethod(String methodName, String mParams, IDHSDKCallback callback);


	/**
	 * hide float window
	 *
	 * @param activity
	 */
	void hideFloat(Activity activity);


	/**
	 * show float window
	 *
	 * @param activity
	 */
	void showFloat(Activity activity);


	/**
	 * open player service center
	 *
	 * @param activity
	 */
	void openUserCenter(Activity activity);


	/**
	 * link account
	 *
	 * @param activity
	 * @param callback
	 */
	void link(Activity activity, IDHSDKCallback callback);


	/**
	 * Like link(activity, callback), but the caller also names the account type to link.
	 */
	void link(Activity activity, String type,
	          IDHSDKCallback callback);


	/**
	 * real name authentication
	 *
	 * @param activity
	 * @param callback
	 */
	void realNameAuth(Activity activity, IDHSDKCallback callback);

	/**
	 * query link info
	 *
	 * @param activity
	 * @param callback
	 */
	void queryLinkedInfo(Activity activity, IDHSDKCallback callback);

	/**
	 * get channel show name
	 */
	default String getChannelShowName() {
		// Platforms that do not override this report an empty display name, never null.
		return "";
	}

	/**
	 * clear the last login user
	 * @param activity
	 * @return true if the platform support
	 */
	boolean clearLogin(Activity activity);

	/**
	 * check real name status
	 * @param context
	 */
	void checkRealName(Activity context,IDHSDKCallback callback);

	/**
	 * open login
	 * @param activity
	 * @param callback
	 */
	void openLogin(Activity activity, IDHSDKCallback callback);

	/**
	 * query a list of skus
	 * @param activity
	 * @param skus
	 * @param callback
	 */
	void querySkus(Activity activity, ArrayList<String> skus,IDHSDKCallback callback);
}
