/*
 * Shows a web page in a Tencent X5 WebView inside a dialog, built from a URL and a bottom-bar flag
 * passed as arguments. onCreateView inflates the layout, and initview then configures the WebView
 * settings and hands off to setData. setData installs the clients and loads the URL last. The
 * navigation client watches each URL's query for an account-destruction result and reports it with
 * backOk or backFail. The bar buttons drive back, forward, reload and close, and the page can
 * close the dialog through webClose, which DHX5JS calls on the UI thread.
 */
package com.dh.platform.channel.tools.ui;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dh.framework.utils.DHResourceUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.callback.WebCloseCallback;
import com.dh.platform.channel.tools.ParseURLUtils;
import com.dh.platform.channel.tools.ui.js.DHDomesticJs;
import com.dh.platform.channel.tools.ui.js.DHX5JS;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Map;

public class X5WebviewDialog extends BaseWebview implements View.OnClickListener, WebCloseCallback {
    /**
     * Appended to the app's private files directory to form the single path used for both the
     * database and the app cache.
     */
    private static final String APP_CACAHE_DIRNAME = "/webappcache";
    private WebView mWebView;

    public X5WebviewDialog() {
    }

    /**
     * Shows the bottom bar by default.
     */
    public static X5WebviewDialog newInstance(String url) {
        return newInstance(url, true);
    }

    /**
     * Stores the URL and the flag in an arguments Bundle under the keys "url" and "needBottomBar".
     * The public no-argument constructor stays empty, so all state travels through these
     * arguments.
     */
    public static X5WebviewDialog newInstance(String url, boolean needBottomBar) {
        Bundle args = new Bundle();

        args.putString("url", url);
        args.putBoolean("needBottomBar", needBottomBar);

        X5WebviewDialog fragment = new X5WebviewDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and every view id are looked up by name at runtime through DHResourceUtils,
        // so these strings must match the resource names exactly.
        View view = inflater.inflate(DHResourceUtils.getLayout("dh_dialog_x5webview", mActivity), container, false);

        setSystemUiVisibility();
        initview(view);
        // DHDomesticJs.JS_NAME is the JS_NAME constant declared in DHToolJSBase, "CDLAndroid".
        initUrlWithJs(new DHX5JS(mActivity, mWebView, this), DHDomesticJs.JS_NAME);

        return view;
    }

    private void initUrlWithJs(DHX5JS dhdomesticJs, String js_NAME) {
    }

    private void initview(View view) {
        // mWebView is assigned here and then used without null checks by setData and onClick, so
        // the layout must contain this id.
        mWebView = (WebView) view.findViewById(DHResourceUtils.getId("dh_fragment_x5webview", mActivity));

        view.findViewById(DHResourceUtils.getId("dh_btn_goback", mActivity)).setOnClickListener(this);
        view.findViewById(DHResourceUtils.getId("dh_btn_goforward", mActivity)).setOnClickListener(this);
        view.findViewById(DHResourceUtils.getId("dh_btn_reload", mActivity)).setOnClickListener(this);
        view.findViewById(DHResourceUtils.getId("dh_btn_back", mActivity)).setOnClickListener(this);

        Log.d("needBottomBar:"+needBottomBar);
        // Both branches set visibility explicitly, so the flag alone decides whether
        // dh_webview_bottom_bar is shown.
        if (!needBottomBar) {
            view.findViewById(DHResourceUtils.getId("dh_webview_bottom_bar", mActivity)).setVisibility(View.GONE);
        } else {
            view.findViewById(DHResourceUtils.getId("dh_webview_bottom_bar", mActivity)).setVisibility(View.VISIBLE);
        }

        // Some settings below are set more than once, and the later call wins. The effective
        // values are file access off, cache mode LOAD_CACHE_ELSE_NETWORK and password saving off.
        WebSettings setting = mWebView.getSettings();
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(false);
        setting.setAllowFileAccess(true);
        setting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        setting.setSaveFormData(true);
        setting.setJavaScriptEnabled(true);
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setSavePassword(true);
        setting.setUseWideViewPort(true); //将图片调整到适合webview的大小
        setting.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setSupportMultipleWindows(true);
        int sdkInt = Build.VERSION.SDK_INT;
        // For example, a files directory of /data/data/pkg/files gives
        // /data/data/pkg/files/webappcache.
        String appCacheDir = mActivity.getFilesDir()
                .getAbsolutePath() + APP_CACAHE_DIRNAME;
        mWebView.getSettings().setDatabasePath(appCacheDir);
        mWebView.getSettings().setAppCachePath(appCacheDir);
        mWebView.getSettings().setDatabaseEnabled(true);
        // Caps the app cache at 8 MiB, which is 8388608 bytes.
        mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setSavePassword(false);

        setting.setAllowFileAccess(false);
        setting.setAllowFileAccessFromFileURLs(false);
        setting.setAllowUniversalAccessFromFileURLs(false);
        // Removes these named JavaScript interfaces from the WebView so that page scripts cannot
        // reach them.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");

        setting.setDomStorageEnabled(true);
        // Comes last because setData starts loading the URL, so every setting above must already
        // be in place before the first request.
        setData();
    }

