/*
 * Shows a protocol page full screen by hosting a ProtocolWebFragment built from the title and url
 * extras. jumpToProcotol is the entry point: it puts those extras, and onCreate reads them and
 * adds the fragment. The system back key is ignored, and only onBackPress or onFinish can leave
 * the screen.
 */
package com.dalvadex.login.ui.protocol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dh.logsdk.log.Log;
import com.dalvadex.common.base.BaseFragment;
import com.dalvadex.common.base.BaseTransparentActivity;

public class ProtocolWebActivity extends BaseTransparentActivity {
	private int mType;
	private String title;
	private String url;

	@Override
	public void getFloatWindowScale(WindowScale windowScale) {
		// A scale of 1.0 on every axis makes the window fill the screen in both orientations.
		windowScale.landscapeWidthScale   = 1.0f;
		windowScale.landscapeHeightScale  = 1.0f;
		windowScale.portraitWidthScale    = 1.0f;
		windowScale.portraitHeightScale   = 1.0f;
	}

	public static void jumpToProcotol(Context context,String title,String url){
		Intent protocolIntent = new Intent(context,ProtocolWebActivity.class);
		protocolIntent.putExtra("title",title);
		protocolIntent.putExtra("url",url);
		context.startActivity(protocolIntent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideBackButton();
		hideLogo();
		//获取传递的参数
		Intent intent = getIntent();
		// With no intent, title and url stay null and are passed to the fragment unchanged.
		if (intent != null) {
			mType = intent.getIntExtra("type", -1);
			title = intent.getStringExtra("title");
			url = intent.getStringExtra("url");
		}

		addFragment();

	}


	/**
	 * 添加第一个fragment
	 */
	private void addFragment() {
		// The first fragment is added with false, while later ones added through onAddFragment
		// pass true.
		addFragment(ProtocolWebFragment.newInstance(title,url), false);
	}



	@Override
	public void onFinish(boolean isCancel) {
		Log.d("onFinish");
		finish();
	}


	public void onFinish(){
		finish();
	}

	public void onAddFragment(BaseFragment fragment) {
		addFragment(fragment, true);
	}

	public void onReplaceFragment(BaseFragment fragment) {
	}

	/**
	 * Callers use this to get the default back behaviour, because the override below discards the
	 * key press.
	 */
	public void onBackPress(){
		super.onBackPressed();
	}

	@Override
	public void onBackPressed() {
	}
}
