/*
 * Builds the server addresses the SDK calls, resolved from a JSON config that CacheManager holds
 * under "urlConfig". queryUrl parses that config once into the static key-to-URL map urlCache,
 * joining each entry's path to a host base picked by the dh_eng flag. The getters either look up a
 * config key directly or append a fixed path to the "loginHost" entry, and some just return an
 * empty string. The static initializer registers a CacheManager observer that triggers a first
 * lookup so the map is built early, and clearUrlCahche drops the map so the next lookup rebuilds
 * it. Lookup problems are logged locally and reported through DHLogger rather than thrown.
 */
package com.dh.server;

import android.content.Context;

import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHTextUtils;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * URL 管理类，用于获取接口URL。
 */
public class DHUrl {

    /**
     * Map from config key to finished URL; null means not built yet, cleared, or the last build
     * failed, and in each of those cases the next queryUrl call tries to build it again.
     */
    private static JSONObject urlCache;

    static {
        CacheManager.registerObserver(new CacheManager.Observer() {
            @Override
            public int initType() {
                return 1001;
            }

            @Override
            public void init(Context context) {
                // Called only to build urlCache when CacheManager runs this observer; the URL
                // returned for "logUrl" is discarded.
                DHUrl.queryUrl(context,"logUrl",null);
            }
        });
    }

    /**
     * 获取登陆验证Url
     *
     * @return
     */
    public static String loginCheckUrl(Context context) {

        String url;

        // Prefers "unLoginurl" and falls back to "loginurl" whenever the first lookup yields an
        // empty string, which queryUrl returns both for a missing key and for a key stored with an
        // empty value.
        url = queryUrl(context,"unLoginurl",null);

        if (DHTextUtils.isEmpty(url)) {
            url = queryUrl(context,"loginurl",null);
        }

        Log.d("loginCheck:" + url);

        return url;
    }

    /**
     * 新版本游戏中，获取订单ID
     *
     * @return
     */
    public static String getRequestOrderUrl(Context context) {

        String url = "";

        url = queryUrl(context,"getorder",null);

        Log.d("requestOrder:" + url);

        return url;

    }

    /**
     * 获取订单请求地址,默认为老的合成订单请求地址,如果dh_mode为1则为新版游戏中订单请求地址
     *
     * @return
     */
    public static String getOrderUrl(Context context) {

        String url = "";

        // dh_mode is parsed as an integer: with "1" the result is the "getorder" URL, and with any
        // other number it stays the "newPayurl" value looked up on the next line.
        int type = Integer.valueOf(CacheManager.getString("dh_mode"));
        url = queryUrl(context,"newPayurl",null);

        if (type == 1) {
            url = getRequestOrderUrl(context);
        }

        Log.d("getOrder:" + url);

        return url;

    }

    /**
     * 获取CP订单请求地址
     *
     * @return
     */
    public static String getCPOrderUrl(Context context) {

        String url = "";

        url = queryUrl(context,"cpPayurl",null);

        Log.d("getCPOrder:" + url);

        return url;

    }

    /**
     * 网络请求基本Url
     *
     * @return
     */
    private static String signinRootUrl(Context context) {

        String url = "";

        // Base for every fixed-path getter below; if "loginHost" is missing, queryUrl gives "" and
        // those getters return the bare path, e.g. "/Wbsrv/AjaxAccount.ashx".
        url = queryUrl(context,"loginHost",null);

        return url;
    }

    /**
     * 获取日志上传链接
     *
     * @return
     */
    public static String logUrl(Context context) {

        String url = "";

        // Returns an empty string without consulting the config.
        Log.d("logUrl:废弃");

        return url;
    }

    public static String userCenterUrl(Context context) {

        String url = "";

        // url starts empty, so this branch runs and the result is the loginHost base plus
        // "/usercenter/index.html"; the next two getters follow the same pattern with their own
        // paths.
        if (DHTextUtils.isEmpty(url)) {

            url = signinRootUrl(context) + "/usercenter/index.html";

        }

        Log.d("userCenter:" + url);

        return url;

    }

