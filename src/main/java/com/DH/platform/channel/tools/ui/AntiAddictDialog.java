package com.dh.platform.channel.tools.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.callback.WebCloseCallback;
import com.dh.platform.channel.tools.ui.js.DHDomesticJs;

/**
 * 实名认证网页对话框：页面经 DHDomesticJs.realNameAuthResult 交回结果（由 getCallback 取回调），
 * 页面自行关闭时回调失败。
 */
public class AntiAddictDialog extends BaseWebview implements WebCloseCallback {

    private int requestCode;
    private IDHSDKCallback callback;

    public static AntiAddictDialog newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("needBottomBar", false);
        AntiAddictDialog fragment = new AntiAddictDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setDALVADEXCallback(int requestCode, IDHSDKCallback callback) {
        this.requestCode = requestCode;
        this.callback = callback;
    }

    public IDHSDKCallback getCallback() {
        return callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(DHResourceUtils.getLayout("dh_dialog_webview", mActivity), container, false);
        view.findViewById(DHResourceUtils.getId("dh_webview_bottom_bar", mActivity)).setVisibility(View.GONE);
        WebView webView = view.findViewById(DHResourceUtils.getId("dh_fragment_webview", mActivity));
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setAllowFileAccess(false);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new DHDomesticJs(mActivity, webView, this, this), "CDLAndroid");
        Log.d("AntiAddictDialog url:" + url);
        webView.loadUrl(url);
        return view;
    }

    @Override
    public void webClose() {
        dismissDialog();
        if (callback != null) {
            callback.onDALVADEXResult(requestCode, 1, "close");
        }
    }

    @Override
    public void onBack() {
        webClose();
    }
}
