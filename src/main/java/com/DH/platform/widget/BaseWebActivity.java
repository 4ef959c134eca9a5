/*
 * Hosts a full-screen WebView page with a fallback error panel that holds back, close, logo and
 * reload controls. onCreate inflates the layout and configures views and WebView settings, but no
 * page loads until a subclass calls setupJsBridge or attachJsInterface, which registers a script
 * interface and then opens the URL from the launching intent. The WebViewClient shares loadError
 * and failingUrl with the rest of the class: a failed load hides the WebView and shows the panel,
 * whose reload button retries failingUrl. Back presses, onBack and webClose either step back
 * through WebView history or clear it and finish.
 */
package com.dh.platform.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.platform.JsBridge;
import com.dh.platform.callback.WebCloseCallback;

import java.util.UUID;

/**
 * Abstract so each subclass decides when to attach its script interface; the activity also serves
 * as its own WebCloseCallback.
 */
public abstract class BaseWebActivity extends Activity implements WebCloseCallback {

    /**
     * Intent extra key holding the page URL that loadInitialUrl reads.
     */
    public static final String KEY_URL = "dh_web_url";

    protected ProgressBar progressBar;

    protected ImageButton mBackBtn;
    protected ImageButton mCloseBtn;
    protected ImageView mLogo;
    protected WebView mWebView = null;
    protected Activity activity;
    /**
     * Set by onReceivedError and cleared by onPageStarted, so onPageFinished knows whether the
     * current load failed and must keep the error panel up.
     */
    protected boolean loadError = false;
    /**
     * Last URL reported by onReceivedError; the reload button loads it again, and it stays empty
     * until the first error.
     */
    protected String failingUrl = "";
    /**
     * URL actually loaded by loadInitialUrl, including any random query parameter appended to it.
     */
    protected String url = "";
    /**
     * Always this activity after onCreate; setupJsBridge hands it to JsBridge.
     */
    protected WebCloseCallback callback;
    protected View noDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language is applied before super.onCreate, and again in onResume and
        // onConfigurationChanged, so resources resolve in the chosen locale each time.
        DHUIHelper.setLanguage(this);
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView or the framework throws;
        // adjustResize lets the page shrink above the soft keyboard.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        setContentView(DHResourceUtils.getLayout("dh_web_activity", this));
        activity = this;
        callback = this;