    public static String forgorPwdUrl(Context context) {

        String url = "";

        if (DHTextUtils.isEmpty(url)) {

            url = signinRootUrl(context) + "/usercenter/forgetpwd.html";

        }

        Log.d("forgorPwd:" + url);

        return url;
    }

    public static String termsUrl(Context context) {

        String url = "";

        if (DHTextUtils.isEmpty(url)) {

            url = signinRootUrl(context) + "/usercenter/serviceAgree.html";

        }

        Log.d("termsUrl:" + url);

        return url;
    }

    /**
     * 新版本 获取ANN Config
     *
     * @param context
     *
     * @return
     */
    public static String appCfgUrl(Context context) {

        Log.d("取消获取app config");
        // Returns an empty string without any lookup.
        return "";
    }

    /**
     * 获取appDomestic
     *
     * @param context
     * @return
     */
    public static String appDomesticUrl(Context context) {

        String url = signinRootUrl(context) + "/public/SdkOAuth.js";

        showUrl("appDomesticUrl:" + url);

        return url;

    }

    /**
     * 获取 rsa秘钥
     *
     * @param context
     * @return
     */
    public static String rsaUrl(Context context) {

        String url = signinRootUrl(context)+"/Wbsrv/AjaxGetMsg.ashx";

        showUrl("rsaUrl:" + url);

        return url;

    }

    /**
     * DH快速登陆
     *
     * @param context
     * @return
     */
    public static String signinUrl(Context context) {

        String url = signinRootUrl(context) + "/Wbsrv/AjaxLoginHandler_v2.ashx";

        showUrl("signinUrl:" + url);

        return url;
    }

    /**
     * 历史登陆Url
     *
     * @param context
     * @return
     */
    public static String historySigninUrl(Context context) {

        // This path is shared by several getters (quick sign-in, linked info, game invite, both
        // token refreshes, token check, AjaxQuickLogin); they differ only in the label written to
        // the log.
        String url = signinRootUrl(context) + "/Wbsrv/AjaxQuickLoginSDK.ashx";

        showUrl("historySigninUrl:" + url);

        return url;
    }

    /**
     * 快速登陆
     *
     * @param context
     * @return
     */
    public static String quickSigninUrl(Context context) {

        String url = signinRootUrl(context) + "/Wbsrv/AjaxQuickLoginSDK.ashx";

        showUrl("quickSigninUrl:" + url);

        return url;
    }

    /**
     * DH注册
     *
     * @param context
     * @return
     */
    public static String signupUrl(Context context) {

        String url = signinRootUrl(context) + "/Wbsrv/AjaxAccount.ashx";

        showUrl("signupUrl:" + url);

        return url;
    }

    /**
     * 设置防沉迷URL
     *
     * @param context
     * @return
     */
    public static String passportUrl(Context context) {

        String url = "";

        // Reads the same "passporturl" key as antiAddictUrl, so both return the same address.
        url = queryUrl(context,"passporturl",null);

        showUrl("passportUrl:" + url);

        return url;
    }

    /**
     * 获取语音聊天页面
     *
     * @param context
     * @return
     */
    public static String voiceLogUrl(Context context) {

        String url = "";

        return url;
    }

    /**
     * 获取修改密码接口
     *
     * @param context
     * @return
     */
    public static String securityHintUrl(Context context) {

        String url = signinRootUrl(context) + "/Wbsrv/AjaxAccount.ashx";

        showUrl("securityHintUrl:" + url);

        return url;
    }

    /**
     * 获取防沉迷接口
     *
     * @param context
     * @return
     */
    public static String queryAddictUrl(Context context) {

        String baseUrl = signinRootUrl(context);

        // Same path as accountTypeUrl; only the log label differs.
        String url = baseUrl+"/Wbsrv/Check_Login_RealNameAuth.aspx";

        showUrl("queryAddictUrl:" + url);

        return url;
    }

    /**
     * 获取防沉迷修改请求地址
     *
     * @param context
     * @return
     */
    public static String antiAddictUrl(Context context) {

        String url = queryUrl(context,"passporturl",null);

        showUrl("antiAddictUrl:" + url);

        return url;
    }

