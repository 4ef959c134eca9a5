package com.dh.plugin.base.platform;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.core.DHBasePlugin;

import java.util.ArrayList;

/**
 * No-op base for platform plugins; subclasses override what they support; checkRealName hands on
 * to the tools channel, as realNameAuth does. clearLogin answers
 * false (not supported).
 */
public abstract class DHBasePlatform extends DHBasePlugin implements IDHPlatform {

	@Override
	public void login(Activity context, String orientation, IDHSDKCallback callback) {
	}

	@Override
	public void login(Activity context, IDHSDKCallback callback) {
	}

	@Override
	public void setGameUserInfo(Activity context, String userId, String userName) {
	}

	@Override
	public void pay(Activity context, String type, IDHSDKCallback callback) {
	}

	@Override
	public void logout(Activity context, IDHSDKCallback callback) {
	}

	@Override
	public void reservatMethod(String methodName, String mParams, IDHSDKCallback callback) {
	}

	@Override
	public void hideFloat(Activity activity) {
	}

	@Override
	public void showFloat(Activity activity) {
	}

	@Override
	public void openUserCenter(Activity activity) {
	}

	@Override
	public void link(Activity activity, IDHSDKCallback callback) {
	}

	@Override
	public void link(Activity activity, String type, IDHSDKCallback callback) {
	}

	@Override
	public void realNameAuth(Activity activity, IDHSDKCallback callback) {
	}

	@Override
	public void queryLinkedInfo(Activity activity, IDHSDKCallback callback) {
	}

	@Override
	public boolean clearLogin(Activity activity) {
		return false;
	}

	@Override
	public void checkRealName(Activity context, IDHSDKCallback callback) {
		com.dh.platform.IDHPlatformUnion plugin = com.dh.platform.utils.PlatformUtils.getChannelPlatform("tools");
		if (plugin != null) {
			plugin.checkRealName(context, callback);
		}
	}

	@Override
	public void openLogin(Activity activity, IDHSDKCallback callback) {
	}

	@Override
	public void querySkus(Activity activity, ArrayList<String> skus, IDHSDKCallback callback) {
	}
}