        // initViews must follow setContentView because every view it looks up comes from the
        // dh_web_activity layout.
        initViews();

    }

    @Override
    protected void onResume() {
        DHUIHelper.setLanguage(this);
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DHUIHelper.setLanguage(this);
    }

    private void initViews() {
        // The header controls are looked up inside noDataView, so they are visible only while the
        // error panel is.
        noDataView = DHUIHelper.findViewById("nodata_view", activity);
        noDataView.setVisibility(View.GONE);
        mLogo = (ImageView) DHUIHelper.findViewById(noDataView, "dh_logo", activity);
        mBackBtn = (ImageButton) DHUIHelper.findViewById(noDataView, "dh_back", activity);
        // Back and close act the same here: both drop WebView history and finish, without stepping
        // back through pages as the hardware back key does.
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory();
                finish();
            }
        });

        mCloseBtn = (ImageButton) DHUIHelper.findViewById(noDataView, "dh_close", activity);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory();
                finish();
            }
        });

        // Default header shows back and close and hides the logo; subclasses can change it through
        // showHideHead.
        showHideHead(View.VISIBLE, View.VISIBLE, View.GONE);

        Button reload = (Button) DHUIHelper.findViewById(noDataView, "dh_refresh", activity);
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When showNetFailed returns true the retry is dropped; otherwise the last failing
                // URL loads again, passing through onPageStarted, which resets loadError.
                if (DHUIHelper.showNetFailed(activity)) {
                    return;
                }
                reloadUrl(mWebView, failingUrl);
            }
        });


        progressBar = (ProgressBar) DHUIHelper.findViewById("dh_web_pb", activity);

        // mWebView must be assigned before initWebView, since that method removes the built-in
        // script interfaces through the field rather than its parameter.
        mWebView = (WebView) DHUIHelper.findViewById("dh_web", activity);
        initWebView(mWebView);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(WebView webView) {

        webView.requestFocus();
        webView.setInitialScale(100);

        WebSettings settings = webView.getSettings();
        // Script is needed by the page and by any interface added later through addJsInterface.
        settings.setJavaScriptEnabled(true);

        // Wide viewport with overview mode lays the page out at its declared width and zooms out
        // to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // Every load bypasses the HTTP cache, so reopening the activity fetches fresh content.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 密码明文存在安全漏洞，请设置关闭当setSavePassword时调用true
        settings.setSavePassword(false);
        // 不应该使用setAllowFileAccess防止任意的脚本代码，除非这是绝对必要的;关闭
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        // 移除系统默认注入的JS接口
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");

        // The panel decision relies on onReceivedError arriving before onPageFinished for the same
        // load, with loadError carrying the failure between them.
        webView.setWebViewClient(new WebViewClient() {


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                String result = "errorCode:" + errorCode + ", desc:" + description + ", failingUrl:" + failingUrl;

                Log.d("onReceiveError: " + result);

                // The panel is shown at once, and onPageFinished will not hide it while loadError
                // stays true.
                loadError = true;
                progressBar.setVisibility(View.GONE);
                // Qualified to write the activity field, because the parameter of the same name
                // shadows it.
                BaseWebActivity.this.failingUrl = failingUrl;
                showErrorPage(true);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the request instead of proceeding, so such a page
                // does not render.
                Log.d("onReceiveSSLError: " + error);
                handler.cancel();// Android默认的处理方式
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("shouldOverrideUrlLoading: " + url);

                // Offline, the navigation is consumed and nothing loads.
                if (DHUIHelper.showNetFailed(activity)) {
                    return true;
                }
                // A non-empty URL is loaded in this same WebView, so links stay inside the
                // activity and add to its back history; an empty one falls to WebView's default
                // handling.
                if (!DHTextUtils.isEmpty(url)) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("onPageStarted --->>> " + url);
                // Reset on every load so an earlier failure does not keep the panel up after a
                // successful retry.
                loadError = false;

                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("onPageFinished --->>> " + url);
                if (!loadError) {
                    showErrorPage(false);
                }
                progressBar.setVisibility(View.GONE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.v("progress: " + newProgress);
                // newProgress runs from 0 to 100, matching the progress bar's default maximum.
                progressBar.setProgress(newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                // The alert text appears as a toast; returning false also leaves the alert to
                // WebView's default handling.
                DHUIHelper.ShowToast(activity, message);

                return false;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d("onConsoleMessage, msg:" + consoleMessage.message() + ", lineNumber: " + consoleMessage.lineNumber() + ", sourceId: " + consoleMessage.sourceId());

                return super.onConsoleMessage(consoleMessage);
            }
        });
    }

    /**
     * Exposes JsBridge to page scripts under the name CDLAndroid, then loads the start page.
     */
    protected void setupJsBridge() {
        attachJsInterface(new JsBridge(this, mWebView, callback), "CDLAndroid");
    }

    /**
     * The interface is added before loadInitialUrl so it already exists when the first page runs
     * its scripts.
     */
    protected void attachJsInterface(Object object, String intefaceName) {
        addJsInterface(object, intefaceName);
        loadInitialUrl();
    }

    protected void loadInitialUrl() {
        url = getIntent().getStringExtra(KEY_URL);

        // 判断是否需要在url后加一个参数: 随机字符串
        try {
            DHFramework.DHConfig config = DHFramework.getInstance().getConf(activity);
            boolean urlAddRandomString = config.DATA.getBoolean("urlAddRandomString", false);
            // Example: a URL without '?' gets '?dhrandomstr=' plus a fresh UUID, while one with
            // '?a=1' gets '&dhrandomstr=' plus the UUID, so each opening requests a distinct URL.
            if (urlAddRandomString) {
                String randomString;

                if (url.contains("?")) {
                    randomString = "&" + "dhrandomstr" + "=" + UUID.randomUUID().toString();
                } else {
                    randomString = "?" + "dhrandomstr" + "=" + UUID.randomUUID().toString();
                }
                url = url + randomString;
            }
        } catch (Exception e) {
            // A failure reading the config is only logged, and the URL loads as it stands.
            Log.e("DHBaseWebActivity initUrl Exception:" + e.toString());
        }

        mWebView.loadUrl(url);
    }

    @SuppressLint("JavascriptInterface")
    protected void addJsInterface(Object object, String intefaceName) {
        mWebView.addJavascriptInterface(object, intefaceName);
    }

    /**
     * 主要用于实现拦截手机的“后退”事件
     *
     * @return true - 已在WebView内后退，不需要继续处理， false - 未处理，需继续被后续处理
     */
    private boolean goBackInWebView() {
        // Returns true after one step back; on the first page it clears history and returns false
        // so the caller closes the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            clearHistory();
            return false;
        }
    }

    private void showErrorPage(boolean showError) {
        // Exactly one of the panel and the WebView is visible at a time.
        noDataView.setVisibility(showError ? View.VISIBLE : View.GONE);
        mWebView.setVisibility(showError ? View.GONE : View.VISIBLE);
        Log.d("shouldShowErrorPage:" + showError);
    }

    protected void showHideHead(int backBtnVisbility, int closeBtnVisbility, int logoVisbility) {
        // Null checks let subclasses call this before initViews has found the controls.
        if (mBackBtn != null) {
            mBackBtn.setVisibility(backBtnVisbility);
        }
        if (mCloseBtn != null) {
            mCloseBtn.setVisibility(closeBtnVisbility);
        }
        if (mLogo != null) {
            mLogo.setVisibility(logoVisbility);
        }
    }

    private void reloadUrl(WebView webview, String url) {
        Log.d("reloadUrl:" + url);
        webview.loadUrl(url);
    }

    public void clearHistory() {
        // With no WebView it only logs, so callers need not check first.
        if (mWebView != null) {
            mWebView.clearHistory();
        } else {
            Log.d("tryClearHistory", "webView is null");
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key walks back through WebView pages and only falls through to the
        // default behaviour on the first page.
        if (!goBackInWebView()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onBack() {
        // Same stepping as onBackPressed, but it finishes directly when no page is left.
        if (!goBackInWebView()) {
            finish();
        }
    }


    @Override
    public void webClose() {
        // Closes at once, whatever WebView history remains.
        clearHistory();
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The WebView is detached from its parent before destroy, so the view tree no longer
            // holds it once it is released.
            ViewGroup vp = ((ViewGroup) mWebView.getParent());
            if (vp != null) {
                vp.removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }

}