    /**
     * 获取支付网关
     *
     * @param context
     * @return
     */
    public static String payTypeUrl(Context context) {

        String url;

        url = "";

        return url;

    }

    /**
     * 获取账户类型，显示防沉迷接口
     *
     * @param context
     * @return
     */
    public static String accountTypeUrl(Context context) {

        String baseUrl = signinRootUrl(context);

        String url = baseUrl + "/Wbsrv/Check_Login_RealNameAuth.aspx";

        showUrl("accountTypeUrl:" + url);

        // Rebuilds the same string already held in url, so the logged and returned values match.
        return baseUrl + "/Wbsrv/Check_Login_RealNameAuth.aspx";

    }

    /**
     * 国内游客登陆接口
     *
     * @param context
     * @return
     */
    public static String domesticGuestLoginUrl(Context context) {

        String url = "";

        url = queryUrl(context,"guesturl",null);

        Log.d("domesticGuestLogin:" + url);

        return url;

    }

    /**
     * 国内游客登陆三方项接口
     *
     * @param context
     * @return
     */
    public static String domesticGuestlinkThirdPartyUrl(Context context) {

        String baseUrl = signinRootUrl(context);

        String url = baseUrl + "/DALVADEX/Action_UserLogin.ASPX";

        showUrl("domesticGuestlinkThirdPartyUrl:" + url);

        return url;

    }

    /**
     * 国内注册
     *
     * @param context
     * @return
     */
    public static String domesticRegistrationUrl(Context context) {

        String baseUrl = signinRootUrl(context);

        String url = baseUrl + "/wbsrv/AjaxActivateAccount.ashx";

        showUrl("domesticRegistrationUrl:" + url);

        return url;
    }


    /**
     * 国内游客绑定三方
     *
     * @param context
     * @return
     */
    public static String domesticGustLinkUrl(Context context) {

        String url = signinRootUrl(context) + "/sdk2/guestbind.html";


        showUrl("domesticGustLinkUrl:" + url);

        return url;
    }

    /**
     * 海外游客绑定三方
     *
     * @param context
     * @return
     */
    public static String overseaGuestlinkThirdPartyUrl(Context context) {

        String url = signinRootUrl(context) + "/DALVADEX/Action_UserLogin.ASPX";

        showUrl("overseaGuestlinkThirdPartyUrl:" + url);

        return url;

    }

    /**
     * DH 获取第三方已绑定信息
     *
     * @param context
     * @return
     */
    public static String linkedInfoUrl(Context context) {

        String baseUrl = signinRootUrl(context);

        showUrl("linkedInfoUrl:" + baseUrl + "/Wbsrv/AjaxQuickLoginSDK.ashx");

        return baseUrl + "/Wbsrv/AjaxQuickLoginSDK.ashx";
    }

    /**
     * 应用宝 获取邀请记录
     *
     * @param context
     * @return
     */
    public static String gameInviteUrl(Context context) {

        String url = signinRootUrl(context) + "/Wbsrv/AjaxQuickLoginSDK.ashx";

        showUrl("gameInviteUrl:" + url);

        return url;
    }

    /**
     * 刷新 OpenId Token
     *
     * @param context
     * @return
     */
    public static String refreshToken(Context context) {

        String url = signinRootUrl(context) + "/Wbsrv/AjaxQuickLoginSDK.ashx";

        showUrl("refreshToken:" + url);

        return url;
    }

    /**
     * 国内刷新 Token
     *
     * @param context
     * @return
     */
    public static String domesticRefreshToken(Context context) {

        String baseUrl = signinRootUrl(context);

        String url = baseUrl + "/Wbsrv/AjaxQuickLoginSDK.ashx";

        showUrl("domesticRefreshToken:" + url);

        return url;
    }

    /**
     * 获取日本服验证码
     *
     * @param context
     * @return
     */
    public static String japanCodeUrl(Context context) {

        String url = "";

        return url;
    }

