package com.lorradex.webview;

import android.content.Context;
import android.webkit.WebView;

import java.util.concurrent.atomic.AtomicInteger;

/** The SDK's web view; it counts how many are alive (made and not yet destroyed). */
public class SSWebView extends WebView {
    public static final AtomicInteger ALIVE = new AtomicInteger();

    public SSWebView(Context context) {
        super(context);
        ALIVE.incrementAndGet();
    }

    @Override
    public void destroy() {
        ALIVE.decrementAndGet();
        super.destroy();
    }

    public static int getAliveCount() {
        return ALIVE.get();
    }
}
