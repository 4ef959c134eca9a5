/*
 * Builds URLs for in-game web pages from a per-page config, the cached login result and the game
 * role data, then reports them through ResultCallback. Some pages first swap the login token with
 * the server. openWebLink and openLinkWithParams keep their work in the static url and extraParams
 * fields. Their HTTP callbacks read those fields back when the response arrives, so calls that
 * overlap share that state. getConfigValue resolves settings per page name from CacheManager into
 * the static linkConfig cache, and getConfigUrl and the is… flag readers sit on top of it. Other
 * helpers open URLs or apps through intents, fetch mini-program links, delete a folder under
 * external files storage, restart the app and show a bitmap in a full-screen dialog.
 */
package com.dh.platform.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.channel.tools.ParseURLUtils;
import com.dh.platform.entities.DHPlatformGameUserInfo;
import com.dh.server.DHUrl;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Almost every member is static. openQqScan, the imageDialog field and the inner ImageDialog class
 * are not, so they need an instance of WebLinkUtils.
 */
public class WebLinkUtils {
    /**
     * Shared working URL. openWebLink and openLinkWithParams overwrite it at the start, and their
     * token callbacks read it again through getUrl when the response arrives.
     */
    private static String url = "";
    /**
     * Forwarded developer parameters built by openLinkWithParams, as a run of "&key=value" pieces
     * with percent-encoded values. It is reset to empty when that request completes.
     */
    private static String extraParams = "";

    /**
     * Created lazily and maps each page name to its config object. An entry is added only when a
     * config was found, so a missing name is looked up in CacheManager again on every call.
     */
    private static JSONObject linkConfig;

    /**
     * Package-private accessor that the asynchronous callbacks use to read the shared url at
     * response time.
     */
    static String getUrl() {
        return url;
    }

    static String getExtraParams() {
        return extraParams;
    }