    private void setData() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("URL: " + url);
                // Reads the "mod" and "ret" entries of the parsed URL. For example, a URL with mod
                // destroyAccountResult and ret 0 reports backOk(101, "ok"), and any other
                // non-empty ret reports backFail(101, "back fail").
                Map<String, String> map = ParseURLUtils.URLRequest(url);
                String mod = map.get("mod");
                String ret = map.get("ret");
                // TextUtils.isEmpty treats a missing entry (null) like an empty one, so URLs
                // without these parameters skip reporting, and an empty ret is only logged.
                if (!TextUtils.isEmpty(mod)) {
                    if (mod.equals("destroyAccountResult")) {
                        if (TextUtils.isEmpty(ret)) {
                            Log.d("ret is empty");
                        } else {
                            if (ret.equals("0")) {
                                backOk(101, "ok");
                            } else {
                                backFail(101, "back fail");
                            }
                        }
                    }
                }

                // An empty extra or type 0, HitTestResult's unknown type, marks navigations not
                // started by a tap, such as redirects. These are only logged, together with the
                // current and original URLs.
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                if (TextUtils.isEmpty(hitTestResult.getExtra())
                        || hitTestResult.getType() == 0) {
                    Log.e("重定向: " + hitTestResult.getType()
                            + " && EXTRA（）" + hitTestResult.getExtra() + "------");
                    Log.e("GetURL: " + view.getUrl()
                            + "\ngetOriginalUrl()" + view.getOriginalUrl());
                }
                // Only http and https URLs are loaded explicitly into this view. Other schemes are
                // not loaded here, and the method returns false in every case.
                if (url.startsWith("http://") || url
                        .startsWith("https://")) {
                    view.loadUrl(url);
                }
                return false;
            }

            // Cancels on any certificate error, so a page with a failing certificate is not shown
            // and the user gets no way to proceed.
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.d("onReceiveSSLError: " + error);
                handler.cancel();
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
        // Loading starts only after both clients are set, so events from the first page reach
        // them.
        mWebView.loadUrl(url);
    }

    @Override
    public void onBack() {

    }

    @Override
    public void webClose() {
        dismissDialog();
    }

    @Override
    public void onClick(View view) {
        // DHResourceUtils returns ids at runtime rather than as constants, and a switch needs
        // compile-time constants, so the ids are compared in an if-else chain.
        int id = view.getId();
        if (id == DHResourceUtils.getId("dh_btn_reload", mActivity)) {
            mWebView.reload();
        } else if (id == DHResourceUtils.getId("dh_btn_goback", mActivity)) {
            mWebView.goBack();
        } else if (id == DHResourceUtils.getId("dh_btn_goforward", mActivity)) {
            mWebView.goForward();
        } else if (id == DHResourceUtils.getId("dh_btn_back", mActivity)) {
            dismissDialog();
        }
    }
}