    /**
     * 获取 AjaxQuickLogin接口Url
     *
     * @param context
     * @return
     */
    public static String getAjaxQuickLoginUrl(Context context) {

        String url = signinRootUrl(context) + "/Wbsrv/AjaxQuickLoginSDK.ashx";

        showUrl("getAjaxQuickLoginUrl:" + url);

        return url;

    }

    /**
     * 绑定 账号与手机号
     *
     * @param context
     * @return
     */
    public static String getAjaxBindUserInfo(Context context) {

        String baseUrl = signinRootUrl(context);

        String url = baseUrl + "/wbsrv/AjaxBindUserPhone.ashx";

        showUrl("getAjaxBindUserInfo:" + url);

        return url;

    }


    /**
     * 获取行为日志上传地址
     *
     * @param context
     * @return
     */
    public static String getTrackLogUrl(Context context) {

        String url = "";

        return url;

    }


    /**
     * 获取错误日志上传地址
     *
     * @param context
     * @return
     */
    public static String getTracErrkLogUrl(Context context) {

        String url = "";

        return url;

    }

    /**
     * 获取YYB Pay URL
     *
     * @param context
     * @param isTest  未使用
     * @return
     */
    public static String getYYBAppPayUrl(Context context, boolean isTest) {

        // The debug or release host variant is chosen inside queryUrl from dh_eng, not from
        // isTest.
        String url = queryUrl(context,"yybPayurl",null);
         showUrl("getYYBAppPayUrl:" + url);
        return url;

    }

    /**
     * 获取预登陆URL
     *
     * @param context
     * @return
     */
    public static String getTokenCheckUrl(Context context) {

        String baseUrl = signinRootUrl(context);

        String url = baseUrl + "/Wbsrv/AjaxQuickLoginSDK.ashx";

        showUrl("getTokenCheckUrl:" + url);

        return url;

    }


    /**
     * 获取海外支付URL
     *
     * @param context
     * @return
     */
    public static String getOverseaPayUrl(Context context) {
        // "payHost" serves as the base here; if that key is absent the result is just
        // "/app_pay/OverseaPayAction.ashx".
        String baseUrl = queryUrl(context,"payHost",null);
        String url = baseUrl + "/app_pay/OverseaPayAction.ashx";

        showUrl("getOverseaPayUrl:" + url);

        return url;
    }

    /**
     * 显示URL信息
     *
     * @param msg
     */
    private static void showUrl(String msg) {

        Log.d(msg);
    }


