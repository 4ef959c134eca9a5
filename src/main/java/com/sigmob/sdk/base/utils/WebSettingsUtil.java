/*
 * Turns on WebSettings options by reflection, each named by a Base64 key.
 */
package com.sigmob.sdk.base.utils;

import android.util.Base64;
import android.webkit.WebSettings;

import com.obbezo.sdk.common.utils.ReflectionUtil;
import com.obbezo.sdk.logger.SigmobLog;

public class WebSettingsUtil {

    public static void configureWebSettings(String logTag, WebSettings webSettings){
        invokeSettingsMethod(logTag,webSettings,"c2V0SmF2YVNjcmlwdEVuYWJsZWQ=");
        invokeSettingsMethod(logTag,webSettings,"c2V0QWxsb3dGaWxlQWNjZXNz");
    }

    public static void invokeSettingsMethod(String logTag, WebSettings webSettings, String methodKey) {
        try {
            // The key is Base64-decoded with NO_WRAP into a method name, which is called on
            // webSettings with the single boolean argument true. Any failure is logged and
            // swallowed, so configureWebSettings still goes on to the next key.
            String method = new String(Base64.decode(methodKey, Base64.NO_WRAP));
            ReflectionUtil.MethodBuilder methodBuilder = new ReflectionUtil.MethodBuilder(
                    webSettings, method);
            methodBuilder.addParam(boolean.class, true);
            methodBuilder.execute();
        } catch (Exception e) {
            SigmobLog.e(logTag, "executeJsMethod: error = " + e.getMessage());
        }
    }



}