    /**
     * 打开weblink
     *
     * @param ctx      activity/context
     * @param typeName h5的名字，对应weblink配置
     * @param params   自定义的参数，主要是target_appid
     * @param listener 回调
     */
    public static void openWebLink(Context ctx, String typeName, String params, final ResultCallback listener) {
        // Starts from the configured URL for typeName. An unknown name gives "", and the branches
        // below still add a query to it.
        url = getConfigUrl(typeName);
        String oriValue = "";
        // The cached flag must be exactly the string "true" to give landscape. Any other value,
        // including a missing entry, gives portrait.
        if ("true".equals(CacheManager.getString("isLandScape"))) {
            oriValue = "landscape";
        } else {
            oriValue = "portrait";
        }
        // Collects the query with no leading separator. The "?" or "&" that joins it to the base
        // URL is chosen at the end.
        final StringBuilder builder = new StringBuilder();
        builder.append("orientation=" + oriValue);
        builder.append("&" + "isLandScape=" + CacheManager.getString("isLandScape"));
        builder.append("&" + "isSupport=1");
        builder.append("&" + "pv=" + CacheManager.getString("dh_packtool_version"));
        builder.append("&" + "vc=" + DHDeviceUtils.getVersionCode(ctx));
        // Role data comes from the cached gameUserInfo JSON. When that gives null, a blank
        // DHPlatformGameUserInfo is used so the getters below can still run.
        DHPlatformGameUserInfo dhPlatformGameUserInfo = DHJsonUtils.fromJson(CacheManager.getString(
                "gameUserInfo"), DHPlatformGameUserInfo.class);
        if (dhPlatformGameUserInfo == null) {
            Log.e("gameUserInfo不能为空");
            dhPlatformGameUserInfo = new DHPlatformGameUserInfo();
        }

        //域名背后接入的appid
        String target_appid = "";

        // These values from the game user info are defaults. A key with the same name in params
        // replaces them.
        int serverId = dhPlatformGameUserInfo.getAreaId();
        String roleId = dhPlatformGameUserInfo.getRoleId();
        int areaId = dhPlatformGameUserInfo.getAreaId();
        String roleName = dhPlatformGameUserInfo.getRoleName();

        // A target_appid already in the configured URL takes priority over one in params.
        // ParseURLUtils turns the URL's query into a map.
        if (url.contains("target_appid=")) {
            Map<String, String> map = ParseURLUtils.URLRequest(url);
            target_appid = map.get("target_appid");
            Log.d("use url target_appid:" + target_appid);
        }

        // If params is not valid JSON, the constructor throws before the loop and none of its keys
        // are used. Each key either replaces a role default or is forwarded as key=value, with no
        // encoding. For example, {"serverId":5,"foo":"bar"} gives serverId=5 below and "&foo=bar"
        // here.
        try {
            JSONObject obj = new JSONObject(params);
            Iterator<?> keys = obj.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                if ("serverId".equals(key)) {
                    serverId = obj.optInt("serverId");
                } else if ("roleId".equals(key)) {
                    roleId = obj.optString("roleId");
                } else if ("areaId".equals(key)) {
                    areaId = obj.optInt("areaId");
                } else if ("roleName".equals(key)) {
                    roleName = obj.optString("roleName");
                } else if ("target_appid".equals(key)) {
                    //url有设置就不使用传入的参数
                    if (DHTextUtils.isEmpty(target_appid)) {
                        Log.d("使用透传的 target_appid:" + target_appid);
                        target_appid = obj.optString("target_appid");
                        // A target_appid from params is added to the query only here. One taken
                        // from the URL is already in the URL's own query.
                        builder.append("&" + key + "=" + obj.optString(key));
                    }
                } else {
                    builder.append("&" + key + "=" + obj.optString(key));
                }

            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // These fixed fields come after the forwarded keys. removeDuplicateParams keeps the first
        // occurrence of a name. So if params carries "appid":"X", the URL ends up with appid=X and
        // not the cached dh_appId, and a key already in the base URL's query beats both.
        builder.append("&serverId=" + serverId);
        builder.append("&roleId=" + roleId);
        builder.append("&areaId=" + areaId);
        builder.append("&roleName=" + roleName);
        builder.append("&appid=" + CacheManager.getString("dh_appId"));
        builder.append("&product_id=" + CacheManager.getString("dh_appId"));
        builder.append("&device_id=" + CacheManager.getString("dev_id"));
        builder.append("&login_type=" + CacheManager.getString("logintype"));
        builder.append("&channel_id=" + CacheManager.getString("dh_channelId"));
        builder.append("&package_name=" + ctx.getPackageName());

        // When the page config sets needExchangeToken to "1", the query is finished only after the
        // server swaps the login token. Otherwise it is finished at once in the else branch.
        if (isExchangeTokenRequired(typeName)) {
            // 取出登录参数


            final String loginResult = CacheManager.getString("loginResult");

            String token = "";
            String userid = "";

            try {
                JSONObject obj = new JSONObject(loginResult);
                token = obj.getString("token");
                userid = obj.getString("accountid");

                // The same account id is sent under two names, userid and accountid.
                builder.append("&userid=" + userid);
                builder.append("&accountid=" + userid);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }


            if (TextUtils.isEmpty(userid)) {
                Log.d("userid: is null");
                DHUIHelper.ShowToast(ctx, "账号为空，请先登陆");

                if (listener != null) {
                    listener.onFail("userid: is null");
                }

                return;
            }

            // userid fills both id arguments. On success the callback receives exchangeToken's
            // data object serialized as JSON, which holds the new token and timestamp.
            exchangeToken(ctx, target_appid, userid, userid, token, new ResultCallback() {
                @Override
                public void onSuccess(int code, String msg) {

                    // ResultCode.OK is 1, and it is the only code exchangeToken passes to
                    // onSuccess.
                    if (ResultCode.OK == code) {
                        String token = "";
                        String timestamp = "";

                        try {
                            JSONObject data = new JSONObject(msg);
                            token = data.getString("token");
                            timestamp = data.getString("timestamp");

                        } catch (Exception e2) {
                            Log.e("exchangeToken exception:" + e2.toString());
                        }

                        // If the response lacks token or timestamp, empty values are still
                        // appended, so the URL carries "token=&timestamp=".
                        builder.append("&token=" + token);
                        builder.append("&timestamp=" + timestamp);

                        // The static url is read again here, when the response arrives, and not
                        // from a copy taken when the call began.
                        if (getUrl().contains("?")) {
                            url = getUrl() + "&" + builder.toString();
                        } else {
                            url = getUrl() + "?" + builder.toString();
                        }

                        if (listener != null) {
                            String finalUrl = removeDuplicateParams(getUrl());
                            // Success always reports ResultCode.OK, together with the de-duplicated URL.
                            listener.onSuccess(ResultCode.OK, finalUrl);
                        }

                    } else {
                        if (listener != null) {
                            listener.onFail(msg);
                        }
                    }
                }

                @Override
                public void onFail(String msg) {
                    if (listener != null) {
                        listener.onFail(msg);
                    }
                }
            });

        } else {

            // Path with no token swap: the URL is finished and reported before the method returns.
            if (url.contains("?")) {
                url = url + "&" + builder.toString();
            } else {
                url = url + "?" + builder.toString();
            }
            Log.d(url);

            if (listener != null) {
                // Both paths de-duplicate the URL before handing it to the listener. The static
                // url itself keeps the duplicates.
                String finalUrl = removeDuplicateParams(url);
                listener.onSuccess(ResultCode.OK, finalUrl);
            }
        }
    }


    /**
     * 对于重复出现的参数进行去除
     *
     * @param url 原始url
     * @return 返回去重后的url
     */
    private static String removeDuplicateParams(String url) {
        String defaultUrl = url;
        int oriLen = url.split("=").length;

        if (url.contains("?")) {
            // The limit of 2 keeps everything before the first "?" as the base, even if "?"
            // appears again later.
            String[] urlSplit = url.split("\\?", 2);
            StringBuilder builder = new StringBuilder();
            builder.append(urlSplit[0] + "?");

            // getQueryParameterNames gives each key once, in order of first appearance, and
            // firstRawValue returns that first value as written. For example, "a=1&b=2&a=3" becomes
            // "a=1&b=2".
            Uri uri = Uri.parse(url);
            Set<String> keySet = uri.getQueryParameterNames();
            boolean isFirstKey = true;
            // Key names come out of getQueryParameterNames decoded and are written back that way.
            // Values stay in their raw form.
            for (String key : keySet) {
                // The value is kept in its original encoded form, so the rebuilt query matches the
                // original one.
                String value = firstRawValue(uri.getEncodedQuery(), key);
                //去重后的字符串，对于value没过滤
                if (isFirstKey) {
                    builder.append(key + "=" + value);
                } else {
                    builder.append("&" + key + "=" + value);
                }
                isFirstKey = false;
            }

            defaultUrl = builder.toString();
        }

        int desLen = defaultUrl.split("=").length;
        if (oriLen != desLen) {
            Log.e("url去重成功：原始：" + url + ",处理后：" + defaultUrl);
        }
        return defaultUrl;
    }

    /**
     * Walks the raw query one pair at a time and compares each decoded name with key. It returns
     * the undecoded text after the first "=". For example, query "a%20b=x%2By&c" gives "x%2By" for
     * key "a b", and "" for key "c" (no "=") or for any key that is absent.
     */
    private static String firstRawValue(String query, String key) {
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq >= 0 ? pair.substring(0, eq) : pair;
            if (Uri.decode(name).equals(key)) {
                return eq >= 0 ? pair.substring(eq + 1) : "";
            }
        }
        return "";
    }


