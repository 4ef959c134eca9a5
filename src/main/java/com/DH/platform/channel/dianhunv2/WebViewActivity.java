/*
 * Web page activity that, after the base onCreate, registers a JsBridge built from this activity,
 * mWebView and callback, so page scripts reach it under the name CDLAndroid.
 */
package com.dh.platform.channel.dianhunv2;

import android.os.Bundle;

import com.dh.platform.JsBridge;
import com.dh.platform.widget.BaseWebActivity;

public class WebViewActivity extends BaseWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 为 WebView 添加 JS 方法
        attachJsInterface(new JsBridge(this, mWebView, callback), "CDLAndroid");
    }
}
