package com.bytedance.sdk.open.douyin.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.sdk.open.aweme.authorize.AuthUrlBuilder;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.init.DouYinSdkContext;
import com.bytedance.sdk.open.aweme.utils.LogUtils;
import com.bytedance.sdk.open.common.PreloadableWebView;
import com.bytedance.sdk.open.common.WebViewCacheHolder;

/**
 * Web authorisation when no app of the platform can take the request: shows the platform's
 * authorisation page and, when it goes to the redirect address, sends the answer (code or error)
 * to the caller's entry activity. Back answers "cancelled" (-2).
 */
public class DouYinWebAuthorizeActivity extends Activity {
    private static final String TAG = "DouYinWebAuthorize";
    public static final int ERROR_CANCEL = -2;

    private Authorization.Request request;
    private PreloadableWebView webView;
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        request = extras == null ? null : new Authorization.Request(extras);
        if (request == null || !request.checkArgs()) {
            finish();
            return;
        }
        WebView cached = WebViewCacheHolder.getInstance().takeCachedWebView(this, request);
        if (cached instanceof PreloadableWebView) {
            webView = (PreloadableWebView) cached;
            ((MutableContextWrapper) webView.getContext()).setBaseContext(this);
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
        } else {
            webView = new PreloadableWebView(this);
        }
        webView.setClientDelegate(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleRedirect(url);
            }
        });
        setContentView(webView);
        if (cached == null) {
            webView.loadUrl(getAuthUrl());
        }
    }

    public String getAuthUrl() {
        boolean boe = DouYinSdkContext.inst().isBoe();
        return AuthUrlBuilder.buildUrl(this, request, boe ? "http" : "https",
                boe ? "open-boe.douyin.com" : "open.douyin.com", "/platform/oauth/connect/");
    }

    /** True when the url is the redirect address, whose code or error is then sent back. */
    public boolean handleRedirect(String url) {
        String redirect = AuthUrlBuilder.getRedirectUri(request);
        if (url == null || !url.startsWith(redirect)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Authorization.Response response = new Authorization.Response();
        response.state = uri.getQueryParameter("state");
        String code = uri.getQueryParameter("code");
        if (!TextUtils.isEmpty(code)) {
            response.errorCode = 0;
            response.authCode = code;
            response.grantedPermissions = uri.getQueryParameter("scopes");
        } else {
            String err = uri.getQueryParameter("errCode");
            response.errorCode = TextUtils.isEmpty(err) ? -1 : parseInt(err);
            response.errorMsg = uri.getQueryParameter("errMsg");
        }
        sendResponse(response);
        return true;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void sendResponse(Authorization.Response response) {
        if (answered) {
            return;
        }
        answered = true;
        if (!TextUtils.isEmpty(request.callerLocalEntry)) {
            Bundle bundle = new Bundle();
            response.toBundle(bundle);
            Intent intent = new Intent();
            String pkg = TextUtils.isEmpty(request.callerPackage) ? getPackageName() : request.callerPackage;
            intent.setComponent(new ComponentName(pkg, request.callerLocalEntry));
            intent.putExtras(bundle);
            try {
                startActivity(intent);
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            }
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        Authorization.Response response = new Authorization.Response();
        response.errorCode = ERROR_CANCEL;
        response.errorMsg = "cancel";
        response.state = request == null ? null : request.state;
        if (request != null) {
            sendResponse(response);
        } else {
            super.onBackPressed();
        }
    }
}
