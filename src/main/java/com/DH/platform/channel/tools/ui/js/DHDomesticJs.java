/*
 * Exposes JavaScript-callable methods to a page in a standard Android WebView, on top of the
 * shared bridge methods of DHToolJSBase. Page calls arrive off the UI thread, so work that touches
 * the dialog or the close callback is posted to the Activity's UI thread. That work is skipped
 * when the context is not an Activity. The four-argument constructor also ties the bridge to an
 * AntiAddictDialog, so a real-name result can be passed on and the dialog then closed.
 */
package com.dh.platform.channel.tools.ui.js;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.exception.DHException;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.platform.callback.WebCloseCallback;
import com.dh.platform.channel.tools.ui.AntiAddictDialog;

public class DHDomesticJs extends DHToolJSBase {
    protected WebView mWebView;

    protected WebCloseCallback mWebInteraction;
    /**
     * Null when built with the three-argument constructor, in which case realNameAuthResult only
     * logs.
     */
    private AntiAddictDialog mDialog;

    public DHDomesticJs(Context context, WebView webView, WebCloseCallback webInteraction) {
        Log.d("DHDomesticJs");
        this.mContext = context;
        this.mWebView = webView;
        this.mWebInteraction = webInteraction;
    }

    public DHDomesticJs(Context context, WebView webView, WebCloseCallback webInteraction, AntiAddictDialog dialog) {
        Log.d("DHDomesticJs");
        this.mContext = context;
        this.mWebView = webView;
        this.mWebInteraction = webInteraction;
        mDialog = dialog;
    }

    @JavascriptInterface
    public void realNameAuthResult(String json) {
        Log.d("realNameAuthResult:"+json);
        if (mDialog != null) {
            IDHSDKCallback callback = mDialog.getCallback();
            if (callback != null) {
                callback.onDALVADEXResult(1, 0, json);
            }

            if (mContext instanceof Activity) {
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismissDialog();
                    }
                });
            }
        }
    }

    public void webViewLoad(final String url) {
        try {
            if (DHUIHelper.showNetFailed(mContext)) {
                return;
            }
            if (mWebView != null) {
                mWebView.loadUrl(url);
            }
        } catch (Exception e) {
            new DHException(e).log();
        }
    }

    @JavascriptInterface
    public void onBack() {
        Log.d("onBack");
        // Both the callback and an Activity context are required, because runOnUiThread is only
        // available on an Activity.
        if (mWebInteraction != null && mContext instanceof Activity) {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebInteraction.onBack();
                }
            });
        }
    }

    @JavascriptInterface
    public void webClose() {
        Log.d("webClose");
        if (mWebInteraction != null && mContext instanceof Activity) {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebInteraction.webClose();
                }
            });
        }
    }
}