    /**
     * Posts an exchangetoken action to the linked-info URL. On success it passes the whole data
     * object to the listener as a JSON string. Network errors, a non-OK result and parse errors
     * all report an empty message. Only the missing-userid check gives a text.
     */
    private static void exchangeToken(Context ctx, String target_appid, String userid, String accountid, final String
            token, final ResultCallback listener) {
        if (TextUtils.isEmpty(userid)) {
            Log.d("userid: is null");
            DHUIHelper.ShowToast(ctx, "账号为空，请先登陆");
            if (listener != null) {
                listener.onFail("userid: is null");
            }
            return;
        }

        Log.d("param userid:" + userid);

        // ConcurrentHashMap rejects null values, so every value put here must be non-null.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("action", "exchangetoken");
        params.put("appid", CacheManager.getString("dh_appId"));
        params.put("userid", userid);
        params.put("accountid", userid);
        params.put("token", token);
        params.put("target_appid", target_appid);

        // The response must have result equal to ResultCode.OK and a data object that contains
        // token. Otherwise getInt, getJSONObject or getString throws and the catch reports
        // failure.
        DHHttpUtils.post(ctx, DHUrl.linkedInfoUrl(ctx), params, new DHHttpCallBack<java.lang.String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.e(strMsg);
                if (listener != null) {
                    listener.onFail("");
                }
            }

            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject json = new JSONObject(t);
                    int result = json.getInt("result");
                    if (result == ResultCode.OK) {
                        JSONObject data = json.getJSONObject("data");
                        // Reading the token makes a data object without one fail the parse, even
                        // though the value itself is only logged.
                        String retoken = data.getString("token");
                        Log.d("retoken received");
                        if (listener != null) {
                            listener.onSuccess(ResultCode.OK, data.toString());
                        }
                    } else {
                        if (listener != null) {
                            listener.onFail("");
                        }
                    }
                } catch (JSONException e1) {
                    Log.e(e1.toString());
                    if (listener != null) {
                        listener.onFail("");
                    }
                }
            }
        });
    }

    /**
     * weixin 小游戏
     */
    public static void fetchMiniGameUrl(Context context, final ResultCallback listener) {
        // Looks up the get_wx_url endpoint and posts with no body parameters. listener is called
        // without a null check, so callers must pass one.
        String getWxUrl = DHUrl.queryUrl(context, "get_wx_url", null);
        if (TextUtils.isEmpty(getWxUrl)) {
            listener.onFail("not found set get_wx_url");
            return;
        }
        DHHttpUtils.postJson(context, getWxUrl, null, new DHHttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("getMiniGameUrl request onSuccess: " + result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject data = new JSONObject(result);
                        // A missing code defaults to -1, so only an explicit 0 with a non-empty
                        // data string succeeds. For example, {"code":0,"data":""} is reported as a
                        // failure along with the raw response.
                        int code = data.optInt("code", -1);
                        if (code == 0) {
                            String wxUrl = data.optString("data", "");
                            if (!TextUtils.isEmpty(wxUrl)) {
                                listener.onSuccess(code, wxUrl);
                            } else {
                                listener.onFail("server resp:" + result);
                            }
                        } else {
                            listener.onFail("server resp:" + result);
                        }
                    } catch (JSONException error) {
                        listener.onFail("server resp:" + result);
                        Log.e("getMiniGameUrl request onError: " + error + ", " + result);
                    }
                } else {
                    listener.onFail("server resp:" + result);
                }
            }

            @Override
            public void onFailure(Throwable result, int errorNo, String errorMsg) {
                Log.e("getMiniGameUrl request onFailure: " + errorNo + ", " + errorMsg);
                listener.onFail(errorNo + ", " + errorMsg);
            }
        });
    }


    /**
     * 跳转到其他小程序
     *
     * @param param    配置的参数，主要是target_appid
     */
    public static void jumpToWeChat(final Context context, final String param, final ResultCallback listener) {

        // Three checks run in order before any request: jumpWxUrl is configured, game user info is
        // set, and a login is cached. Each has its own failure message.
        final String getWxUrl = DHUrl.queryUrl(context, "jumpWxUrl", null);
        if (TextUtils.isEmpty(getWxUrl)) {
            listener.onFail("not found set jumpWxUrl");
            return;
        }

        //get game user info
        final DHPlatformGameUserInfo gameInfo = DHPlatform.getGameUserInfo();
        if (gameInfo == null) {
            listener.onFail("need call setGameUserInfo first");
            return;
        }

        final String loginResult = CacheManager.getString("loginResult");
        String userid = "";
        try {
            // param must be valid JSON. Otherwise the exception skips the login parse, userid
            // stays "", and the call fails with "need login first".
            JSONObject testObj = new JSONObject(param);

            JSONObject obj = new JSONObject(loginResult);
            userid = obj.getString("accountid");

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if (TextUtils.isEmpty(userid)) {
            listener.onFail("need login first");
            return;
        }

        final String accountId = userid;

        // fetchExchangeToken picks the target app from param and swaps the login token. The token
        // it returns goes into the jumpWxUrl request.
        fetchExchangeToken(context, param, new ResultCallback() {
            @Override
            public void onSuccess(int code, String retoken) {
                // request jumpWxUrl

                ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
                // This endpoint uses camel-case names such as accountId and devUuid, not the
                // lowercase accountid sent in the token request.
                params.put("accountId", accountId);
                params.put("areaId", "" + gameInfo.getAreaId());
                params.put("token", retoken);
                params.put("roleName", gameInfo.getRoleName());
                params.put("roleId", gameInfo.getRoleId());
                params.put("devUuid", CacheManager.getString("dev_id"));

                DHHttpUtils.postJson(context, getWxUrl, params, new DHHttpCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d("jumpWxUrl request onSuccess: " + result);
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject data = new JSONObject(result);
                                int code = data.optInt("code", -1);
                                if (code == 0) {
                                    String wxUrl = data.optString("data", "");
                                    if (!TextUtils.isEmpty(wxUrl)) {
                                        // A valid URL from the server counts as success only if
                                        // PlatformUtils.openMiniProgram reports that the jump
                                        // started.
                                        boolean jump = PlatformUtils.openMiniProgram(context, wxUrl);
                                        if (jump) {
                                            listener.onSuccess(code, wxUrl);
                                        } else {
                                            listener.onFail("jump failed");
                                        }
                                    } else {
                                        listener.onFail("server resp:" + result);
                                    }
                                } else {
                                    listener.onFail("server resp:" + result);
                                }
                            } catch (JSONException error) {
                                listener.onFail("server resp:" + result);
                                Log.e("getMiniGameUrl request onError: " + error + ", " + result);
                            }
                        } else {
                            listener.onFail("server resp:" + result);
                        }
                    }

                    @Override
                    public void onFailure(Throwable result, int errorNo, String errorMsg) {
                        Log.e("getMiniGameUrl request onFailure: " + errorNo + ", " + errorMsg);
                        listener.onFail(errorNo + ", " + errorMsg);
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }
        });
    }

    /**
     * 请求获取token
     *
     * @param param    {"target_appid":"..."}
     */
    public static void fetchExchangeToken(Context ctx, String param, final ResultCallback listener) {
        // Picks the target app from param's target_appid. If param is "{}", is not valid JSON or
        // has an empty value, the cached dh_appId is used.
        String target_appid = "";
        try {
            JSONObject data = new JSONObject(param);
            if (data.has("target_appid")) {
                target_appid = data.getString("target_appid");
                Log.d("研发参数传入target_appid:" + target_appid);
            }

        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        if (DHTextUtils.isEmpty(target_appid)) {
            target_appid = CacheManager.getString("dh_appId");
            Log.d("研发参数未传入，使用默认的dh_appId:" + target_appid);
        }

        final String loginResult = CacheManager.getString("loginResult");

        String token = "";
        String userid = "";

        // As in openWebLink, a missing token or accountid leaves userid "" and ends the call with
        // "userid: is null".
        try {
            JSONObject json = new JSONObject(loginResult);
            token = json.getString("token");
            userid = json.getString("accountid");

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if (TextUtils.isEmpty(userid)) {
            Log.d("userid: is null");
            DHUIHelper.ShowToast(ctx, "账号为空，请先登陆");

            if (listener != null) {
                listener.onFail("userid: is null");
            }

            return;
        }

        Log.d("param userid:" + userid);

        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("action", "exchangetoken");
        params.put("appid", CacheManager.getString("dh_appId"));
        params.put("userid", userid);
        params.put("accountid", userid);
        params.put("token", token);
        params.put("target_appid", target_appid);

        // Same request body as exchangeToken. Here a network failure reports "errorNo,strMsg", and
        // any bad or non-OK response reports "server resp:" plus the raw body. Success passes only
        // the new token string, with code 1.
        DHHttpUtils.post(ctx, DHUrl.linkedInfoUrl(ctx), params, new DHHttpCallBack<java.lang.String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.e(strMsg);
                listener.onFail(errorNo + "," + strMsg);
            }

            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject json = new JSONObject(t);
                    int result = json.getInt("result");
                    if (result == ResultCode.OK) {
                        JSONObject data = json.getJSONObject("data");
                        String retoken = data.getString("token");
                        if (!TextUtils.isEmpty(retoken)) {
                            listener.onSuccess(result, retoken);
                        } else {
                            listener.onFail("server resp:" + t);
                        }
                    } else {
                        listener.onFail("server resp:" + t);
                    }
                }  catch (Throwable e) {
                    listener.onFail("server resp:" + t);
                }
            }
        });
    }

    /**
     * 从缓存配置拿URL
     *
     * @param typeName 外部访问的名字
     */
    public static String getConfigUrl(String typeName) {
        // Returns "" rather than null when the page name or its url key is unknown.
        return getConfigValue(typeName, "url");
    }

    /**
     * Each of these flags is true only when the config value is exactly the string "1". A missing
     * key reads as "" and gives false.
     */
    public static boolean isBottomBarShown(String typeName) {
        return "1".equals(getConfigValue(typeName, "bottomBar"));
    }

    public static boolean isLoginRequired(String typeName) {
        return "1".equals(getConfigValue(typeName, "needLogin"));
    }

    public static boolean isExchangeTokenRequired(String typeName) {
        return "1".equals(getConfigValue(typeName, "needExchangeToken"));
    }

    public static boolean isGameParamsRequired(String typeName) {
        return "1".equals(getConfigValue(typeName, "needGameParams"));
    }

    public static boolean isRefreshBtnShown(String typeName) {
        // Unlike the flags above, a missing or empty value means shown. "1" also shows the button,
        // and any other value, such as "0", hides it.
        String value = getConfigValue(typeName, "showRefreshBtn");
        if (value.equals("")) {
            return true;
        }
        return "1".equals(value);
    }

    public static boolean isBackForwardBtnShown(String typeName) {
        // The config key is read exactly as spelled here, so the config must use that same
        // spelling.
        String value = getConfigValue(typeName, "showBackFowardBtn");
        if (value.equals("")) {
            return true;
        }
        return "1".equals(value);
    }

    /**
     * Looks in three places in order: the linkConfig memory cache, then a whole-object string
     * cached as "weblink_"+typeName, then the typeName member of the shared "webLink" string. Once
     * an object is stored in linkConfig, later changes to those cached strings are not seen for
     * that page name.
     */
    public static String getConfigValue(String typeName, String key) {

        String value = "";

        try {
            if (linkConfig == null) {
                linkConfig = new JSONObject();
            }

            // 缓存不为空，直接读缓存
            JSONObject json = linkConfig.optJSONObject(typeName);
            if (json == null) {
                String conf = CacheManager.getString("weblink_" + typeName);

                if (!TextUtils.isEmpty(conf)) {
                    Log.d("weblink:" + conf);
                    json = new JSONObject(conf);

                } else {
                    // 通用的
                    conf = CacheManager.getString("webLink");
                    if (!TextUtils.isEmpty(conf)) {
                        Log.d("webLink:" + conf);
                        json = new JSONObject(conf).optJSONObject(typeName);
                    }
                }

                if (json != null) {
                    // Caches the object under typeName, so later lookups for any key of this page
                    // skip CacheManager.
                    linkConfig.put(typeName, json);
                }
            }

            if (json != null) {
                // When dh_eng is "true", a non-empty url_debug replaces url. With
                // {"url":"A","url_debug":"B"} the result is B in that mode, and A when url_debug
                // is missing or "", because optString gives "" for a missing key.
                if ("url".equals(key) && "true".equals(CacheManager.getString("dh_eng"))) {
                    value = json.optString("url_debug");
                }
                if (value.isEmpty()) {
                    value = json.optString(key);
                }
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        Log.d("value:" + value);

        return value;
    }


    /**
     * 带参数换取token后生成链接
     *
     * @param params      {"url":""}
     */
    public static void openLinkWithParams(Context ctx, String params, final ResultCallback listener) {


        // The shared url is set only when params has a url key. The empty-url check below tests
        // that shared field.
        String target_appid = "";
        try {
            JSONObject data = new JSONObject(params);
            if (data.has("url")) {
                url = data.getString("url");
                Log.d(url);
            }

            if (data.has("target_appid")) {
                target_appid = data.getString("target_appid");
                Log.d("研发参数传入target_appid:" + target_appid);
            }

            // The fallback to dh_appId applies to the token request only. extraParams is built
            // from params' own keys, so a default target_appid is never forwarded.
            if (DHTextUtils.isEmpty(target_appid)) {
                target_appid = CacheManager.getString("dh_appId");
                Log.d("研发参数未传入，使用默认的dh_appId:" + target_appid);
            }

            // Example: {"url":"u","target_appid":"x","k":"a b"} gives extraParams
            // "&target_appid=x&k=a%20b".
            extraParams = "";
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // All keys except these four, including target_appid, are forwarded. They are
                // added to the static extraParams with +=, after it is cleared for this call.
                if (!"url".equals(key) && !"plugin_type".equals(key)
                        && !"unionsdk_type".equals(key) && !"event_type".equals(key)) {
                    extraParams += "&" + key + "=" + Uri.encode(data.getString(key));
                }
            }

        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        if (TextUtils.isEmpty(url)) {
            Log.d("url is null");
            if (listener != null) {
                listener.onFail("url is null");
            }
            return;
        }

        final String loginResult = CacheManager.getString("loginResult");
        String token = "";
        String userid = "";
        try {
            JSONObject json = new JSONObject(loginResult);
            token = json.getString("token");
            userid = json.getString("accountid");

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if (TextUtils.isEmpty(userid)) {
            Log.d("userid: is null");
            DHUIHelper.ShowToast(ctx, "账号为空，请先登陆");
            if (listener != null) {
                listener.onFail("userid: is null");
            }
            return;
        }
        Log.d("param userid:" + userid);

        // Same exchangetoken request body as exchangeToken and fetchExchangeToken.
        ConcurrentHashMap<String, String> params1 = new ConcurrentHashMap<>();
        params1.put("action", "exchangetoken");
        params1.put("appid", CacheManager.getString("dh_appId"));
        params1.put("userid", userid);
        params1.put("accountid", userid);
        params1.put("token", token);
        params1.put("target_appid", target_appid);

        final String accoutid = userid;
        DHHttpUtils.post(ctx, DHUrl.linkedInfoUrl(ctx), params1, new DHHttpCallBack<java.lang.String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A network failure is logged, reported to the listener, and url and
                // extraParams are reset.
                Log.e(strMsg);
                url = "";
                extraParams = "";
                if (listener != null) {
                    listener.onFail(errorNo + "," + strMsg);
                }
            }

            @Override
            public void onSuccess(String t) {
                Log.d(t);
                String oriValue = "";
                if ("true".equals(CacheManager.getString("isLandScape"))) {
                    oriValue = "landscape";
                } else {
                    oriValue = "portrait";
                }

                try {
                    JSONObject json = new JSONObject(t);
                    int result = json.getInt("result");
                    // Compares with the literal 1, which equals ResultCode.OK. That same value is
                    // then passed as the success code.
                    if (result == 1) {
                        JSONObject data = json.getJSONObject("data");
                        String retoken = data.getString("token");
                        String timestamp = data.getString("timestamp");

                        // Example: token "t", timestamp "9", landscape, account "42" and extras
                        // "&k=a%20b" give
                        // "token=t&timestamp=9&orientation=landscape&accountid=42&k=a%20b". It is
                        // joined to the base URL with "?" or "&", and no de-duplication is done
                        // here.
                        String param = "token=" + retoken + "&" + "timestamp=" + timestamp + "&" + "orientation=" +
                                oriValue + "&" + "accountid=" + accoutid;

                        // The forwarded values were percent-encoded when they were collected; the
                        // token is kept as received.
                        String urlDecode = param + getExtraParams();

                        String pathUrl = "";
                        if (getUrl().contains("?")) {
                            pathUrl = getUrl() + "&" + urlDecode;
                        } else {
                            pathUrl = getUrl() + "?" + urlDecode;
                        }

                        if (listener != null) {
                            listener.onSuccess(result, pathUrl);
                        }

                    } else {
                        if (listener != null) {
                            listener.onFail("");
                        }
                    }

                } catch (JSONException e) {
                    Log.e(e.toString());
                    if (listener != null) {
                        listener.onFail("");
                    }
                }

                // The shared fields are cleared once the request completes, whatever the result
                // was.
                url = "";
                extraParams = "";
            }
        });
    }


    /**
     * Points at the dialog on screen. ImageDialog.dismiss sets it back to null.
     */
    ImageDialog imageDialog = null;

    /**
     * Full-screen translucent dialog that shows a bitmap at twice its pixel size, centred through
     * layout margins. It is not cancelable, and the back key closes it through dismiss.
     */
    public class ImageDialog extends Dialog {

        private Bitmap bitmap;
        private RelativeLayout rootLayout;
        private ImageView imageView;

        public ImageDialog(Context activity, Bitmap bt) {
            super(activity, android.R.style.Theme_Translucent_NoTitleBar);
            bitmap = bt;
            setAttribute(activity);
            initView(activity);
        }

        /**
         * window属性设置
         *
         * @param context Activity
         */
        private void setAttribute(Context context) {
            // Because the dialog is not cancelable, the back key is handled in onKeyDown below.
            setCancelable(false);
            Window window = getWindow();
            if (window != null) {
                // Sets full-window size with centred gravity on the window's current attribute
                // object.
                WindowManager.LayoutParams attr = window.getAttributes();
                if (attr != null) {
                    attr.height = WindowManager.LayoutParams.MATCH_PARENT;
                    attr.width = WindowManager.LayoutParams.MATCH_PARENT;
                    attr.gravity = Gravity.CENTER;
                }
            }
        }

        /**
         * 界面初始化
         */
        private void initView(Context context) {

            DisplayMetrics dm = context.getResources().getDisplayMetrics();

            rootLayout = new RelativeLayout(context);
            imageView = new ImageView(context);
            LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // Doubles the bitmap's size and centres it through margins. For example, a 300x200
            // bitmap on a 1080x1920 screen becomes 600x400 with margins 240 and 760. A bitmap
            // wider or taller than half the screen gives negative margins.
            int width = bitmap.getWidth() * 2;
            int height = bitmap.getHeight() * 2;

            webParams.leftMargin = (dm.widthPixels - width) / 2;
            webParams.topMargin = (dm.heightPixels - height) / 2;

            webParams.width = width;
            webParams.height = height;

            imageView.setImageBitmap(bitmap);

            setContentView(imageView, webParams);
        }

        @Override
        public void dismiss() {
            // Clears the layout's children only while it is visible, then resets the outer
            // imageDialog field before the real dismiss.
            if (rootLayout != null && rootLayout.getVisibility() == View.VISIBLE) {
                rootLayout.removeAllViews();
            }

            imageDialog = null;

            super.dismiss();
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Back closes the dialog by calling dismiss directly, then the event still goes on to
            // Dialog's own handling.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
            }
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * OK (1) is the value server results are compared against and the code sent with most
     * successes. fetchMiniGameUrl and jumpToWeChat instead pass the server code 0.
     */
    public interface ResultCode {
        int OK = 1;

        int FAIL = 0;
    }

    /**
     * onSuccess carries a code and a payload. The payload is a URL, a token or a JSON string,
     * depending on the method.
     */
    public interface ResultCallback {
        void onSuccess(int code, String msg);

        void onFail(String msg);
    }


    /**
     * 扫码打开qq
     */
    public boolean openQqScan(Activity activity, String key) {
        // The key is appended as-is after the already-encoded prefix, then opened through
        // openUrlInBrowser's non-http branch.
        String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p" +
                "%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key;

        return openUrlInBrowser(activity, url);
    }

    /**
     * Returns false without starting anything when no URL is configured for typeName.
     */
    public static boolean openConfigLink(Activity activity, String typeName) {
        String url = getConfigUrl(typeName);

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        return openUrlInBrowser(activity, url);
    }

    public static boolean openUrlInBrowser(Activity activity, String url) {

        // http and https links start an ACTION_VIEW intent with no try block, so a failure to
        // start goes back to the caller. Other schemes set only the data URI, and any exception
        // there returns false.
        if (url.startsWith("https:") || url.startsWith("http:")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            activity.startActivity(intent);
            return true;

        } else {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));

            try {
                activity.startActivity(intent);
                return true;

            } catch (Exception e1) {
                return false;
            }
        }
    }


    /**
     * 按包名启动其他应用；未安装或无启动页时返回 false
     */
    public static boolean launchAppByPackage(Activity activity, String packageName) {
        // Returns false when the package is not installed or has no launcher activity. An
        // exception from startActivity goes back to the caller.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Log.e("launchAppByPackage: no launcher for " + packageName);
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    /**
     * 清除缓存的指定目录
     */
    public static boolean clearUnityCache(Context context, String specifyDirName) {
        // A null or empty specifyDirName means "UnityCache". The folder is looked up under the
        // app's external files directory.
        String targetDelDir = "UnityCache";
        if (!TextUtils.isEmpty(specifyDirName)) {
            targetDelDir = specifyDirName;
        }
        File externalFilesDir = context.getExternalFilesDir(null);
        // Returns false when external storage is unavailable, and true when the folder is already
        // absent.
        if (externalFilesDir == null) {
            return false;
        }
        File unityCacheDir = new File(externalFilesDir, targetDelDir);
        if (!unityCacheDir.exists()) {
            return true;
        }
        return deleteRecursively(unityCacheDir);
    }

    /**
     * 删除指定目录下面所有文件
     */
    private static boolean deleteRecursively(File fileOrDirectory) {
        // Children are deleted depth-first and their results ignored. The return value comes only
        // from deleting the top folder, which fails if any child is left. listFiles can return
        // null on an I/O error, and then no children are deleted.
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        return fileOrDirectory.delete();
    }

    /**
     * 重启app
     */
    public static void restartApp(Context context) {
        // Without a launch intent the method returns without restarting anything.
        PackageManager pm = context.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null) {
            return;
        }
        // NEW_TASK with CLEAR_TASK starts the launcher activity in a fresh task, and the process
        // is killed right after. System.exit is reached only if killProcess returns.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(launchIntent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

}
