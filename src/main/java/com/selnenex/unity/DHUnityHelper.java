/*
 * Bridges calls from Unity game scripts to an Android SDK reached through the DALVADEXHelper
 * singleton, and carries the SDK's results back to the game. Most entry points store the caller's
 * callback in the shared static mUnityCallback, look up the current Activity from UnityPlayer, and
 * call the helper with the one shared mSdkCallback. That callback renumbers some request codes and
 * hands each result to callbackUnity, which delivers it twice: once by int code and once by that
 * code as a string. Because the receiver is a single static field, a later call replaces the
 * receiver for results of requests still pending. The phone-binding methods pick between two
 * payload shapes from a "version" field, and the lifecycle methods forward Activity events
 * unchanged.
 */
package com.selnenex.unity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.dh.DALVADEXHelper;
import com.dh.callback.IDHSDKCallback;
import com.dh.callback.IDHUnionSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHAndroidUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.update.DHHeartbeatManager;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DHUnityHelper {

    public static final float VERSION = 1.8f;
    /**
     * The one receiver for every result. Each entry point that takes a callback overwrites it, so
     * a late result from an earlier request reaches whichever callback was stored most recently.
     * It stays null until the first such call.
     */
    public static IDHUnityCallback mUnityCallback;
    /**
     * The single SDK callback handed to the helper by most entry points. The phone-binding and
     * tool methods below also call it directly to report their own results with codes 101 to 107,
     * which pass through unchanged.
     */
    public static IDHSDKCallback mSdkCallback = new IDHSDKCallback() {

        @Override
        public void onDALVADEXResult(int requestCode, int resultCode, String resultData) {
            // A null result becomes the empty string, so Unity never gets null through this path.
            if (resultData == null) {
                resultData = "";
            }
            // 6 与 5 在回传给 unity 时分别映射为 5 与 7
            if (requestCode == 6) {
                callbackUnity(5, resultCode, resultData);
            } else if (requestCode == 5) {
                callbackUnity(7, resultCode, resultData);
            } else {
                // Every other code passes unchanged; for example 101 from queryBindPhone arrives
                // as 101. So 5 at the Unity side can come from SDK code 6 or from share's own
                // errors, and 7 can come from SDK code 5 or from playAd's own errors.
                callbackUnity(requestCode, resultCode, resultData);
            }
        }

    };

    /**
     * Reads the static field on each call and caches nothing, so a newer Activity is picked up as
     * soon as UnityPlayer sets it.
     */
    private static Activity getCurrentActivity() {
        // 通过UnityPlayer.currentActivity直接获取当前Activity
        Log.d("currentActivity:" + UnityPlayer.currentActivity);
        return UnityPlayer.currentActivity;
    }

    /**
     * Only logs whether an Activity exists. It does not stop the caller, which goes on and passes
     * whatever getCurrentActivity returns.
     */
    private static void checkActivity() {
        Log.d("activity:" + (getCurrentActivity() != null));
    }

    /**
     * Sends one result to the stored receiver twice: first through the int overload, then through
     * the string overload with the code in decimal, so requestCode 7 also arrives as methodName
     * "7".
     */
    public static void callbackUnity(int requestCode, int resultCode, String resultData) {
        Log.d("callbackUnity : requestCode = " + requestCode + ", value  = " + resultData);
        // Results produced before any entry point has stored a callback are dropped silently here.
        if (null != mUnityCallback && mUnityCallback != null) {
            mUnityCallback.onDALVADEXResult(requestCode, resultCode, resultData);
            // 通过方法名调用
            String callbackMethodName = String.valueOf(requestCode);
            mUnityCallback.onDALVADEXResult(callbackMethodName, resultCode, resultData);
        }
    }

    /**
     * 初始化
     *
     */
    public static void init(IDHUnityCallback unityCallback) {
        Log.d("unity call: init");
        // The callback is stored before the helper call, so a result delivered while init is still
        // running already finds a receiver. Unlike most entry points, init skips checkActivity.
        mUnityCallback = unityCallback;
        DALVADEXHelper.getInstance().init(getCurrentActivity(), mSdkCallback);
    }

    /**
     * 登录
     */
    public static void login(IDHUnityCallback unityCallback) {
        Log.d("unity call: login");
        checkActivity();
        mUnityCallback = unityCallback;
        // The login outcome comes back through mSdkCallback, and its code is renumbered only if it
        // is 5 or 6.
        DALVADEXHelper.getInstance().getPlatform().login(getCurrentActivity(), mSdkCallback);
    }

    /**
     * 同步接口，本地缓存中存活数据
     *
     * @param key
     */
    public static String query(String key) {
        // Returns synchronously from the local cache with no callback involved, unlike most
        // methods here.
        return CacheManager.getString(key);
    }

    public static void requireChannelId(final IDHUnityCallback unityCallback) {

        checkActivity();
        mUnityCallback = unityCallback;
        // The channel id is read as an int from the "dh_channelId" entry of the configuration's
        // DATA for the current Activity.
        int channelId = DHFramework.getInstance().getConf(getCurrentActivity()).DATA.getInt("dh_channelId");
        Log.d("requireChannelId", String.valueOf(channelId));
        // Reported straight to the caller's callback, not through mSdkCallback, so code 6 is not
        // renumbered and only the int overload fires. A null unityCallback throws
        // NullPointerException here.
        mUnityCallback.onDALVADEXResult(6, 0, String.valueOf(channelId));

    }
    /**
     * 是否有广告资源
     *
     */
    public static void couldPlayAd(String uid, int type, IDHUnityCallback unityCallback) {
        checkActivity();
        mUnityCallback = unityCallback;

    }

    /**
     * 播放视频广告
     *
     */
    public static void playAd(Map<String, String> map, IDHUnityCallback unityCallback) {

        checkActivity();
        mUnityCallback = unityCallback;
        // A null map is reported as code 7, result 1, via callbackUnity, which does not renumber
        // it.
        if (map == null) {
            callbackUnity(7, 1, " json is null");
            return;
        }
        Log.d(map.toString());
        try {
            // Defaults used when the map lacks a key: uid "0", adType 0, and no method name, which
            // falls through to a plain playAd.
            String uid = "0";
            int adType = 0;
            String methodName = "";
            // When both keys are present, "uid" wins over "adUnitId".
            if (map.containsKey("uid")) {
                uid = map.get("uid");
            } else if (map.containsKey("adUnitId")) {
                uid = map.get("adUnitId");
            }
            if (map.containsKey("adType")) {
                // A non-numeric adType throws NumberFormatException, which the outer catch turns
                // into code 7, result 1.
                adType = Integer.parseInt(map.get("adType"));
            }
            // "event_type" takes precedence over "methodName" when both are present.
            if (map.containsKey("event_type")) {
                methodName = map.get("event_type");
            } else if (map.containsKey("methodName")) {
                methodName = map.get("methodName");
            }
            // An absent or empty method name behaves exactly like the "playAd" case below.
            if (TextUtils.isEmpty(methodName)) {
                DALVADEXHelper.getInstance().getAd().playAd(getCurrentActivity(), uid, adType, mSdkCallback);
                return;
            }
            Log.d(methodName);
            // A method name that matches no case does nothing, and Unity gets no result.
            switch (methodName) {
                case "couldPlayAd":
                    DALVADEXHelper.getInstance().getAd().couldPlayAd(getCurrentActivity(), uid, adType, mSdkCallback);
                    break;
                case "playAd":
                    DALVADEXHelper.getInstance().getAd().playAd(getCurrentActivity(), uid, adType, mSdkCallback);
                    break;
                case "isReady":
                    // The whole map is sent as a JSON object to the ad module's exec, for example
                    // {"methodName":"isReady","uid":"u1"}.
                    DALVADEXHelper.getInstance().getAd().exec(getCurrentActivity(), new JSONObject(map).toString(), new IDHUnionSDKCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject object = new JSONObject(result);
                                // The result must be JSON with requestCode, resultCode and
                                // resultData. It goes directly to the stored receiver, so no
                                // renumbering happens and the string overload does not fire; for
                                // example {"requestCode":7,"resultCode":0,"resultData":"1"}
                                // arrives as (7, 0, "1"). Malformed JSON is only printed.
                                mUnityCallback.onDALVADEXResult(object.getInt("requestCode"), object.getInt("resultCode")
                                        , object.getString("resultData"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // A failure here reaches Unity through no callback.
                        @Override
                        public void onFailure(Throwable error, int resultCode, String errorMessage) {

                        }
                    });
                    break;
            }

        } catch (Exception e) {
            // Any exception thrown inside the try, from parsing or from an SDK call, becomes code
            // 7, result 1, with the map text and the exception text.
            callbackUnity(7, 1, "playAd " + map.toString() + " error  " + e.toString());
        }

    }

    /**
     * 分享
     *
     * @param shareJson
     */
    public static void share(String shareJson, IDHUnityCallback unityCallback) {
        checkActivity();
        mUnityCallback = unityCallback;
        // Null or empty input skips all parsing and is reported as code 5, result 1, in the else
        // branch.
        if (!TextUtils.isEmpty(shareJson)) {
            try {
                // Two parallel maps are built. linksData holds every value as a String for the
                // links share, and photoData keeps the raw JSON values for the photo share.
                HashMap linksData = new HashMap<>();
                HashMap photoData = new HashMap<>();
                JSONObject object = new JSONObject(shareJson);
                // Throws JSONException when "platform" is missing. A non-string value, such as a
                // bare number, is read as its string form. Only JSONException is caught below.
                String platform = object.getString("platform");
                // Code "0" removes the key, so no platform entry is copied below. Codes "1" to "4"
                // become platform names, and any other value is kept as it stands.
                switch (platform) {
                    case "0":
                        object.remove("platform");
                        break;
                    case "1":
                        object.put("platform", "qq");
                        break;
                    case "2":
                        object.put("platform", "wechat");
                        break;
                    case "3":
                        object.put("platform", "wechat_circle");
                        break;
                    case "4":
                        object.put("platform", "sina");
                        break;
                }

                // Keys are copied under new names: title becomes contentTitle, desc becomes
                // contentDescription, and linkUrl becomes contentURL; other keys keep their names.
                // For example {"platform":"0","type":"0","title":"T","image":"p"} gives linksData
                // {type:"0", contentTitle:"T", imageUrl:"p"} before the type switch.
                for (Iterator iterator = object.keys(); iterator.hasNext(); ) {
                    String key = (String) iterator.next();
                    // map的key
                    String linkskey = key;
                    Object value = object.get(key);
                    // map的value
                    if (key.equals("title")) {
                        linkskey = "contentTitle";
                    } else if (key.equals("desc")) {
                        linkskey = "contentDescription";
                        // The description is also stored under "text" in both maps, beside
                        // contentDescription.
                        linksData.put("text", String.valueOf(object.get(key)));
                        photoData.put("text", object.get(key));
                    } else if (key.equals("linkUrl")) {
                        linkskey = "contentURL";
                    } else if (key.equals("image")
                            || key.equals("imageUrl")
                            || key.equals("thumbImage")
                            || key.equals("thumbImageUrl")
                            ) {
                        // 所有图片类字段统一存为 imageUrl
                        linkskey = "imageUrl";
                    }

                    if (value != null) {

                        // linksData stores the String.valueOf form while photoData keeps the raw
                        // object, so a numeric 3 is "3" in one map and an Integer in the other.
                        linksData.put(linkskey, String.valueOf(object.get(key)));
                        photoData.put(linkskey, object.get(key));
                    }
                }
                // Type "0" shares links and "1" shares a photo. Any other type does nothing and
                // sends no result, while a missing type is reported as code 5, result 1.
                if (object.has("type")) {
                    String type = object.getString("type");
                    Log.d("type:  " + type);
                    switch (type) {
                        case "0":
                            // The links share reads "imageURL" (capital URL).
                            linksData.put("imageURL", (String) linksData.get("imageUrl"));
                            Log.d("type:0 shareLinks" + linksData.toString());
                            DALVADEXHelper.getInstance().getShare().shareLinks(getCurrentActivity(), linksData, mSdkCallback);
                            break;
                        case "1":
                            Log.d("type:1 sharePhoto" + photoData.toString());
                            photoData.put("imageURI", Uri.fromFile(new File((String) photoData.get("imageUrl"))).toString());
                            DALVADEXHelper.getInstance().getShare().sharePhoto(getCurrentActivity(), photoData, mSdkCallback);
                            break;
                        default:
                            break;
                    }
                } else {
                    callbackUnity(5, 1, "shareJson:" + shareJson + " type is null");
                }

            } catch (JSONException e) {
                Log.e("share:  error " + e.toString());
                // Invalid JSON or a missing "platform" ends here as code 5, result 1, with the
                // input and the exception text.
                callbackUnity(5, 1, "shareJson:" + shareJson + " error" + e.toString());
            }
        } else {
            callbackUnity(5, 1, "shareJson:" + shareJson + " is null or empty");
        }
    }

    /**
     * 支付
     *
     * @param payInfoJson
     */
    public static void pay(String payInfoJson, IDHUnityCallback unityCallback) {

        checkActivity();
        mUnityCallback = unityCallback;
        Log.d("jsonStr:" + payInfoJson);
        if (!TextUtils.isEmpty(payInfoJson)) {
            // The JSON text is passed through unparsed; the payment outcome returns through
            // mSdkCallback.
            DALVADEXHelper.getInstance().getPlatform().pay(getCurrentActivity(), payInfoJson, mSdkCallback);
        } else {
            // An empty order is reported as code 2, result 1, without contacting the SDK.
            callbackUnity(2, 1, "payInfoJson:" + payInfoJson + " is null or empty");
        }
    }

    /**
     * 退出游戏
     *
     */
    public static void exit(IDHUnityCallback unityCallback) {
        mUnityCallback = unityCallback;
        final Activity activity = getCurrentActivity();
        Log.d("unity  call exit  ");
        // With no current Activity nothing is called and no result is sent.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread and reads the current Activity again at run time
                    // instead of using the one captured above.
                    DALVADEXHelper.getInstance().exit(getCurrentActivity(), mSdkCallback);
                }
            });
        }

    }

    /**
     * 登出
     *
     */
    public static void logout(IDHUnityCallback unityCallback) {
        checkActivity();
        mUnityCallback = unityCallback;
        DALVADEXHelper.getInstance().getPlatform().logout(getCurrentActivity(), mSdkCallback);
    }

    /**
     * @param roleId
     * @param jsonDataInfo
     */
    public static void setGameUserInfo(String roleId, String jsonDataInfo) {
        checkActivity();
        // Fire-and-forget: no callback is stored and no result is reported.
        DALVADEXHelper.getInstance().getPlatform().setGameUserInfo(getCurrentActivity(), roleId, jsonDataInfo);

    }

    /**
     * 悬浮窗
     *
     */
    public static void showFloat() {
        checkActivity();
        DALVADEXHelper.getInstance().getPlatform().showFloat(getCurrentActivity());
    }

    public static void hideFloat() {
        checkActivity();
        DALVADEXHelper.getInstance().getPlatform().hideFloat(getCurrentActivity());
    }

    /**
     * 查询商品信息
     *
     */
    public static void querySkus(String skuJson, IDHUnityCallback unityCallback) {
        checkActivity();
        mUnityCallback = unityCallback;
        Log.d("skuJson:" + skuJson);
        // skuJson is expected to be a JSON array of ids, for example ["sku1","sku2"]. The parsed
        // list is passed as is.
        ArrayList<String> skuArrayList = DHJsonUtils.fromJson(skuJson, ArrayList.class);
        Log.d(skuArrayList.toString());
        DALVADEXHelper.getInstance().getPlatform().querySkus(getCurrentActivity(), skuArrayList, mSdkCallback);
    }

    /**
     * 数据分析
     */
    public static void track(String compData, Map<String, String> compValue) {

        Log.d("trackEvent name : " + compData + ", value : " + compValue.toString());
        // The String map is copied into a Map<String, Object>, the type trackEvent takes.
        // compValue must be non-null because it is read for logging first.
        Map<String, Object> data = new HashMap<>(compValue.size());
        data.putAll(compValue);
        DALVADEXHelper.getInstance().getAnalysis().trackEvent(getCurrentActivity(), compData, data);
    }

    /**
     * 日志上报
     *
     */
    public static void log(String logClass, HashMap<String, String> jsonStr) {
        Log.d("log : " + logClass + ", value : " + jsonStr.toString());

        // log_level "e" sends at error level. Any other value, including a missing one, sends at
        // debug level.
        String logLevel = jsonStr.get("log_level");
        if (jsonStr.containsKey("log")) {
            String log = jsonStr.get("log");
            if (!TextUtils.isEmpty(log)) {
                try {
                    // The caller's map is changed in place: "log" is replaced by the Base64 of its
                    // bytes in the default charset, so "hi" becomes "aGk=" plus the line break
                    // that Base64.DEFAULT appends. An empty value is left as it is.
                    jsonStr.remove("log");
                    jsonStr.put("log", new String(Base64.encode(log.getBytes(), Base64.DEFAULT), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        if ("e".equals(logLevel)) {
            // Both branches send the whole map, with the encoded log, as the JSON data of the
            // entry.
            DHLogger.e(logClass, "401", DHLogJson.Json().data(jsonStr).toJson());
        } else {
            DHLogger.d(logClass, "401", DHLogJson.Json().data(jsonStr).toJson());
        }
    }

    /**
     * 游戏邀请送礼
     *
     */
    public static void gameInviteBestowal(HashMap<String, String> map, IDHUnityCallback unityCallback) {
        checkActivity();
        mUnityCallback = unityCallback;
        // The map is forwarded unchanged, and the result returns through mSdkCallback.
        DALVADEXHelper.getInstance().getShare().gameInviteBestowal(getCurrentActivity(), map, mSdkCallback);
    }

    /**
     * 脸书好友邀请
     *
     */
    public static void facebookFriends(String map, IDHUnityCallback unityCallback) {
        checkActivity();
        mUnityCallback = unityCallback;
        Log.d(map);
        // Despite its name, map is a JSON string handed to the platform's exec.
        DALVADEXHelper.getInstance().getPlatform().exec(getCurrentActivity(), map, new IDHUnionSDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("facebookFriends  onSuccess  " + result);
                // Both outcomes go directly to the stored receiver with code 61, result 0 or 1,
                // using only the int overload. The field is read when the result arrives, so a
                // callback stored later by another call receives it.
                mUnityCallback.onDALVADEXResult(61, 0, result);
            }

            @Override
            public void onFailure(Throwable error, int resultCode, String errorMessage) {
                Log.d("facebookFriends  onFailure  " + errorMessage);
                mUnityCallback.onDALVADEXResult(61, 1, errorMessage);
            }
        });
    }


    // --------------------activity 生命周期 ---------------------------//

    /**
     * @param activity
     */
    public static void onCreate(Activity activity) {
        // Each lifecycle method forwards the host Activity's event to the helper unchanged and
        // touches neither callback field. The host is expected to call each one from the matching
        // Activity method.
        DALVADEXHelper.getInstance().onCreate(activity);
    }

    public static void onStart(Activity activity) {
        DALVADEXHelper.getInstance().onStart(activity);
    }

    public static void onResume(Activity activity) {
        DALVADEXHelper.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        DALVADEXHelper.getInstance().onPause(activity);
    }

    public static void onStop(Activity activity) {
        DALVADEXHelper.getInstance().onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        DALVADEXHelper.getInstance().onDestroy(activity);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        DALVADEXHelper.getInstance().onActivityResult(activity, requestCode, resultCode, data);

    }

    public static void onNewIntent(Activity activity, Intent data) {
        DALVADEXHelper.getInstance().onNewIntent(activity, data);
    }

    public static void onConfigurationChanged(Configuration configuration) {
        // Unlike the other lifecycle methods, this one takes no Activity.
        DALVADEXHelper.getInstance().onConfigurationChanged(configuration);
    }

    public static void onRestart(Activity activity) {
        DALVADEXHelper.getInstance().onRestart(activity);
    }

    public static void onBackPressed(Activity activity) {
        DALVADEXHelper.getInstance().onBackPressed(activity);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        DALVADEXHelper.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Receiver implemented by the game side. callbackUnity calls both overloads for every result
     * it delivers, while direct callers such as requireChannelId and facebookFriends call only the
     * int overload.
     */
    public interface IDHUnityCallback {

        /**
         * sdk回调方法
         *
         * @param requestCode
         * @param resultCode
         * @param resultData
         */
        void onDALVADEXResult(int requestCode, int resultCode, String resultData);
        /**
         * sdk回调方法
         *
         * @param methodName
         * @param resultCode
         * @param resultData
         */
        void onDALVADEXResult(String methodName, int resultCode, String resultData);
    }


    /**
     * 字符串转换成Map
     *
     * @param jsonStr
     * @return
     */
    public static Map<String, String> parseJSONToMap(String jsonStr) {

        // Reads only the top level. Nested values are stored as their JSON text, so
        // {"a":1,"b":{"c":2}} gives {"a":"1","b":"{\"c\":2}"}.
        Map<String, String> map = new HashMap<String, String>();
        //最外层解析

        try {
            JSONObject object = new JSONObject(jsonStr);
            for (Iterator iterator = object.keys(); iterator.hasNext(); ) {
                String key = (String) iterator.next();
                map.put(key, object.getString(key));
            }
        } catch (JSONException e) {
            // Malformed JSON is only printed, and the map built so far, normally empty, is
            // returned.
            e.printStackTrace();

        }
        return map;
    }

    // --------------------dh一号通、防沉迷动能 ---------------------------//

    /**
     * 实名查询
     *
     * @param unityCallback
     */
    public static void checkRealName(IDHUnityCallback unityCallback) {
        Log.d("checkRealName");
        mUnityCallback = unityCallback;
        // No checkActivity here; the outcome returns through mSdkCallback.
        DALVADEXHelper.getInstance().getPlatform().checkRealName(getCurrentActivity(), mSdkCallback);
    }

    /**
     * 实名认证
     *
     * @param unityCallback
     */
    public static void realNameAuth(IDHUnityCallback unityCallback) {
        Log.d("realNameAuth");
        mUnityCallback = unityCallback;
        // Like checkRealName, this stores the callback and forwards only the Activity and
        // mSdkCallback.
        DALVADEXHelper.getInstance().getPlatform().realNameAuth(getCurrentActivity(), mSdkCallback);

    }

    /**
     * 账号关联
     * @param unityCallback
     */
    public static void link(IDHUnityCallback unityCallback) {
        Log.d("link");
        mUnityCallback = unityCallback;
        // Overload with no payload; the one below passes the caller's JSON text through unparsed.
        DALVADEXHelper.getInstance().getPlatform().link(getCurrentActivity(), mSdkCallback);

    }
    public static void link(String json,IDHUnityCallback unityCallback) {
        Log.d("link");
        mUnityCallback = unityCallback;
        DALVADEXHelper.getInstance().getPlatform().link(getCurrentActivity(), json, mSdkCallback);

    }

    /**
     * 客服
     * @param info
     * @param ext
     */
    public static void setUid(String info,HashMap<String, String> ext) {
        Log.d("setUid");
        // Forwards the info string and extra map to the faq module; no callback is involved.
        DALVADEXHelper.getInstance().getFaq().setUid(info,ext);
    }
    public static void setUid(String info) {
    }

    public static void showChat() {
        Log.d("showChat");
        checkActivity();
        // Logs whether an Activity exists and then opens the chat with whatever Activity is
        // current.
        DALVADEXHelper.getInstance().getFaq().showChat(getCurrentActivity());
    }

    public static void showFaqs(HashMap<String,Object> extra) {
        // The extra map is passed to the faq module as is.
        DALVADEXHelper.getInstance().getFaq().showFaqs(getCurrentActivity(),extra);
    }

    /**
     * 启动推送服务
     * 退出推送服务
     * 设置别名
     * 添加标签
     * 删除标签
     */

    public static void startPush() {
        // None of the push methods except setTags store a callback or report a result.
        DALVADEXHelper.getInstance().getPush().startPush(getCurrentActivity());
    }

    public static void closePush() {
        DALVADEXHelper.getInstance().getPush().closePush(getCurrentActivity());
    }

    public static void delAlias(String alias) {
        DALVADEXHelper.getInstance().getPush().delAlias(getCurrentActivity(), alias);
    }

    public static void setAlias(String alias) {
        DALVADEXHelper.getInstance().getPush().setAlias(getCurrentActivity(), alias, null);
    }

    public static void setTags(String tagsJson,IDHUnityCallback unityCallback) {
        Log.d("setTags");
        mUnityCallback = unityCallback;
        // tagsJson is expected to be a JSON array, for example ["a","b"], parsed into the list
        // that is forwarded.
        ArrayList<String> tagsArrayList = DHJsonUtils.fromJson(tagsJson, ArrayList.class);
        Log.d(tagsArrayList.toString());
        DALVADEXHelper.getInstance().getPush().setTags(getCurrentActivity(), tagsArrayList, mSdkCallback);
    }

    public static void delTags(ArrayList<String> tags) {

        checkActivity();
    }

    /**
     * 查询绑定手机
     * 发送短信
     * 绑定 用户手机号
     */
    public static void queryBindPhone(String jsonInfo, IDHUnityCallback unityCallback) {
        mUnityCallback = unityCallback;
        try {
            int version = 1;
            // The text is parsed only when it contains "version" somewhere. A parse error is
            // printed and version stays 1, so non-JSON input still reaches the version-1 request.
            if (jsonInfo.contains("version")) {
                try {
                    JSONObject object = new JSONObject(jsonInfo);
                    version = object.optInt("version", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Log.d("BindPhone: query_version=" + version);
            JSONObject jsonObject;
            boolean isToolCall = false;
            switch (version) {
                case 1:
                    // Version 1 builds a fresh object, so none of the caller's fields are
                    // forwarded, only the three routing keys.
                    jsonObject = new JSONObject()
                            .put("plugin_type", "dianhun")
                            .put("unionsdk_type", "platform")
                            .put("event_type", "queryBindPhone");
                    break;
                case 2:
                    isToolCall = true;
                    // Version 2 wraps the caller's original text unchanged under "jsonstring",
                    // beside the routing keys and the "query" event key.
                    jsonObject = new JSONObject()
                            .put("plugin_type", "tools")
                            .put("unionsdk_type", "platform")
                            .put("event_key", "query")
                            .put("event_type", "bindUserPhone")
                            .put("jsonstring", jsonInfo)
                    ;
                    break;
                default:
                    // Any other version, for example 3, is thrown and caught below and reported as
                    // code 101, result 1, with "Not support version=3".
                    throw new JSONException("Not support version=" + version);
            }

            if (isToolCall) {
                // Tool calls go through the helper's generic exec, so the SDK's own resultCode is
                // kept. Platform calls below get 0 for success and 1 for failure.
                DALVADEXHelper.getInstance().exec(getCurrentActivity(), jsonObject.toString(), new IDHSDKCallback(){

                    @Override
                    public void onDALVADEXResult(int requestCode, int resultCode, String resultData) {
                        Log.d("onResult:" + resultData);
                        // Routed through mSdkCallback, where 101 is not renumbered, so Unity
                        // receives it through both overloads as 101 and "101".
                        mSdkCallback.onDALVADEXResult(101, resultCode, resultData);
                    }
                });
            } else {
                DALVADEXHelper.getInstance().getPlatform().exec(getCurrentActivity(), jsonObject.toString(), new IDHUnionSDKCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d("onSuccess", result);
                        mSdkCallback.onDALVADEXResult(101, 0, result);
                    }

                    @Override
                    public void onFailure(Throwable error, int resultCode, String errorMessage) {
                        Log.e("onFailure", errorMessage);
                        mSdkCallback.onDALVADEXResult(101, 1, errorMessage);
                    }
                });
            }
        } catch (JSONException e) {
            mSdkCallback.onDALVADEXResult(101, 1, e.toString());
        }

    }

    public static void sendSMS(String jsonInfo, IDHUnityCallback unityCallback) {
        mUnityCallback = unityCallback;
        try {
            // Unlike queryBindPhone, the input is always parsed, so non-JSON text is reported as
            // code 102, result 1.
            JSONObject jsonObject = new JSONObject(jsonInfo);
            int version = jsonObject.optInt("version", 1);
            Log.d("BindPhone: send_version=" + version);
            boolean isToolCall = false;
            switch (version) {
                case 1:
                    // Version 1 adds the routing keys to the caller's own object, so the caller's
                    // fields travel with the request. Any same-named keys the caller sent are
                    // overwritten.
                    jsonObject
                            .put("plugin_type", "dianhun")
                            .put("unionsdk_type", "platform")
                            .put("event_type", "sendSMS");
                    break;
                case 2:
                    isToolCall = true;
                    // Version 2 discards the parsed object and wraps the original text under
                    // "jsonstring" with event key "send".
                    jsonObject = new JSONObject()
                            .put("plugin_type", "tools")
                            .put("unionsdk_type", "platform")
                            .put("event_key", "send")
                            .put("event_type", "bindUserPhone")
                            .put("jsonstring", jsonInfo)
                    ;
                    break;
                default:
                    throw new JSONException("Not support version=" + version);
            }
            if (isToolCall) {
                DALVADEXHelper.getInstance().exec(getCurrentActivity(), jsonObject.toString(), new IDHSDKCallback(){

                    @Override
                    public void onDALVADEXResult(int requestCode, int resultCode, String resultData) {
                        Log.d("onResult:" + resultData);
                        // Reported through mSdkCallback as 102, which passes unchanged to both
                        // Unity overloads.
                        mSdkCallback.onDALVADEXResult(102, resultCode, resultData);
                    }
                });
            } else {
                DALVADEXHelper.getInstance().getPlatform().exec(getCurrentActivity(), jsonObject.toString(), new IDHUnionSDKCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d("onSuccess", result);
                        mSdkCallback.onDALVADEXResult(102, 0, result);
                    }

                    @Override
                    public void onFailure(Throwable error, int resultCode, String errorMessage) {
                        Log.e("onFailure", errorMessage);
                        mSdkCallback.onDALVADEXResult(102, 1, errorMessage);
                    }
                });
            }
        } catch (JSONException e) {
            mSdkCallback.onDALVADEXResult(102, 1, e.toString());
        }
    }

    public static void bindPhone(String jsonInfo, IDHUnityCallback unityCallback) {
        mUnityCallback = unityCallback;
        try {
            // Same flow as sendSMS: the input is always parsed, version 1 extends the caller's
            // object, and errors become code 103, result 1.
            JSONObject jsonObject = new JSONObject(jsonInfo);
            int version = jsonObject.optInt("version", 1);
            Log.d("BindPhone: bind_version=" + version);
            boolean isToolCall = false;
            switch (version) {
                case 1:
                    jsonObject
                            .put("plugin_type", "dianhun")
                            .put("unionsdk_type", "platform")
                            .put("event_type", "bindPhone");
                    break;
                case 2:
                    isToolCall = true;
                    // Version 2 uses event key "bind" and forwards the original text under
                    // "jsonstring".
                    jsonObject = new JSONObject()
                            .put("plugin_type", "tools")
                            .put("unionsdk_type", "platform")
                            .put("event_key", "bind")
                            .put("event_type", "bindUserPhone")
                            .put("jsonstring", jsonInfo)
                    ;
                    break;
                default:
                    throw new JSONException("Not support version=" + version);
            }
            if (isToolCall) {
                DALVADEXHelper.getInstance().exec(getCurrentActivity(), jsonObject.toString(), new IDHSDKCallback(){

                    @Override
                    public void onDALVADEXResult(int requestCode, int resultCode, String resultData) {
                        Log.d("onResult:" + resultData);
                        mSdkCallback.onDALVADEXResult(103, resultCode, resultData);
                    }
                });
            } else {
                DALVADEXHelper.getInstance().getPlatform().exec(getCurrentActivity(), jsonObject.toString(), new IDHUnionSDKCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d("onSuccess", result);
                        mSdkCallback.onDALVADEXResult(103, 0, result);
                    }

                    @Override
                    public void onFailure(Throwable error, int resultCode, String errorMessage) {
                        Log.e("onFailure", errorMessage);
                        mSdkCallback.onDALVADEXResult(103, 1, errorMessage);
                    }
                });
            }
        } catch (JSONException e) {
            mSdkCallback.onDALVADEXResult(103, 1, e.toString());
        }

    }

    /**
     * 绑定 安全手机号
     */
    public static void bindSecurityPhone(String jsonInfo, IDHUnityCallback unityCallback) {
        mUnityCallback = unityCallback;
        try {
            // Same flow as bindPhone, but every result, including parse and version errors, is
            // reported under code 106.
            JSONObject jsonObject = new JSONObject(jsonInfo);
            int version = jsonObject.optInt("version", 1);
            Log.d("BindPhone: bind_version=" + version);
            boolean isToolCall = false;
            switch (version) {
                case 1:
                    jsonObject
                            .put("plugin_type", "dianhun")
                            .put("unionsdk_type", "platform")
                            .put("event_type", "bindSecurityPhone");
                    break;
                case 2:
                    isToolCall = true;
                    // Version 2 uses event key "bindSecurity".
                    jsonObject = new JSONObject()
                            .put("plugin_type", "tools")
                            .put("unionsdk_type", "platform")
                            .put("event_key", "bindSecurity")
                            .put("event_type", "bindUserPhone")
                            .put("jsonstring", jsonInfo)
                    ;
                    break;
                default:
                    throw new JSONException("Not support version=" + version);
            }
            if (isToolCall) {
                DALVADEXHelper.getInstance().exec(getCurrentActivity(), jsonObject.toString(), new IDHSDKCallback(){

                    @Override
                    public void onDALVADEXResult(int requestCode, int resultCode, String resultData) {
                        Log.d("onResult:" + resultData);
                        mSdkCallback.onDALVADEXResult(106, resultCode, resultData);
                    }
                });
            } else {
                DALVADEXHelper.getInstance().getPlatform().exec(getCurrentActivity(), jsonObject.toString(), new IDHUnionSDKCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d("onSuccess", result);
                        mSdkCallback.onDALVADEXResult(106, 0, result);
                    }

                    @Override
                    public void onFailure(Throwable error, int resultCode, String errorMessage) {
                        Log.e("onFailure", errorMessage);
                        mSdkCallback.onDALVADEXResult(106, 1, errorMessage);
                    }
                });
            }
        } catch (JSONException e) {
            mSdkCallback.onDALVADEXResult(106, 1, e.toString());
        }

    }

    /**
     * 查询安全手机号
     *
     */
    public static void querySecurityBindPhone(String jsonInfo, IDHUnityCallback unityCallback) {
        mUnityCallback = unityCallback;
        try {
            // Same flow again, with the version-1 event type "querySecurityPhone" and all results
            // under code 107.
            JSONObject jsonObject = new JSONObject(jsonInfo);
            int version = jsonObject.optInt("version", 1);
            Log.d("BindPhone: query_version=" + version);
            boolean isToolCall = false;
            switch (version) {
                case 1:
                    jsonObject
                            .put("plugin_type", "dianhun")
                            .put("unionsdk_type", "platform")
                            .put("event_type", "querySecurityPhone");
                    break;
                case 2:
                    isToolCall = true;
                    // Version 2 uses event key "querySecurity".
                    jsonObject = new JSONObject()
                            .put("plugin_type", "tools")
                            .put("unionsdk_type", "platform")
                            .put("event_key", "querySecurity")
                            .put("event_type", "bindUserPhone")
                            .put("jsonstring", jsonInfo)
                    ;
                    break;
                default:
                    throw new JSONException("Not support version=" + version);
            }
            if (isToolCall) {
                DALVADEXHelper.getInstance().exec(getCurrentActivity(), jsonObject.toString(), new IDHSDKCallback(){

                    @Override
                    public void onDALVADEXResult(int requestCode, int resultCode, String resultData) {
                        Log.d("onResult:" + resultData);
                        mSdkCallback.onDALVADEXResult(107, resultCode, resultData);
                    }
                });
            } else {
                DALVADEXHelper.getInstance().getPlatform().exec(getCurrentActivity(), jsonObject.toString(), new IDHUnionSDKCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d("onSuccess", result);
                        mSdkCallback.onDALVADEXResult(107, 0, result);
                    }

                    @Override
                    public void onFailure(Throwable error, int resultCode, String errorMessage) {
                        Log.e("onFailure", errorMessage);
                        mSdkCallback.onDALVADEXResult(107, 1, errorMessage);
                    }
                });
            }
        } catch (JSONException e) {
            mSdkCallback.onDALVADEXResult(107, 1, e.toString());
        }

    }

    public static void delegateBindPhone(String jsonInfo, IDHUnityCallback unityCallback) {
        mUnityCallback = unityCallback;
        try {
            int version = 1;
            // Like queryBindPhone, parsing happens only when "version" appears in the text, and
            // version 1 sends only the routing keys.
            if (jsonInfo.contains("version")) {
                try {
                    JSONObject object = new JSONObject(jsonInfo);
                    version = object.optInt("version", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            JSONObject jsonObject;
            boolean isToolCall = false;
            switch (version) {
                case 1:
                    jsonObject = new JSONObject()
                            .put("plugin_type", "dianhun")
                            .put("unionsdk_type", "platform")
                            .put("event_type", "delegateBindPhone");
                    break;
                case 2:
                    isToolCall = true;
                    // Version 2 uses event key "delegate" and wraps the original text.
                    jsonObject = new JSONObject()
                            .put("plugin_type", "tools")
                            .put("unionsdk_type", "platform")
                            .put("event_key", "delegate")
                            .put("event_type", "bindUserPhone")
                            .put("jsonstring", jsonInfo)
                    ;
                    break;
                default:
                    throw new JSONException("Not support version=" + version);
            }

            if (isToolCall) {
                DALVADEXHelper.getInstance().exec(getCurrentActivity(), jsonObject.toString(), new IDHSDKCallback(){

                    @Override
                    public void onDALVADEXResult(int requestCode, int resultCode, String resultData) {
                        Log.d("onResult:" + resultData);
                        // Results share code 103 with bindPhone, so Unity receives both operations
                        // under the same code.
                        mSdkCallback.onDALVADEXResult(103, resultCode, resultData);
                    }
                });
            } else {
                DALVADEXHelper.getInstance().getPlatform().exec(getCurrentActivity(), jsonObject.toString(), new IDHUnionSDKCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d("onSuccess", result);
                        mSdkCallback.onDALVADEXResult(103, 0, result);
                    }

                    @Override
                    public void onFailure(Throwable error, int resultCode, String errorMessage) {
                        Log.e("onFailure", errorMessage);
                        mSdkCallback.onDALVADEXResult(103, 1, errorMessage);
                    }
                });
            }
        } catch (JSONException e) {
            mSdkCallback.onDALVADEXResult(103, 1, e.toString());
        }
    }

    /**
     * 用户中心
     */
    public static void openUserCenter(String userCenterData) {
        checkActivity();
        // The data is cached before the call, since openUserCenter itself receives only the
        // Activity.
        CacheManager.put("openUserCenter", userCenterData);
        DALVADEXHelper.getInstance().getPlatform().openUserCenter(getCurrentActivity());
    }

    // 心跳
    public static void openHeartBeat(IDHUnityCallback unityCallback) {
        mUnityCallback = unityCallback;
        // Depends on a login result cached earlier under "loginResult". userinfo and indulge are
        // read with getString and parsed again, so each may be stored either as a nested object or
        // as JSON text.
        String resultData = CacheManager.getString("loginResult");
        try {
            JSONObject resultJsonObject = new JSONObject(resultData);
            JSONObject userinfo = new JSONObject(resultJsonObject.getString("userinfo"));
            JSONObject indulge = new JSONObject(userinfo.getString("indulge"));
            int heartbeatValue = indulge.getInt("heartbeatValue");
            // Only heartbeatValue 1 starts the heartbeat, for example {"heartbeatValue":1}; 0 or
            // any other value does nothing.
            if (heartbeatValue == 1) {
                DHHeartbeatManager.startHeartbeat(getCurrentActivity(), resultData, mSdkCallback);
            }

        } catch (JSONException e) {
            // A missing key or unparsable cache entry is only printed: no heartbeat starts and
            // Unity gets no result.
            e.printStackTrace();
        }
    }

    public static void closeHeartBeat() {
        // Takes no callback and reports nothing.
        DHHeartbeatManager.stopHeartbeat();
    }

    /**
     * @param paramStr
     */
    public static void tool(String paramStr, IDHUnityCallback unityCallback) {

        mUnityCallback = unityCallback;
        Log.d("tool" + paramStr.toString());
        try {
            JSONObject object = new JSONObject();
            // The result is keyed by the parameter string itself, so paramStr "x" with value v is
            // reported as {"x": v} under code 104, result 0, through both overloads.
            object.put(paramStr, DHAndroidUtils.tool(getCurrentActivity(), paramStr));
            mSdkCallback.onDALVADEXResult(104, 0, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error is reported as code 104, result 1, with the text "fail".
            mSdkCallback.onDALVADEXResult(104, 1, "fail");
        }

    }

    /**
     *
     * @param paramStr type
     * @param extensionInfo
     * @param unityCallback
     */

    public static String toolExtend(String paramStr,
                                    HashMap<String, String> extensionInfo,
                                    IDHUnityCallback unityCallback) {
        mUnityCallback = unityCallback;
        Log.d("toolExtend" + extensionInfo.toString());
        try {
            JSONObject object = new JSONObject();
            // The value is returned synchronously and also reported as code 104. If realValue is
            // null, put removes the key, so the report is "{}" and null is returned.
            String realValue = DHAndroidUtils.toolExtend(getCurrentActivity(), paramStr, extensionInfo);
            object.put(paramStr, realValue);
            mSdkCallback.onDALVADEXResult(104, 0, object.toString());
            return realValue;
        } catch (JSONException e) {
            e.printStackTrace();
            mSdkCallback.onDALVADEXResult(104, 1, "fail");
            // On a JSON error the caller gets the empty string, while Unity gets code 104, result
            // 1.
            return "";
        }
    }

    /**
     *
     * @param jsonInfo
     * @param unityCallback
     */

    public static void exec(String jsonInfo, IDHUnityCallback unityCallback) {
        mUnityCallback = unityCallback;
        checkActivity();
        // The caller's JSON goes through unparsed, and results come back through mSdkCallback, so
        // codes 5 and 6 are renumbered here too.
        DALVADEXHelper.getInstance().exec(getCurrentActivity(), jsonInfo, mSdkCallback);
    }
}
