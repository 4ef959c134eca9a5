/*
 * Web activity whose page gets the DHDomesticJs bridge under the script name CDLAndroid.
 */
package com.dh.platform.channel.dianhun;

import android.os.Bundle;

import com.dh.platform.widget.BaseWebActivity;

public class WebViewActivity extends BaseWebActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		attachJsInterface(new DHDomesticJs(this, mWebView, callback), "CDLAndroid");
		
	}
}
