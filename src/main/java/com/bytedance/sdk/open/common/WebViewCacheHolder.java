/*
 * Keeps one process-wide cache of a preloaded authorization WebView, keyed by a signature built
 * from the request. preload discards any earlier cache and starts loading the authorization URL in
 * a new PreloadableWebView. The view becomes the cache only after its page loads without failing,
 * and a message on the main handler then clears the cache 60 seconds later. takeCachedWebView
 * returns the view only when the request's signature matches, and it consumes the signature so a
 * second take returns null.
 */
package com.bytedance.sdk.open.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bytedance.sdk.open.aweme.authorize.AuthUrlBuilder;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.init.DouYinSdkContext;
import com.bytedance.sdk.open.aweme.utils.LogUtils;
import com.bytedance.sdk.open.aweme.utils.ThreadUtils;

public final class WebViewCacheHolder {
    private static final String TAG = "WebViewCacheHolder";

    private static volatile WebViewCacheHolder instance;

    /**
     * This is how long, in milliseconds, a loaded page stays available after its load event:
     * 60,000 ms is 60 seconds.
     */
    private static final int CACHE_TIMEOUT_MS = 60_000;

    private WebView cachedWebView = null;

    private String cachedSign = null;

    private Handler mainHandler;

    private WebViewCacheHolder() {
        mainHandler = ThreadUtils.getMainHandler();
    }

    /**
     * Joins each key with its value, skipping any key that contains "time", so two requests that
     * differ only in time-related fields match. For example, a key "scope" with value "user_info"
     * adds "scopeuser_info". The order follows the Bundle's key iteration.
     */
    private String buildSignature(Authorization.Request req) {
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (!key.contains("time")) {
                sb.append(key);
                sb.append(bundle.get(key));
            }
        }
        return sb.toString();
    }

    private String buildAuthUrl(Context ctx, Authorization.Request request) {
        // Whether the BOE environment flag is on picks both the scheme and the host.
        return AuthUrlBuilder.buildUrl(ctx, request, DouYinSdkContext.inst().isBoe()? "http" : "https",
                DouYinSdkContext.inst().isBoe() ? "open-boe.douyin.com" : "open.douyin.com", "/platform/oauth/connect/");
    }

    /**
     * This only drops the references; it does not stop or destroy the WebView.
     */
    private void clearCache() {
        cachedSign = null;
        cachedWebView = null;
        LogUtils.i(TAG, "cache cleared");
    }

    public static WebViewCacheHolder getInstance() {
        if (instance == null) {
            synchronized (WebViewCacheHolder.class) {
                if (instance == null) {
                    instance = new WebViewCacheHolder();
                }
            }
        }
        return instance;
    }

    public WebView takeCachedWebView(Context ctx, Authorization.Request req) {
        String sign = buildSignature(req);
        // The signature is built by a StringBuilder and is never null, so a match means cachedSign
        // was set, which happens together with cachedWebView in the load callback.
        if (!TextUtils.equals(sign, cachedSign)) {
            LogUtils.i(TAG, "cache escaped:\n" + sign + "\n" + cachedSign);
            return null;
        }
        LogUtils.i(TAG, "cache webview:" + (cachedWebView != null));
        // Clearing only the signature makes the cache single-use; the WebView reference stays
        // until clearCache runs.
        cachedSign = null;
        return cachedWebView;
    }

    public void preload(Context ctx, Authorization.Request req) {
        clearCache();
        PreloadableWebView webView = new PreloadableWebView(ctx);
        String authUrl = buildAuthUrl(ctx, req);
        String sign = buildSignature(req);
        webView.setListener(new PreloadableWebView.PageLoadListener() {
            @Override
            public void onPageLoaded() {
                LogUtils.i(TAG, "cache set:" + authUrl + "\nsign:" + sign);
                cachedWebView = webView;
                cachedSign = sign;

                // Every timeout message carries TAG as its obj, so this cancels any earlier
                // pending clear and only the newest load's timer runs.
                mainHandler.removeCallbacksAndMessages(TAG);
                Message msg = Message.obtain(mainHandler, new Runnable() {
                    @Override
                    public void run() {
                        clearCache();
                    }
                });
                msg.obj = TAG;
                mainHandler.sendMessageDelayed(msg, CACHE_TIMEOUT_MS);
            }
        });
        webView.loadUrl(authUrl);
    }
}
