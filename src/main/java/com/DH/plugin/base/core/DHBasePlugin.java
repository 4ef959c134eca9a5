package com.dh.plugin.base.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dh.callback.IDHSDKCallback;
import com.dh.callback.IDHUnionSDKCallback;
import com.dh.plugin.base.IDHPluginSub;

/**
 * Base of every plugin: each call does nothing until a plugin overrides it; the SDK callback the
 * plugin was last given is kept here.
 */
public abstract class DHBasePlugin implements IDHPluginSub {

	protected IDHSDKCallback mDalvadexCallback;

	@Override
	public void init(Activity activity, IDHSDKCallback callback) {
	}

	@Override
	public void exit(Activity activity, IDHSDKCallback callback) {
	}

	@Override
	public void initApplication(Application application) {
	}

	@Override
	public void onCreate(Activity activity) {
	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onRestart(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
	}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onBackPressed(Activity activity) {
	}

	@Override
	public void exec(Activity activity, String cmd, IDHUnionSDKCallback callback) {
	}

	@Override
	public void execExtended(Activity activity, String cmd, IDHSDKCallback callback) {
	}

	@Override
	public float pluginVersion() {
		return 0;
	}

	@Override
	public String sdkVersion() {
		return "";
	}

	/** The base keeps no activity: a plugin that holds one answers it. */
	@Override
	public Activity getActivity() {
		return null;
	}

	@Override
	public IDHSDKCallback getDALVADEXCallback() {
		return mDalvadexCallback;
	}

	@Override
	public void setDALVADEXCallback(IDHSDKCallback callback) {
		mDalvadexCallback = callback;
	}
}
