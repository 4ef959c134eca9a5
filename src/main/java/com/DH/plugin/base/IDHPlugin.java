package com.dh.plugin.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.ad.IDHAd;
import com.dh.plugin.base.analysis.IDHAnalysis;
import com.dh.plugin.base.faq.IDHFaq;
import com.dh.plugin.base.gamepad.IDHGamePad;
import com.dh.plugin.base.platform.IDHPlatform;
import com.dh.plugin.base.push.IDHPush;
import com.dh.plugin.base.share.IDHShare;
import com.dh.plugin.base.voice.IDHVoice;

/**
 * The SDK as the game sees it (DALVADEXHelper.getInstance()): init and exit, the activity
 * lifecycle, json commands, and each kind of plugin.
 */
public interface IDHPlugin {

	void init(Activity activity, IDHSDKCallback callback);

	void exit(Activity activity, IDHSDKCallback callback);

	void initApplication(Application context);

	Activity getActivity();

	IDHSDKCallback getDALVADEXCallback();

	void onCreate(Activity activity);

	void onCreate(Activity activity, Bundle savedInstanceState);

	void onStart(Activity activity);

	void onRestart(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void onConfigurationChanged(Configuration newConfig);

	void onSaveInstanceState(Bundle outState);

	void onBackPressed(Activity activity);

	boolean dispatchKeyEvent(KeyEvent event);

	boolean dispatchGenericMotionEvent(MotionEvent event);

	void onDestroy(Activity activity);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onNewIntent(Activity activity, Intent intent);

	void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

	void exec(Activity activity, String json, IDHSDKCallback callback);

	IDHPlatform getPlatform();

	IDHAnalysis getAnalysis();

	IDHShare getShare();

	IDHAd getAd();

	IDHFaq getFaq();

	IDHPush getPush();

	IDHVoice getVoice();

	IDHGamePad getGamePad();
}
