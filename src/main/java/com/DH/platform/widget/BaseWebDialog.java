package com.dh.platform.widget;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.platform.callback.WebCloseCallback;

/**
 * The dialog form of BaseWebActivity: a DHPlatformBaseDialog holding a web page (layout
 * dh_base_web_dialog: dh_logo, dh_back, dh_close, dh_web), opened at the "url" argument once a
 * subclass has attached its JS bridge with attachJsInterface.
 */
public abstract class BaseWebDialog extends DHPlatformBaseDialog implements WebCloseCallback {
    protected WebView mWebView;
    protected WebCloseCallback callback = this;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = onCreateView(inflater, container, true, "dh_base_web_dialog");
        mWebView = (WebView) DHUIHelper.findViewById(view, "dh_web", getActivity());
        initWebView(mWebView);
        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    @SuppressLint("JavascriptInterface")
    protected void attachJsInterface(Object object, String interfaceName) {
        mWebView.addJavascriptInterface(object, interfaceName);
        Bundle args = getArguments();
        String url = args != null ? args.getString("url") : null;
        Log.d("BaseWebDialog load:" + url);
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            cancelDialog();
        }
    }

    @Override
    public void webClose() {
        if (mWebView != null) {
            mWebView.clearHistory();
        }
        dismissDialog();
    }
}
