/*
 * Gives pages in the Tencent X5 WebView the shared DHToolJSBase methods, plus onBack and webClose.
 * Both post to the UI thread and forward to the WebCloseCallback, which is X5WebviewDialog when
 * the bridge is built there. Calls are dropped when the callback is null or the context is not an
 * Activity.
 */
package com.dh.platform.channel.tools.ui.js;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.dh.framework.exception.DHException;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.platform.callback.WebCloseCallback;
import com.tencent.smtt.sdk.WebView;

public class DHX5JS extends DHToolJSBase {
    protected WebView mWebView;

    protected WebCloseCallback mWebInteraction;

    public DHX5JS(Context context, WebView webView, WebCloseCallback webInteraction) {
        Log.d("DHX5JS");
        this.mContext = context;
        this.mWebView = webView;
        this.mWebInteraction = webInteraction;
    }

    /**
     * A Java-only helper: it returns early when DHUIHelper.showNetFailed reports true, and it logs
     * any exception instead of throwing it.
     */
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
        // JavaScript bridge calls run off the UI thread, so the callback is posted with
        // runOnUiThread before it touches any views.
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
