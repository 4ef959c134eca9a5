/*
 * Shows a web page full-screen in a dialog and turns certain page navigations into MessageListener
 * results. The constructor can append a random query parameter to the URL. setAttribute then
 * styles the window, and initView builds the layout, where initview configures the WebView and
 * setData attaches the clients and starts loading. shouldOverrideUrlLoading reads mod and ret from
 * each navigated URL: callbackLogin or callbackGame with ret 0 reports success, and other ret
 * values report failure. The back key dismisses the dialog and reports a cancel.
 */
package com.dh.platform.channel.tools;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHNetUtils;
import com.dh.logsdk.log.Log;

import java.util.Map;
import java.util.UUID;

public class WebDialog extends Dialog {
    private WebView mWebView;
    private LinearLayout root;
    /**
     * Final URL to load, which may carry the added random parameter.
     */
    private String url;
    /**
     * Optional and set through setMessageListener; every report is skipped while it is null.
     */
    private MessageListener messageListener;


    public WebDialog(Context activity, String url) {
        super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        this.url = url;

        try {
            //check if need to add random string
            DHFramework.DHConfig config = DHFramework.getInstance().getConf(activity);
            // Off unless the framework config sets urlAddRandomString to true. Any exception while
            // reading it is logged, and the URL is left as given.
            boolean urlAddRandomString = config.DATA.getBoolean("urlAddRandomString", false);
            if (urlAddRandomString) {
                String randomString = "";
                // The separator depends on whether a query already exists. For example, page?a=1
                // becomes page?a=1&dhrandomstr=<uuid>, while page becomes page?dhrandomstr=<uuid>.
                // A fresh UUID makes each opened address differ.
                if (this.url.contains("?")) {
                    randomString = "&dhrandomstr=" + UUID.randomUUID().toString();
                } else {
                    randomString = "?dhrandomstr=" + UUID.randomUUID().toString();
                }
                this.url = this.url + randomString;
            }
        } catch (Exception e) {
            Log.e("DHBaseWebActivity initUrl Exception:" + e.toString());
        }

        // requestWindowFeature inside setAttribute must run before setContentView, which initView
        // calls, so this order is required.
        setAttribute(activity);
        initView(activity);
    }

    private void setAttribute(Context context) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attr = window.getAttributes();
            if (attr != null) {
                attr.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
                attr.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
                attr.gravity = Gravity.CENTER;

            }
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }
        // The dialog can be cancelled, including by a touch outside its window.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        window.setBackgroundDrawableResource(android.R.color.white);
        // From API 19 the status and navigation bars are translucent. From API 21 up to but not
        // including 35, their colors are also set to transparent.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 35) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initview() {
        // JavaScript and DOM storage are on. File access, cross-origin access from file URLs and
        // saved passwords are off, and zoom is disabled.
        WebSettings setting = mWebView.getSettings();
        setting.setSupportZoom(false);
        setting.setDefaultZoom(ZoomDensity.MEDIUM);
        setting.setSaveFormData(true);
        setting.setJavaScriptEnabled(true);
        setting.setRenderPriority(RenderPriority.HIGH);
        setting.setSavePassword(false);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setAllowFileAccess(false);
        setting.setAllowFileAccessFromFileURLs(false);
        setting.setAllowUniversalAccessFromFileURLs(false);
        // Removing these named JavaScript interfaces keeps pages from reaching objects under those
        // names.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        setting.setDomStorageEnabled(true);
        // Loading starts here, from initView during construction, not when the dialog is shown.
        setData();
    }

    private void setData() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("URL: " + url);
                // Splits the URL's query into a map; mod and ret are null when they are absent.
                Map<String, String> map = ParseURLUtils.URLRequest(url);
                String mod = map.get("mod");
                String ret = map.get("ret");
                // Only URLs with a mod parameter are checked. A missing ret reports failure for
                // any mod. With ret present, only callbackLogin and callbackGame report: success
                // when ret is "0" and failure otherwise.
                if (!TextUtils.isEmpty(mod)) {
                    if (!TextUtils.isEmpty(ret)) {
                        if (mod.equals("callbackLogin") || mod.equals("callbackGame")) {
                            if (ret.equals("0")) {
                                backOk(0, "ok");
                            } else {
                                backFail("back fail");
                            }

                        }
                    } else {
                        backFail("ret is null");
                    }
                }
                if (map != null) {
                    String value;
                    for (String key : map.keySet()) {
                        value = map.get(key).toString();
                        Log.d(value);
                    }
                }
                // When the hit test gives no extra data or an unknown type, the navigation is
                // logged as a redirect together with the current and original URLs.
                HitTestResult hit = view.getHitTestResult();
                if (TextUtils.isEmpty(hit.getExtra())
                        || hit.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                    Log.e("重定向: " + hit.getType() + " && EXTRA（）" + hit.getExtra() + "------");
                    Log.e("GetURL: " + view.getUrl() + "\n" + "getOriginalUrl()"
                            + view.getOriginalUrl());
                }
                // http and https URLs are loaded explicitly in this same WebView.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                }
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                Log.d("onReceiveSSLError: " + error);
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // After a load error, the failing URL is passed to DHNetUtils.loadSpareUrl
                // together with this WebView.
                DHNetUtils.loadSpareUrl(view, failingUrl);
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
            }

        });

        mWebView.loadUrl(url);

    }

    private void initView(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The root size is taken from the display metrics, in pixels.
        rootParams.width = dm.widthPixels;
        rootParams.height = dm.heightPixels;
        rootParams.gravity = Gravity.CENTER;
        mWebView = new WebView(context);
        initview();
        LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rootParams.gravity = Gravity.CENTER;
        root.addView(mWebView, webParams);
        setContentView(root, rootParams);
    }

    @Override
    public void dismiss() {
        // The WebView is detached before the window is dismissed.
        if (root != null && root.getVisibility() == View.VISIBLE) {
            root.removeAllViews();
        }
        super.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses the dialog first, then reports a cancel failure with type 0, and still
        // passes the key to the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            dismiss();
            if (messageListener != null) {
                messageListener.onFail(0, "cancel");
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Failures always use type 0, while success passes its type through.
     */
    private void backFail(String msg) {
        if (messageListener != null) {
            messageListener.onFail(0, msg);
        }
    }

    private void backOk(int type, String msg) {
        if (messageListener != null) {
            messageListener.onSuccess(type, msg);
        }
    }

    /**
     * The listener can be set or replaced at any time, because each report reads the field when
     * its event happens.
     */
    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }


}
