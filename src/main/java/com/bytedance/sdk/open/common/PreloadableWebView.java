/*
 * Provides a WebView that can load a page in the background and report, through PageLoadListener,
 * the first time a page finishes without failing. The view wraps its context in a
 * MutableContextWrapper, so the base context can be replaced later. It installs its own
 * WebViewClient, which tracks whether the page loaded or failed and then passes callbacks on to an
 * optional delegate. Single-argument loadUrl calls add environment request headers.
 */
package com.bytedance.sdk.open.common;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.bytedance.sdk.open.aweme.init.DouYinSdkContext;
import com.bytedance.sdk.open.aweme.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class PreloadableWebView extends WebView {
    private static final String TAG = "PreloadableWebView";

    /**
     * This listener fires at most once for each instance, because pageLoaded is set just before it
     * is called and never cleared.
     */
    public interface PageLoadListener {
        void onPageLoaded();
    }

    private boolean pageLoaded = false;

    /**
     * This flag is cleared on every page start. It is set by a network error or by an HTTP error
     * on the main frame, and it blocks the loaded signal for that page.
     */
    private boolean pageFailed = false;

    private WebViewClient clientDelegate = null;

    private PageLoadListener listener = null;

    private void setupClient() {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(final WebView view, String url) {
                // For example, if a page starts, gets a main-frame 404 and then finishes,
                // pageFailed is true and nothing fires. The next page start clears the flag, so a
                // later clean finish does fire the listener.
                if (!pageLoaded && !pageFailed) {
                    LogUtils.d(TAG, "webview load page finished");
                    pageLoaded = true;
                    if (listener != null) {
                       listener.onPageLoaded();
                    }
                }
                if (clientDelegate != null) {
                    clientDelegate.onPageFinished(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                pageFailed = false;
                if (clientDelegate != null) {
                    clientDelegate.onPageStarted(view, url, bitmap);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                pageFailed = true;
                if (clientDelegate != null) {
                    clientDelegate.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // HTTP errors on subresources are ignored, and this callback is not passed on to
                // the delegate.
                if (request != null && request.isForMainFrame()) {
                    pageFailed = true;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (clientDelegate != null) {
                    clientDelegate.onReceivedSslError(view, handler, error);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no delegate this returns true, so the WebView does not follow the link at
                // all.
                if (clientDelegate != null) {
                    return clientDelegate.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }
        });
    }

    private void configureSettings() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        WebSettings settings = getSettings();
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        }
    }

    public PreloadableWebView(Context context) {
        // Settings are applied before the internal client is set. A delegate set later receives
        // callbacks through this client instead of replacing it.
        super(new MutableContextWrapper(context));
        configureSettings();
        setupClient();
    }

    private Map<String, String> getHeaders() {
        // Returns an empty map unless an environment flag is on and its value is non-null. The
        // first branch wins when both flags are on.
        Map<String, String> headers = new HashMap<>();
        // BOE/PPE 环境下附加环境请求头
        if (DouYinSdkContext.inst().isBoe() &&
                DouYinSdkContext.inst().getBoeProd() != null) {
            headers.put("x-use_boe", "1");
            headers.put("x-tt-env", DouYinSdkContext.inst().getBoeProd());
        } else if (DouYinSdkContext.inst().isPpe() &&
                DouYinSdkContext.inst().getPpeProd() != null) {
            headers.put("x-use_ppe", "1");
            headers.put("x-tt-env", DouYinSdkContext.inst().getPpeProd());
        }

        return headers;
    }

    public void setClientDelegate(WebViewClient client) {
        clientDelegate = client;
    }

    public boolean isPageLoaded() {
        return pageLoaded;
    }

    @Override
    public void loadUrl(String url) {
        // Every single-argument load is routed through here to add the headers; calling the
        // two-argument overload directly skips them.
        loadUrl(url, getHeaders());
    }

    public void setListener(PageLoadListener listener) {
        this.listener = listener;
    }
}
