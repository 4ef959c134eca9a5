/*
 * Holds the bridge methods shared by DHDomesticJs and DHX5JS. Through them, page scripts can read
 * the login result, display density, app configuration, headers and tool values, open the app's
 * settings screen and write log events. The class also builds javascript: URLs that call a page
 * function with a JSON string, escaping it so it stays inside one single-quoted literal.
 * Subclasses must set mContext in their constructors, since nearly every method here uses it
 * without a null check.
 */
package com.dh.platform.channel.tools.ui.js;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.webkit.JavascriptInterface;

import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHAndroidUtils;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.entities.DHPlatformLoginResult;

import java.util.HashMap;

public abstract class DHToolJSBase implements DHToolJSInterface {
    /**
     * The name under which the bridge is exposed to page scripts, and also what toString returns.
     */
    public static final String JS_NAME = "CDLAndroid";
    public static final String VERSION = "2.2.2";

    protected Context mContext;

    /**
     * Annotated so that a page calling toString on the bridge object gets the bridge name back.
     */
    @Override
    @JavascriptInterface
    public String toString() {
        return JS_NAME;
    }

    /**
     * For example, method cb with json {"k":"a'b"} gives javascript:cb('{\"k\":\"a\'b\"}'). A null
     * json becomes the text null inside the quotes through string concatenation.
     */
    public String getJSCallback(String method, String json) {
        return "javascript:" + method + "('" + escapeJsString(json) + "')";
    }

    private static String escapeJsString(String s) {
        if (s == null) {
            return null;
        }
        // Sixteen spare characters leave room for a few escapes before the builder has to grow.
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                // JavaScript before ES2019 treats U+2028 and U+2029 as line ends inside string
                // literals, so they are escaped like \n and \r.
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public String getJSDefaultCallback(String json) {
        return getJSCallback("onDALVADEXResult", json);
    }

    @JavascriptInterface
    public String findSigninInfo() {
        DHPlatformLoginResult loginResult = DHPlatform.getInstance().getSDKCfg().getLoginResult();
        String json = DHJsonUtils.toJson(loginResult);
        Log.d("findSigninInfo");
        return json;
    }

    @JavascriptInterface
    public float getDensity() {
        return mContext.getResources().getDisplayMetrics().density;
    }

    /**
     * 跳转到权限设置界面
     */
    @JavascriptInterface
    public void permissionSet() {
        Log.d("permissionSet");
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Points the settings intent at this app's own details page, where the user can change its
        // permissions.
        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
        intent.setData(uri);
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public boolean isSignin() {
        return DHPlatform.getInstance().getSDKCfg().isLogin();
    }

    @JavascriptInterface
    public String getAppConfig() {
        Bundle data = DHFramework.getInstance().getConf(mContext).DATA;
        HashMap<String, String> map = new HashMap<>();
        // Bundle.getInt returns 0 when dh_appId is absent, so appid is then "0". showLogout
        // defaults to "true" when dh_center_logout is absent.
        map.put("appid", "" + data.getInt("dh_appId"));
        map.put("mobileinfo", DHDeviceUtils.getDeviceMD5(mContext));
        map.put("language", DHUIHelper.getSDKLanguage(mContext));
        map.put("showLogout", "" + data.getBoolean("dh_center_logout", true));
        String json = DHJsonUtils.toJson(map);
        Log.d("getAppConfig:" + json);
        return json;
    }

    @JavascriptInterface
    public String headers() {
        return DHAndroidUtils.allHeader(mContext);
    }

    @JavascriptInterface
    public String tool(String type) {
        return DHAndroidUtils.tool(mContext, type);
    }

    @JavascriptInterface
    public void log(String eventName, String level, String content) {
        // Any level other than "d", including null, is logged as an error.
        if ("d".equals(level)) {
            DHLogger.d(eventName, "401", DHLogJson.Json().log(content).toJson());
        } else {
            DHLogger.e(eventName, "401", DHLogJson.Json().log(content).toJson());
        }
    }
}
