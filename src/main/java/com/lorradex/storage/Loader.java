package com.lorradex.storage;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorradex.app.AppContext;

import org.json.JSONObject;

/**
 * Loads the page the settings name ("timer" / "url") in a web view made on the activity in front, off screen, and
 * says when it has finished; released, the web view goes.
 */
public class Loader {
    public final Context context;
    public final int type;
    public final Activity activity;
    public volatile WebView webView;

    public Loader(Context context, int type, Activity activity) {
        this.context = context;
        this.type = type;
        this.activity = activity;
    }

    private static String url() {
        JSONObject config = AppContext.getSettings().getTimerConfig();
        return config == null ? null : config.optString("url", null);
    }

    /** Ready when there is a live activity to load in and a page to load. */
    public boolean prepare(int flags) {
        return activity != null && !activity.isFinishing() && url() != null;
    }

    public void load(final Callback callback) {
        final String url = url();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebView view = new WebView(activity);
                view.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView page, String pageUrl) {
                        if (callback != null) {
                            callback.onFinish();
                        }
                    }
                });
                webView = view;
                view.loadUrl(url);
            }
        });
    }

    public void release(int flags) {
        final WebView view = webView;
        webView = null;
        if (view != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.destroy();
                }
            });
        }
    }

    public interface Callback {
        void onFinish();
    }
}
