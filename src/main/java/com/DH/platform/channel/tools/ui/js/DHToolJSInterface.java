/*
 * Declares the callback-URL builders and the sign-in lookup that every DHToolJSBase bridge
 * provides.
 */
package com.dh.platform.channel.tools.ui.js;

import android.webkit.JavascriptInterface;

public interface DHToolJSInterface {
    String getJSCallback(String method, String json);

    String getJSDefaultCallback(String json);

    @JavascriptInterface
    String findSigninInfo();
}
