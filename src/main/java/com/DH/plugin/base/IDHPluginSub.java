package com.dh.plugin.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dh.callback.IDHSDKCallback;
import com.dh.callback.IDHUnionSDKCallback;

/**
 * What every plugin (platform, analysis, share, ad, faq, push, voice, gamepad) answers: init and
 * exit, the activity lifecycle the hub forwards, and the json commands of exec/execExtended.
 */
public interface IDHPluginSub {

	void init(Activity activity, IDHSDKCallback callback);

	void exit(Activity activity, IDHSDKCallback callback);

	void initApplication(Application application);

	void onCreate(Activity activity);

	void onCreate(Activity activity, Bundle savedInstanceState);

	void onStart(Activity activity);

	void onRestart(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void onDestroy(Activity activity);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onNewIntent(Activity activity, Intent intent);

	void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

	void onConfigurationChanged(Configuration newConfig);

	void onSaveInstanceState(Bundle outState);

	void onBackPressed(Activity activity);

	/** A json command answered through a union callback. */
	void exec(Activity activity, String cmd, IDHUnionSDKCallback callback);

	/** A json command answered through the SDK callback. */
	void execExtended(Activity activity, String cmd, IDHSDKCallback callback);

	float pluginVersion();

	String sdkVersion();

	Activity getActivity();

	IDHSDKCallback getDALVADEXCallback();

	void setDALVADEXCallback(IDHSDKCallback callback);
}
