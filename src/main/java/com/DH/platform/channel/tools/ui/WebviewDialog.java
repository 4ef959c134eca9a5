/*
 * Shows a URL in a WebView dialog with back, forward, reload and close buttons and an optional
 * bottom bar. onCreateView builds the view and configures the WebView in initview; initview calls
 * setData, which sets the clients and starts the load. After that returns, a DHDomesticJs object
 * is registered under the JavaScript name CDLAndroid. Navigations are checked for a mod value of
 * destroyAccountResult, and its ret value is passed on through backOk or backFail with code 101.
 * The JS object is given this class as its WebCloseCallback, so webClose lets page script close
 * the dialog.
 */
package com.dh.platform.channel.tools.ui;

import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dh.framework.utils.DHResourceUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.callback.WebCloseCallback;
import com.dh.platform.channel.tools.ParseURLUtils;
import com.dh.platform.channel.tools.ui.js.DHDomesticJs;

import java.util.Map;

public class WebviewDialog extends BaseWebview implements View.OnClickListener, WebCloseCallback {

    private WebView mWebView;

    public WebviewDialog() {
    }

    /**
     * Defaults to showing the bottom bar.
     */
    public static WebviewDialog newInstance(String url) {
        return WebviewDialog.newInstance(url, true);
    }

    /**
     * Stores the URL and the bottom-bar flag in the arguments Bundle under the keys "url" and
     * "needBottomBar".
     */
    public static WebviewDialog newInstance(String url, boolean needBottomBar) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("needBottomBar", needBottomBar);
        WebviewDialog fragment = new WebviewDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(DHResourceUtils.getLayout("dh_dialog_webview", mActivity), container, false);

        setSystemUiVisibility();
        initview(mView);
        // Runs after initview, so mWebView exists and loadUrl has already been called when the
        // bridge object is added.
        initUrlWithJs(new DHDomesticJs(mActivity, mWebView, this), "CDLAndroid");
        return mView;
    }

    /**
     * 将js操作注入到webview中
     */
    protected void initUrlWithJs(Object js, String name) {
        // Forwards to addJS; a subclass can override it to inject a different object or name.
        addJS(js, name);
    }

    /**
     * 给webview中添加一些类，便于js调用它们
     */
    protected void addJS(Object object, String name) {
        // Methods of the object marked with @JavascriptInterface become callable from pages in
        // this WebView under the given name.
        mWebView.addJavascriptInterface(object, name);
    }

    private void initview(View mView) {
        mWebView = mView.findViewById(DHResourceUtils.getId("dh_fragment_webview", mActivity));

        //监听按钮
        mView.findViewById(DHResourceUtils.getId("dh_btn_goback", mActivity)).setOnClickListener(this);
        mView.findViewById(DHResourceUtils.getId("dh_btn_goforward", mActivity)).setOnClickListener(this);
        mView.findViewById(DHResourceUtils.getId("dh_btn_reload", mActivity)).setOnClickListener(this);
        mView.findViewById(DHResourceUtils.getId("dh_btn_back", mActivity)).setOnClickListener(this);

        // needBottomBar is an inherited field and decides whether the bottom bar is shown or
        // removed from the layout.
        Log.d("needBottomBar:" + needBottomBar);
        if (!needBottomBar) {
            mView.findViewById(DHResourceUtils.getId("dh_webview_bottom_bar", mActivity)).setVisibility(View.GONE);
        } else {
            mView.findViewById(DHResourceUtils.getId("dh_webview_bottom_bar", mActivity)).setVisibility(View.VISIBLE);
        }

        WebSettings setting = mWebView.getSettings();
        setting.setSupportZoom(false);
        setting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        setting.setSaveFormData(true);
        setting.setJavaScriptEnabled(true); // enable javascript
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE always fetches from the network and never serves from the cache.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setSavePassword(false);

        setting.setUseWideViewPort(true);
        setting.setAllowFileAccessFromFileURLs(true);
        setting.setLoadWithOverviewMode(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true); // javascript 打开新窗口
        setting.setDomStorageEnabled(true);
        setting.setAllowFileAccess(false);
        setting.setAllowFileAccessFromFileURLs(false);
        setting.setAllowUniversalAccessFromFileURLs(false);


        // Removes interfaces that some system WebViews add by default, so the only bridge this
        // code adds is CDLAndroid.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");

        // Sets the clients and starts the load only after all settings above are applied.
        setData();
    }

    private void setData() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("URL: " + url);
                // mod and ret are read from the map that ParseURLUtils.URLRequest builds from the
                // URL; keys that are absent give null, and TextUtils.isEmpty treats null as empty.
                Map<String, String> urlparams = ParseURLUtils.URLRequest(url);
                String mod = urlparams.get("mod");
                String ret = urlparams.get("ret");

                // For example, a URL with mod=destroyAccountResult and ret=0 calls
                // backOk(101,"ok"), ret=2 calls backFail(101,"back fail"), and a missing ret is
                // only logged; the page load goes on in every case.
                if (!TextUtils.isEmpty(mod) && mod.equals("destroyAccountResult")) {
                    if (TextUtils.isEmpty(ret)) {
                        Log.d("ret is empty");
                    } else {
                        if (ret.equals("0")) {
                            backOk(101,"ok");
                        } else {
                            backFail(101,"back fail");
                        }
                    }
                }


                // The hit-test result is only logged, to tell redirects (no extra or unknown type)
                // apart from taps; it does not change how the URL is handled.
                WebView.HitTestResult hit = view.getHitTestResult();
                if (TextUtils.isEmpty(hit.getExtra()) || hit.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                    Log.e("重定向: " + hit.getType() + " && EXTRA（）" + hit.getExtra() + "------");
                    Log.e("GetURL: " + view.getUrl() + "\ngetOriginalUrl()" + view.getOriginalUrl());
                }
                // http and https URLs are loaded again in this same WebView; other schemes are not
                // loaded here.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                }
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.d("onReceiveSSLError: " + error);
                // Cancelling stops the load on any certificate error rather than proceeding to the
                // page.
                handler.cancel(); // SSL 证书错误时取消加载
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        // url is an inherited field. The load starts only after both clients are set, so the first
        // navigation already goes through them.
        mWebView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // Each button is matched by resolving its resource name and comparing the result with the
        // clicked view's id.
        int id = v.getId();
        if (id == DHResourceUtils.getId("dh_btn_reload", mActivity)) {
            mWebView.reload();
        } else if (id == DHResourceUtils.getId("dh_btn_goback", mActivity)) {
            mWebView.goBack();
        } else if (id == DHResourceUtils.getId("dh_btn_goforward", mActivity)) {
            mWebView.goForward();
        } else if (id == DHResourceUtils.getId("dh_btn_back", mActivity)) {
            // The close button dismisses the dialog without any result callback.
            dismissDialog();
        }
    }

    @Override
    public void onBack() {

    }

    @Override
    public void webClose() {
        dismissDialog();
    }

    public interface PrivacyPolicyTipsDialogCallback {
        void onCancel();

        void onClick();
    }
}
