/*
 * Exposes native SDK data and actions to page JavaScript; only methods marked @JavascriptInterface
 * can be called from the page. Page calls arrive off the UI thread, so onBack and webClose post to
 * the Activity's UI thread before invoking the WebInteraction. They do nothing unless both an
 * interaction and an Activity context were given. Data methods return strings: cached CacheManager
 * values, JSON built with org.json, or results of DHAndroidUtils.tool.
 */
package com.dh.faq.web;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dh.framework.exception.DHException;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHAndroidUtils;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {

    /**
     * Name under which the bridge is registered in the page; toString returns it as well.
     */
    public static final String JS_NAME = "CDLAndroid";
    public static final String VERSION = "2.2.0";
    protected Context mContext;
    protected WebView mWebView;

    /**
     * All constructors delegate to the three-argument one; with a null WebView, webViewLoad never
     * loads anything.
     */
    public JsBridge(Context context) {
        this(context, (WebView) null, null);
    }

    public JsBridge(Context context, WebView webView) {
        this(context, webView, null);
    }

    public JsBridge(Context context, WebInteraction interaction) {
        this(context, null, interaction);
    }

    public JsBridge(Context context, WebView webView, WebInteraction interaction) {
        this.mContext = context;
        this.mWebView = webView;
        this.interaction = interaction;
    }

    @JavascriptInterface
    @Override
    public String toString() {
        return JS_NAME;
    }

    @JavascriptInterface
    public String getSDKVersion() {
        return VERSION;
    }


    /**
     * Not callable from JavaScript. It loads only when showNetFailed returns false, and any
     * exception is wrapped and logged instead of thrown.
     */
    public void webViewLoad(String url) {
        try {
            boolean isNotNet = DHUIHelper.showNetFailed(mContext);

            if(!isNotNet && mWebView != null) {
                mWebView.loadUrl(url);
            }
        } catch (Exception e) {
            new DHException(e).log();
        }
    }

    /**
     * Builds a javascript: URL that calls method with data as one single-quoted argument, so
     * ("f","x") gives javascript:f('x'); data must not contain an unescaped single quote.
     */
    private String getJSCallback(String method, String data) {
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:");
        builder.append(method);
        builder.append("('");
        builder.append(data);
        builder.append("')");

        return builder.toString();
    }

    private String getJSDefaultCallback(String data) {
        return getJSCallback("onDALVADEXResult", data) ;
    }

    @JavascriptInterface
    public boolean isSignin() {
        // Always reports true, whatever the login state.
        return true;
    }

    @JavascriptInterface
    public String findSigninInfo() {
        // Returns the cached loginResult string unchanged.
        String json = CacheManager.getString("loginResult");
        Log.d("findSigninInfo");
        return json;
    }
    @JavascriptInterface
    public String getAppConfig() {
        try {
            // Builds a four-field JSON object; if any put throws, the page receives "{}" instead.
            JSONObject map = new JSONObject();
            map.put("appid", CacheManager.getString("dh_appId"));
            map.put("mobileinfo", DHDeviceUtils.getDeviceMD5(mContext));
            map.put("language", DHUIHelper.getSDKLanguage(mContext));
            map.put("showLogout", CacheManager.getString("dh_center_logout"));
            Log.d("getAppConfig:" + DHJsonUtils.toJson(map));
            return map.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "{}";
    }
    protected WebInteraction interaction = null;

    @JavascriptInterface
    public void onBack() {
        Log.d("onBack");
        // Both checks are needed: without an Activity there is no UI thread to post to, and
        // without an interaction there is nothing to call.
        if(interaction!=null && mContext instanceof Activity ){
            ( (Activity)mContext ).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interaction.onBack();
                }
            });

        }
    }
    @JavascriptInterface
    public void webClose() {
        Log.d("webClose");
        if(interaction!=null && mContext instanceof Activity ){
            ( (Activity)mContext ).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interaction.webClose();
                }
            });

        }
    }

    @JavascriptInterface
    public String tool(String key) {
        return DHAndroidUtils.tool(mContext, key);
    }

    @JavascriptInterface
    public String headers() {
        // Each name in the list becomes a key whose value comes from tool, so ["a","b"] gives
        // {"a":tool(a),"b":tool(b)}. An entry that fails to read is skipped and the rest are still
        // processed, and a null or empty list gives "{}".
        JSONArray headers = DHAndroidUtils.headers();
        JSONObject map = new JSONObject();
        if(headers != null && headers.length() > 0) {
            for (int i = 0; i < headers.length(); i ++) {
                try {
                    String key = headers.getString(i);
                    map.put(key, DHAndroidUtils.tool(mContext, key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return map.toString();
    }


    @JavascriptInterface
    public void log(String eventName, String type, String msgJson) {
        // Only type "e" is logged as an error; any other value, including null, is logged as
        // debug, and every entry carries the fixed code "401".
        if("e".equals(type)){
            DHLogger.e(eventName,"401", DHLogJson.Json().log(msgJson).toJson());
        }else{
            DHLogger.d(eventName,"401", DHLogJson.Json().log(msgJson).toJson());
        }
    }


}