    /**
     * Synchronized on the class so the lazy build and the read share one lock; a second caller
     * waiting on the first sees the finished map instead of parsing again.
     */
    public static synchronized String queryUrl(Context context,String key,JSONObject paramJson) {
        if (DHTextUtils.isEmpty(key)) {
            logQueryUrlError("query url fail : key isEmpty");
            return "";
        }
        if (urlCache == null) {
            // An empty config is only logged; parsing still runs, and the JSONException it raises
            // is caught below, leaving urlCache null.
            String urlConfig = CacheManager.getString("urlConfig");
            Log.d("queryUrl urlConfig :" + urlConfig);
            if (DHTextUtils.isEmpty(urlConfig)) {
                logQueryUrlError("query url fail : urlConfig isEmpty");
            }
            try {
                JSONObject config = new JSONObject(urlConfig);
                JSONObject hosts = config.optJSONObject("hosts");
                JSONArray urls = config.optJSONArray("urls");
                // dh_eng equal to "true" selects each host's "debug" base; any other value,
                // including absent, selects "release".
                String eng = CacheManager.getString("dh_eng");
                if ("true".equals(eng)) {
                    eng = "debug";
                }else {
                    eng = "release";
                }
                // With a missing or empty urls array nothing is cached, so every later call
                // re-reads and re-parses the config.
                if (urls == null || urls.length() <= 0) {
                    logQueryUrlError("query url fail : urls isEmpty");
                } else {
                    Log.d("queryUrl add url,"+key+","+eng);
                    // Entries are collected in a local object and published only after the loop,
                    // so an exception partway through leaves urlCache as it was.
                    JSONObject cache = new JSONObject();
                    for (int index = 0;index < urls.length();index++) {
                        addUrlToCache(cache,hosts,urls.optJSONObject(index),eng,index);
                    }
                    urlCache = cache;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                logQueryUrlError("query url JSONException : " + e.toString());
            }
        }
        String url = "";
        // A key absent from the map returns "" and is reported; a present key returns its stored
        // string, which may itself be empty.
        if (urlCache != null && urlCache.has(key)) {
            url = urlCache.optString(key,"");
            // Placeholders are filled only when a parameter object is passed; otherwise the stored
            // string is returned with any "{name}" markers intact.
            if (paramJson != null) {
                url = releaseParam(url,paramJson);
            }
        } else {
            logQueryUrlError("query url fail : no value for " + key);
        }
        return url;
    }

    /**
     * Turns one "urls" item into a cache entry. Example: hosts {"api":{"release":"R","debug":"D"}}
     * and item {"key":"k","host":"api","path":"/p"} with eng "debug" stores k → "D/p". Invalid
     * items are logged and skipped without stopping the loop.
     */
    private static void addUrlToCache(JSONObject cache, JSONObject hosts, JSONObject url,String eng,int index) throws JSONException {
        if (url == null) {
            logQueryUrlError("query url skip invalid item : item is null,index "+index);
            return;
        }
        String key = url.optString("key", "");
        if (DHTextUtils.isEmpty(key)){
            logQueryUrlError("query url skip invalid item : key isEmpty,index "+index);
            return;
        }
        String path = url.optString("path", "");

        // An item with no "host" field stores its path as the whole URL, which can be empty.
        if (!url.has("host")) {
            cache.put(key,path);
            return;
        }

        String host = url.optString("host", "");
        if (DHTextUtils.isEmpty(host)){
            logQueryUrlError("query url skip invalid item : host isEmpty,key "+key);
            return;
        }

        if (hosts == null) {
            logQueryUrlError("query url skip invalid item : hosts isEmpty,key "+key);
            return;
        }
        JSONObject hostJson = hosts.optJSONObject(host);
        if (hostJson == null) {
            logQueryUrlError("query url skip invalid item : no host "+host+",key "+key);
            return;
        }
        String hostUrl;
        // "dynamicConfig" always takes the release base whatever dh_eng says.
        if ("dynamicConfig".equals(key)) {
                hostUrl = hostJson.optString("release", "");
        }else {
                hostUrl = hostJson.optString(eng, "");
        }
        // In debug mode a host without a "debug" base falls back to "release"; in the example
        // above, a host holding only release "R" gives "R/p".
        if (DHTextUtils.isEmpty(hostUrl) && !"release".equals(eng)) {
            hostUrl = hostJson.optString("release", "");
        }
        if (DHTextUtils.isEmpty(hostUrl)) {
            logQueryUrlError("query url skip invalid item : host url isEmpty,host "+host+",key "+key);
            return;
        }
        // put replaces any earlier value, so when two items share a key the later one in the array
        // wins.
        cache.put(key,hostUrl+path);
    }

    /**
     * Writes the message at error level to the local log and also reports it through DHLogger
     * under a fixed tag and code.
     */
    private static void logQueryUrlError(String error) {
        Log.e(error);
        DHLogger.d("000000::SDK_QUERY_URL","401",DHLogJson.Json().log(error).toJson());
    }

    /**
     * Replaces every "{name}" occurrence with that parameter's value, e.g. "/a/{id}/{id}" with
     * {"id":"7"} gives "/a/7/7". Placeholders without a matching parameter stay as they are.
     */
    private static String releaseParam(String url, JSONObject param) {
        try {
            Iterator<String> iterator = param.keys();
            while (iterator.hasNext()){
                String key = iterator.next();
                String value = param.getString(key);
                url = url.replace("{" + key + "}", value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            DHLogger.d("000000::SDK_QUERY_URL","401",DHLogJson.Json().log("query url releaseParam , JSONException : " + e.toString()).toJson());
        }
        return url;
    }

    public static void clearUrlCahche() {
        // The next queryUrl call re-reads "urlConfig" from CacheManager and rebuilds the whole
        // map.
        urlCache = null;
    }
}
