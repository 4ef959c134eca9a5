/*
 * Reads the SDK settings used by login. The debug flag and app id come from the framework's
 * configuration data. The display name, login channels, captcha whitelist and phone pattern are
 * parsed from JSON strings held in CacheManager. The singleton keeps no state of its own, so each
 * call reads the current cached values. Those values must already be in the cache, for example
 * copied there by DALVADEXUrlUtils.initSDKConfig, or parsing falls back to empty results.
 */
package com.dalvadex.common.utils;

import android.content.Context;

import com.dh.framework.DHFramework;
import com.dh.framework.manager.CacheManager;
import com.dh.logsdk.log.Log;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取配置工具类
 */
public class ConfigUtils {

    private static ConfigUtils mInstance = new ConfigUtils();

    private ConfigUtils() {
    }

    public static ConfigUtils getInstance() {
        return mInstance;
    }

    /**
     * 是否是测试环境
     *
     * @return result true 测试环境, false 线上环境
     */
    public boolean isDebug(Context activity) {
        return DHFramework.getInstance().getConf(activity).DATA.getBoolean("dh_eng");
    }

    /**
     * app-id
     */
    public String getAppid(Context activity) {
        // getInt is joined with an empty string to give decimal text, e.g. 1001 becomes "1001".
        return DHFramework.getInstance().getConf(activity).DATA.getInt("dh_appId") + "";
    }

    /**
     * 包名
     */
    public String getPackageName(Context activity) {
        return activity.getPackageName();
    }

    /**
     * 游戏名
     */
    public String getAppName(Context activity) {
        return CacheManager.getString("appName");
    }

    /**
     * 游戏展示名
     */
    public String getSecurityName(Context activity) {
        String result = "";
        try {
            // Malformed JSON is caught here, and the method then returns the empty string it
            // started with.
            JSONObject securityAndRoid = new JSONObject(CacheManager.getString("securityAndRoid"));
            result = securityAndRoid.optString("name", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 登录类型
     */
    public String[] getLoginChannels(Context activity) {
        // Stays empty if the cached text is not a JSON array, so callers see no channels rather
        // than an exception.
        String[] result = {};

        try {
            JSONArray jsonArray = new JSONArray(CacheManager.getString("oauthValueAndRoid"));
            Log.d("oauthValueAndRoid:" + CacheManager.getString("oauthValueAndRoid"));
            result = new String[jsonArray.length()];
            for (int i = 0; i < result.length; i++) {
                result[i] = jsonArray.getString(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("数据类型异常");
            return result;
        }

        // Builds a bracketed copy of the list only for the log line; the trailing comma is
        // removed, so channels a and b log as [a,b].
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("[");
        for (String s : result) {
            stringBuffer.append(s);
            stringBuffer.append(",");
        }
        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        stringBuffer.append("]");
        Log.d("登录类型 : " + stringBuffer.toString());
        return result;
    }

    /**
     * 登录类型是否可用
     */
    public boolean checkCanUseLoginChannel(Context activity, String payChannel) {
        // Exact, case-sensitive match against getLoginChannels, which re-reads the cache on every
        // call.
        return Arrays.asList(getLoginChannels(activity)).contains(payChannel);
    }

    /**
     * 登录验证码是否可用
     */
    public boolean checkCanUseLoginCaptcha(Context activity, String phone) {

        // A phone found in the whitelist returns false; every other outcome returns true,
        // including an empty list or any thrown error.
        try {
            String captchaWhitelist = CacheManager.getString("captchaWhitelist").trim();
            //格式一
            if(captchaWhitelist.startsWith("[") && captchaWhitelist.endsWith("]")) {
                JSONArray jsonArray = new JSONArray(captchaWhitelist);
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    String value = jsonArray.optString(i);
                    if(value.equals(phone)) {
                        return false;
                    }
                }
            } else {
                //格式二
                if(captchaWhitelist.length() > 0) {
                    String[] split = captchaWhitelist.split(",");
                    for (String s : split) {
                        if(s.trim().equals(phone)) {
                            return false;
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return true;
    }

    /**
     * 获取手机号正则
     */
    public String getPhoneRegrex(Context activity) {
        // Returns the phone_regrex field of the cached common JSON, or an empty string when the
        // field is absent or the JSON cannot be parsed.
        try {
            JSONObject jsonObject = new JSONObject(CacheManager.getString("common"));
            Log.d("使用手机号正则 : " + jsonObject.optString("phone_regrex"));
            return jsonObject.optString("phone_regrex");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("为获取到手机号正则");
            return "";
        }
    }

}
