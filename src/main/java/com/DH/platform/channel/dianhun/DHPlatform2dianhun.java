/*
 * Adapts the "dianhun" channel to the IDHPlatformUnion contract through one eagerly created
 * singleton. init reads the manifest config bundle, configures the login SDK, initialises the qq,
 * wechat, sina and taptap platforms that have ids, may show the float ball, picks login types and
 * starts a background fetch of init info. login and pay hand off to the login and pay SDKs; inner
 * listener classes turn their results into onDALVADEXResult calls with request code 1 for login
 * and 2 for pay. exec routes phone-binding JSON events to HTTP posts, and lifecycle calls go to an
 * optional secondary union. mActivity and mDalvadexCallback are overwritten by most entry points,
 * so results reach the latest caller's callback.
 */
package com.dh.platform.channel.dianhun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dh.DALVADEXConst;
import com.dh.callback.IDHSDKCallback;
import com.dh.callback.IDHUnionSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.SelneNexParam;
import com.dh.framework.utils.DHTextUtils;
import com.dh.loginsdk.DHLoginSDKHelper;
import com.dh.loginsdk.entities.LoginReturn;
import com.dh.loginsdk.entities.LoginSDKConfig;
import com.dh.loginsdk.listener.LoginListening;
import com.dh.logsdk.log.Log;
import com.dh.paysdk.DHPaySDKHelper;
import com.dh.paysdk.entities.CPayInfo;
import com.dh.paysdk.entities.PayCallBackInfo;
import com.dh.paysdk.entities.PayCallBackType;
import com.dh.paysdk.entities.PayInfo;
import com.dh.paysdk.exception.DHException;
import com.dh.paysdk.listening.PayListening;
import com.dh.platform.DHPlatform;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.channel.dianhun.entity.DHSigninInit;
import com.dh.platform.channel.dianhun.ui.LinkDialog;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.utils.PlatformUtils;
import com.dh.platform.widget.floatball.FloatBallManager;
import com.dh.server.DHUrl;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DHPlatform2dianhun extends IDHPlatformUnion {
    /**
     * Secondary platform set by updateUnion; lifecycle events, activity results, exit and
     * unionLogin are forwarded to it only when it is non-null.
     */
    private IDHPlatformUnion mUnion;
    /**
     * Static and -1 until init stores dh_appId; the phone-binding requests and openUserCenter put
     * it into request parameters, so calling them before init sends "-1".
     */
    private static int appId = -1;
    /**
     * Read by the inner login and pay listeners when a result arrives, not when the request
     * starts, so a later call that replaces it also redirects results of a request still in
     * flight.
     */
    public IDHSDKCallback mDalvadexCallback;
    /**
     * Shared activity reference, replaced by init, login, logout, link, pay and exit; unionLogin,
     * the float-ball click and the exit wrapper use whatever value it holds at that moment.
     */
    public Activity mActivity;
    private DHPlatformPayInfo mPayInfo;
    /**
     * Defaults to true and is replaced by dh_center in init; it has an effect only together with
     * channel, see showCenter().
     */
    private boolean showCenter = true;
    /**
     * Filled from dh_channelName in init; the float ball is used only when this is exactly
     * "dianhun".
     */
    private String channel = "";
    /**
     * Allowed login types, filled either from the pipe-separated manifest value or from the stored
     * server JSON array.
     */
    public String[] logintype;
    /**
     * Guest flag: taken from dh_guest in the manifest branch, forced to true by the server branch
     * only when the list mentions "guest".
     */
    public boolean hasGuest;
    private IDHSDKCallback mFloatCallback;

    @Override
    public void updateUnion(IDHPlatformUnion union) {
        mUnion = union;
    }

    /**
     * Created eagerly when the class loads; together with the private constructor this keeps a
     * single shared instance whose fields hold state across calls.
     */
    private static DHPlatform2dianhun mDHPlatform2dianhun = new DHPlatform2dianhun();

    private DHPlatform2dianhun() {
    }

    public static DHPlatform2dianhun getInstance() {
        return mDHPlatform2dianhun;
    }

    @Override
    public String sdkVersion() {
        return "2.3.3";
    }

    /**
     * Must run before login, pay or exec, because it sets the static appId and the login SDK
     * config they depend on; it reports success synchronously at its end.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void init(Activity activity, IDHSDKCallback dalvadexCallback) {
        mActivity = activity;
        mDalvadexCallback = dalvadexCallback;
        Bundle confData = DHFramework.getInstance().getConf(mActivity).DATA;
        // Bundle.getInt returns 0 for a missing key, so an absent dh_appId becomes appId 0 rather
        // than leaving -1.
        appId = confData.getInt("dh_appId");
        String appKey = confData.getString("dh_appKey");
        String regCode = confData.getString("dh_regCode");
        boolean isCP = confData.getBoolean("isCP", false);
        int mainChannel = confData.getInt("dh_mainchannel");
        int secoChannel = confData.getInt("dh_secochannel");
        LoginSDKConfig loginSDKConfig = DHLoginSDKHelper.getInstance().getLoginSDKConfig();
        // The tourist (guest) entry is shown only when isCP is false.
        loginSDKConfig.setShowTourist(!isCP);
        loginSDKConfig.setAppId(appId);
        loginSDKConfig.setAppKey(appKey);
        loginSDKConfig.setRegCode(regCode);
        // Channel numbers go to the login config as decimal strings, e.g. 12 becomes "12".
        loginSDKConfig.setMainChannel(mainChannel + "");
        loginSDKConfig.setSecoChannel(secoChannel + "");
        DHLoginSDKHelper.getInstance().setLoginConfig(mActivity, loginSDKConfig);

        // Each third-party platform is initialised with a null callback only when its channel id
        // is above 0, and is skipped if getChannelPlatform returns null.
        int qq_channelId = confData.getInt("qq_channelId");
        if (qq_channelId > 0) {
            IDHPlatformUnion platformResource = PlatformUtils.getChannelPlatform("qq");
            if (null != platformResource) {
                platformResource.init(mActivity, null);
            }
        }
        int wechat_channelId = confData.getInt("wechat_channelId");
        if (wechat_channelId > 0) {
            IDHPlatformUnion platformResource = PlatformUtils.getChannelPlatform("wechat");
            if (null != platformResource) {
                platformResource.init(mActivity, null);
            }
        }
        int sina_channelId = confData.getInt("sina_channelId");
        if (sina_channelId > 0) {
            IDHPlatformUnion platformResource = PlatformUtils.getChannelPlatform("sina");
            if (null != platformResource) {
                platformResource.init(mActivity, null);
            }
        }
        // Unlike the others, taptap is keyed by a client id string; the "" default avoids a null,
        // and any non-empty value triggers initialisation.
        String taptap_channelId = confData.getString("taptap_client_id", "");
        if (taptap_channelId.length() > 0) {
            IDHPlatformUnion platformResource = PlatformUtils.getChannelPlatform("taptap");
            if (null != platformResource) {
                platformResource.init(mActivity, null);
            }
        }

        showCenter = confData.getBoolean("dh_center", true);
        channel = DHFramework.getInstance().getConf(activity).DATA.getString("dh_channelName");
        // The ball is shown and resumed at once, with clicks going to FloatViewClickListener,
        // which logs in or opens the user center.
        if (showCenter()) {
            FloatBallManager.getInstance(activity).show(activity, new FloatViewClickListener());
            FloatBallManager.getInstance(activity).onResume(activity);
        }

        // Login types are resolved synchronously from local data; the fetch started next is
        // asynchronous and only stores its result through saveInitInfo, so it does not change
        // logintype here.
        initLoginTypeFromLocal(confData);

        // 用appId网络请求
        fetchLoginType(appId);
        // 默认渠道
        CacheManager.put("login_channelId", "1058");
        // 初始化结果
        mDalvadexCallback.onDALVADEXResult(0, 0, "init ok");
    }

    /**
     * Chooses the source of login types: with no stored oauth value it reads manifest keys,
     * otherwise it parses the stored value as a server JSON array.
     */
    private void initLoginTypeFromLocal(Bundle confData) {
        String oauthValue = DHSigninCfg.queryOauthValue(mActivity);
        if (DHTextUtils.isEmpty(oauthValue)) {
            hasGuest = confData.getBoolean("dh_guest", true);
            // dh_signinType may be declared as a string or an int; when getString yields null or
            // empty, the int is read and turned into text, e.g. 3 becomes "3".
            String type = confData.getString("dh_signinType");
            if (TextUtils.isEmpty(type))
                type = confData.getInt("dh_signinType") + "";

            if (TextUtils.isEmpty(type))
                Log.e("清单dh_signinType 未配置任何登录方式");
            Log.d("logintype: "+type);
            // split takes a regex, so the pipe is escaped; e.g. "1|2|5" gives {"1","2","5"}, and a
            // value without a pipe becomes a one-element array.
            logintype = type.contains("|") ? type.split("\\|") : new String[]{type};
        } else {
            initLoginTypeFormServer(oauthValue);
        }
    }

    /**
     * Synchronized so that hasGuest and logintype are written together under the instance lock.
     */
    private synchronized void initLoginTypeFormServer(String loginChannels) {
        Log.d("loginChannels: " + loginChannels);
        // 登录方式里面已经包含guest
        if (loginChannels.contains("guest")) {
            hasGuest = true;
        }

        // Expects a JSON string array, e.g. ["guest","phone"] gives two entries and sets hasGuest
        // above.
        logintype = DHJsonUtils.fromJson(loginChannels, String[].class);
    }

    /**
     * Sends a GET with no parameters to the configured domestic URL; the appId argument is
     * captured so the success handler stores the init info under it.
     */
    private void fetchLoginType(final int appId) {
        Log.i("use config url : " + DHUrl.appDomesticUrl(mActivity));
        DHHttpUtils.get(mActivity, DHUrl.appDomesticUrl(mActivity), null, new DHHttpCallBack<String>(mActivity, false, false) {

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                DHSigninInit initInfo = DHJsonUtils.fromJson(s, DHSigninInit.class);
                // A null parse result is skipped, so nothing is saved for an empty or unparseable
                // body.
                if (initInfo != null) {
                    initInfo.saveInitInfo(DHPlatform2dianhun.this.mActivity, appId);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        }, 3, 1);
    }

    @Override
    public void login(Activity activity, IDHSDKCallback dalvadexCallback) {
        // Same as the three-argument login with an empty parameter string.
        login(activity, "", dalvadexCallback);
    }

    @Override
    public void login(Activity activity, String param, IDHSDKCallback dalvadexCallback) {
        mActivity = activity;
        mDalvadexCallback = dalvadexCallback;
        // The ball is hidden while the login UI is open; both outcomes of DALVADEXLoginCallback
        // call showFloat afterwards.
        hideFloat(mActivity);
        // 打开登录UI控件
        DHLoginSDKHelper.getInstance().OpenLogin(mActivity, param, new DALVADEXLoginCallback());
    }

    @Override
    public void logout(Activity activity, IDHSDKCallback dalvadexCallback) {
        mActivity = activity;
        mDalvadexCallback = dalvadexCallback;
        // The cached login result is cleared before the SDK logout, and REQ_LOGIN_OUT with result
        // 0 is reported right away without waiting for the SDK.
        DHPlatform.getInstance().getSDKCfg().clearLogin();
        // 清除登录
        DHLoginSDKHelper.getInstance().logout(mActivity, null);
        // 回调到游戏
        mDalvadexCallback.onDALVADEXResult(DALVADEXConst.REQ_LOGIN_OUT, 0,
                "login out success!");

    }

    @Override
    public void link(Activity activity, String channelName, IDHSDKCallback dalvaDexCallback) {
        mActivity = activity;
        mDalvadexCallback = dalvaDexCallback;

        // The dialog loads the guest link URL and is handed REQ_LINK and the callback, so it
        // reports the link result itself; this method reports nothing.
        LinkDialog dialog = LinkDialog.newInstance(DHUrl.domesticGustLinkUrl(activity));
        String tag = "dh_link_dialog";
        dialog.setDALVADEXCallback(DALVADEXConst.REQ_LINK, mDalvadexCallback);
        dialog.showDialog(mActivity, tag);
    }

    @Override
    public void pay(Activity activity, DHPlatformPayInfo dalvadexPayInfo, IDHSDKCallback dalvadexCallback) {
        mActivity = activity;
        mDalvadexCallback = dalvadexCallback;
        mPayInfo = dalvadexPayInfo;
        /**
         * true 打开充值，false 关闭充值
         */
        boolean openPay = DHFramework.getInstance().getConf(mActivity).DATA.getBoolean("openPay", true);
        // The openPay switch defaults to true; when false, code 2 with result 1 is reported and
        // the pay SDK is never reached.
        if (!openPay) {
            mDalvadexCallback.onDALVADEXResult(2, 1,
                    "充值系统已关闭"
            );
            return;
        }
        doPay(dalvadexPayInfo);
    }

    /**
     * Reads the config again on every payment; isCP picks CPayInfo with Pay, otherwise PayInfo
     * with OpenPay, and dh_eng sets the pay SDK test mode before either.
     */
    private void doPay(DHPlatformPayInfo dalvadexPayInfo) {
        Bundle confData = DHFramework.getInstance().getConf(mActivity).DATA;
        // A local that hides the static appId and is read fresh from the config.
        int appId = confData.getInt("dh_appId");
        boolean isCP = confData.getBoolean("isCP", false);
        boolean isEng = confData.getBoolean("dh_eng");
        int mainChannel = confData.getInt("dh_mainchannel");
        int secoChannel = confData.getInt("dh_secochannel");
        DHPaySDKHelper.getInstance().setSDKTest(isEng);
        if (isCP) {
            CPayInfo payInfo = new CPayInfo();
            payInfo.setAppId(appId);
            // 封装支付参数
            payInfo.setAmount(dalvadexPayInfo.getPrice());
            payInfo.setUid(dalvadexPayInfo.getUid());
            payInfo.setCpOrderId(dalvadexPayInfo.getCpOrderId());
            payInfo.setMemo(dalvadexPayInfo.getMemo());
            payInfo.setMainChannel(mainChannel);
            payInfo.setSecoChannel(secoChannel);
            payInfo.setCurrency(dalvadexPayInfo.getCurrency());
            payInfo.setRegion(dalvadexPayInfo.getRegion() + "");
            payInfo.setRemark(dalvadexPayInfo.getRemark());

            try {
                DHPaySDKHelper.getInstance().Pay(mActivity, new DALVADEXPayCallback(), payInfo);
            } catch (DHException e1) {
                new com.dh.framework.exception.DHException(e1).log();
                mDalvadexCallback.onDALVADEXResult(2, 1,
                        e1.getLocalizedMessage()
                );
            }
        } else {
            PayInfo dhPayInfo = new PayInfo();
            // 封装支付参数
            String areaId = dalvadexPayInfo.getAreaId() + "";
            String roleId = dalvadexPayInfo.getRoleId();
            String userId = dalvadexPayInfo.getUid();
            String price = dalvadexPayInfo.getPrice() + "";
            dhPayInfo.setAppId(appId);
            dhPayInfo.setAreaId(areaId);
            dhPayInfo.setUserId(userId);
            dhPayInfo.setRoleId(roleId);
            dhPayInfo.setPrice(price);
            dhPayInfo.setProId(dalvadexPayInfo.getProId());
            dhPayInfo.setProName(dalvadexPayInfo.getProName());
            dhPayInfo.setMemo(dalvadexPayInfo.getMemo());
            dhPayInfo.setMainChannel(mainChannel);
            dhPayInfo.setSecoChannel(secoChannel);
            dhPayInfo.setCurrency(dalvadexPayInfo.getCurrency());
            dhPayInfo.setRegion(dalvadexPayInfo.getRegion() + "");
            dhPayInfo.setRemark(dalvadexPayInfo.getRemark());
            try {
                DHPaySDKHelper.getInstance().OpenPay(mActivity, new DALVADEXPayCallback(), dhPayInfo);
            } catch (DHException e1) {
                new com.dh.framework.exception.DHException(e1).log();
                mDalvadexCallback.onDALVADEXResult(2, 1,
                        e1.getLocalizedMessage()
                );
            }
        }
    }

    @Override
    public void checkRealName(Activity activity, IDHSDKCallback dalvaDexCallback) {
        // Real-name checks go straight to DHAntiAddictHelper with the caller's callback and leave
        // mActivity and mDalvadexCallback untouched.
        DHAntiAddictHelper.getInstance().checkRealName(activity, dalvaDexCallback);
    }

    @Override
    public void realNameAuth(Activity activity, IDHSDKCallback dalvaDexCallback) {
        DHAntiAddictHelper.getInstance().realNameAuth(activity, dalvaDexCallback);
    }

    /**
     * 交给联合渠道登录
     */
    public void unionLogin(IDHSDKCallback dalvadexCallback) {
        // Uses the stored mActivity; when no union is set nothing happens and the callback is
        // never invoked.
        if (null != mUnion)
            mUnion.login(mActivity, dalvadexCallback);
    }

    /**
     * Has no body, so the calls from onResume and the login listener leave the ball as it is; only
     * init shows it.
     */
    @Override
    public void showFloat(Activity activity) {
    }

    @Override
    public void hideFloat(Activity activity) {
        // Guarded by showCenter() so the ball manager is touched only on the channel that shows
        // the ball.
        if (showCenter()) {
            FloatBallManager.getInstance(activity).hide();
        }
    }

    private boolean showCenter() {
        // Both conditions must hold: dh_center not false and a channel name equal to "dianhun";
        // e.g. dh_center true with channel "other" gives false.
        return showCenter && "dianhun".equals(channel);
    }

    @Override
    public void onCreate(Activity activity) {
        // Each lifecycle hook forwards to mUnion when it is set; onResume and onPause also call
        // showFloat and hideFloat.
        if (null != mUnion) {
            mUnion.onCreate(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (null != mUnion) {
            mUnion.onStart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (null != mUnion) {
            mUnion.onResume(activity);
        }
        showFloat(activity);
    }

    @Override
    public void onPause(Activity activity) {
        if (null != mUnion) {
            mUnion.onPause(activity);
        }
        hideFloat(activity);
    }

    @Override
    public void onStop(Activity activity) {

        if (null != mUnion) {
            mUnion.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (null != mUnion) {
            mUnion.onDestroy(activity);
        }
    }

    /**
     * @param activity 上下文对象
     * @param param    操作内容
     * @param callback 回调
     */
    @Override
    public void exec(Activity activity, String param, IDHUnionSDKCallback callback) {
        // Parses param as JSON and dispatches on event_type; the whole param string is passed on
        // so handlers can read mobile and code themselves.
        try {
            JSONObject jsonObject = new JSONObject(param);
            String event_type = jsonObject.optString("event_type");
            if (!TextUtils.isEmpty(event_type)) {
                switch (event_type) {
                    case "queryBindPhone":
                        queryBindPhone(activity, param, callback);
                        break;
                    case "bindPhone":
                        bindPhone(activity, param, callback);
                        break;
                    case "sendSMS":
                        sendSMS(activity, param, callback);
                        break;
                    default:
                        // An unknown event_type matches no case, and the callback is never called
                        // for it.
                        break;
                }
            } else {
                if (null != callback) {
                    // A missing or empty event_type is reported as failure code 1 without any
                    // request.
                    callback.onFailure(null, 1, "event_type is null");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (null != callback) {
                callback.onFailure(null, 1, "json data error  please check data");
            }
        }
    }

    /**
     * Asks the server, with action "1", about the phone bound to the logged-in account; it
     * requires a login, since ConcurrentHashMap rejects a null accountid with a
     * NullPointerException.
     */
    private void queryBindPhone(Activity activity, String param, final IDHUnionSDKCallback callback) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        DHPlatformLoginResult dalvadexLoginResult = DHPlatform.getInstance().getSDKCfg().getLoginResult();
        params.put("action", "1");
        params.put("appid", appId + "");
        params.put("userid", dalvadexLoginResult.accountid);
        Log.d(params.toString() + dalvadexLoginResult.toString());
        DHHttpUtils.post(activity, DHUrl.getAjaxBindUserInfo(activity), params, new DHHttpCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (null != callback) {
                    // Network failures are reported as a string built from success "-100" and the
                    // error message, with an empty info when the message is null.
                    String errorInfo = SelneNexParam.Builder()
                            .put("success", "-100")
                            .put("info", strMsg == null ? "" : strMsg)
                            .toString();
                    callback.onFailure(null, 1, errorInfo);
                }
            }

            @Override
            public void onSuccess(String t) {
                Log.d(t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    // The response must carry "success" as a string: "1" passes the raw body to
                    // onSuccess, any other value passes the raw body to onFailure, and a missing
                    // key or bad JSON also ends in onFailure with the raw body.
                    String success = (String) jsonObject.get("success");
                    if (success.equals("1")) {
                        if (null != callback) {
                            callback.onSuccess(t);
                        }
                    } else {
                        if (null != callback) {
                            callback.onFailure(null, 1, t);
                        }
                    }
                } catch (JSONException e) {
                    if (null != callback)
                        callback.onFailure(null, 1, t);
                }
            }
        });
    }

    /**
     * Requests an SMS code for a phone number with action "2"; param must hold "mobile".
     */
    private void sendSMS(Activity activity, String param, final IDHUnionSDKCallback callback) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        DHPlatformLoginResult dalvadexLoginResult = DHPlatform.getInstance().getSDKCfg().getLoginResult();
        params.put("action", "2");
        params.put("appid", appId + "");
        params.put("userid", dalvadexLoginResult.accountid);
        try {
            JSONObject jsonObject = new JSONObject(param);
            // getString throws when "mobile" is missing, which skips the request and goes to the
            // outer catch, reporting success "-100" with the parse error.
            String mobile = jsonObject.getString("mobile");
            params.put("mobile", mobile);
            Log.d(params.toString());
            DHHttpUtils.post(activity, DHUrl.getAjaxBindUserInfo(activity), params, new DHHttpCallBack<String>() {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    if (null != callback) {
                        String errorInfo = SelneNexParam.Builder()
                                .put("success", "-100")
                                .put("info", strMsg == null ? "" : strMsg)
                                .toString();
                        callback.onFailure(null, 1, errorInfo);
                    }
                }

                @Override
                public void onSuccess(String t) {
                    Log.d(t);
                    try {
                        JSONObject jsonObject = new JSONObject(t);
                        String success = (String) jsonObject.get("success");
                        if (success.equals("1")) {
                            if (null != callback) {
                                callback.onSuccess(t);
                            }
                        } else {
                            if (null != callback) {
                                callback.onFailure(null, 1, t);
                            }
                        }
                    } catch (JSONException e) {
                        if (null != callback)
                            callback.onFailure(null, 1, t);
                    }
                }
            });
        } catch (JSONException e) {

            if (null != callback) {
                String errorInfo = SelneNexParam.Builder()
                        .put("success", "-100")
                        .put("info", "json data error  please check data " + e.toString())
                        .toString();
                callback.onFailure(null, 1, errorInfo);
            }
        }
    }

    /**
     * Binds a phone with action "3"; besides mobile and code from param, it sends the device MD5
     * as mobileinfo.
     */
    private void bindPhone(Activity activity, String param, final IDHUnionSDKCallback callback) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        DHPlatformLoginResult dalvadexLoginResult = DHPlatform.getInstance().getSDKCfg().getLoginResult();
        params.put("action", "3");
        params.put("appid", appId + "");
        params.put("userid", dalvadexLoginResult.accountid);
        params.put("mobileinfo", DHDeviceUtils.getDeviceMD5(activity));

        try {
            JSONObject jsonObject = new JSONObject(param);
            // Both "mobile" and "code" are required; if either is missing, no request is sent and
            // the outer catch reports a success "-100" failure.
            String mobile = jsonObject.getString("mobile");
            String code = jsonObject.getString("code");
            params.put("mobile", mobile);
            params.put("code", code);
            Log.d(params.toString());
            DHHttpUtils.post(activity, DHUrl.getAjaxBindUserInfo(activity), params, new DHHttpCallBack<String>() {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    if (null != callback) {
                        String errorInfo = SelneNexParam.Builder()
                                .put("success", "-100")
                                .put("info", strMsg == null ? "" : strMsg)
                                .toString();
                        callback.onFailure(null, 1, errorInfo);
                    }
                }

                @Override
                public void onSuccess(String t) {
                    Log.d(t);
                    try {
                        JSONObject jsonObject = new JSONObject(t);
                        String success = (String) jsonObject.get("success");
                        if (success.equals("1")) {
                            if (null != callback) {
                                callback.onSuccess(t);
                            }
                        } else {
                            if (null != callback) {
                                callback.onFailure(null, 1, t);
                            }
                        }
                    } catch (JSONException e) {
                        if (null != callback)
                            callback.onFailure(null, 1, t);
                    }
                }
            });
        } catch (JSONException e) {

            if (null != callback) {
                String errorInfo = SelneNexParam.Builder()
                        .put("success", "-100")
                        .put("info", "json data error  please check data " + e.toString())
                        .toString();
                callback.onFailure(null, 1, errorInfo);

                callback.onFailure(null, 1, errorInfo);
            }
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Activity results are not handled here, only forwarded to the union.
        if (null != mUnion) {
            mUnion.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Turns login SDK results into code 1 results for the game and keeps the shared login result
     * up to date.
     */
    private class DALVADEXLoginCallback extends LoginListening {

        @Override
        public void OnSuccess(LoginReturn t) {
            super.OnSuccess(t);

            showFloat(mActivity);

            DHPlatformLoginResult dalvadexResult = DHPlatform.getInstance().getSDKCfg().getLoginResult();
            // 登录结果赋值
            dalvadexResult.clear();
            dalvadexResult.token = t.getToken();
            dalvadexResult.logintype = String.valueOf(t.getLoginType()) + "";
            dalvadexResult.guestid = t.getGuestid();
            dalvadexResult.mobileinfo = t.getMobileInfo();
            dalvadexResult.account = t.getAccount();
            dalvadexResult.accountid = t.getAccountId();
            dalvadexResult.timestamp = t.getTimestamp();
            dalvadexResult.sign = t.getSign();
            dalvadexResult.region = t.getRegion();
            dalvadexResult.userinfo = t.getUserinfo();

            // The same JSON string is saved locally and sent to the game, so both always match.
            Gson gson = new Gson();
            try {
                String loginResult = gson.toJson(dalvadexResult);
                Log.d(loginResult);

                // 登录成功以后，设置好当前登录的渠道id
                CacheManager.put("login_channelId", CacheManager.getString("dh_channelId"));
                // 保存到本地
                PlatformUtils.saveLoginResult(mActivity, loginResult);
                // 回调到游戏中
                mDalvadexCallback.onDALVADEXResult(1, 0, loginResult);
            } catch (Exception e) {
                // Any exception while serialising or saving is logged and reported as code 1,
                // result 1 with its message.
                new com.dh.framework.exception.DHException(e).log();
                mDalvadexCallback.onDALVADEXResult(1, 1,
                        "login exception:" + e.getLocalizedMessage());
            }
        }

        @Override
        public void OnFailure(int errorNo, String strMsg) {
            super.OnFailure(errorNo, strMsg);
            Log.d("OnFailure:" + strMsg);
            showFloat(mActivity);
            // SDK login failures pass their message through unchanged as code 1, result 1.
            mDalvadexCallback.onDALVADEXResult(1, 1, strMsg);
        }
    }

    /**
     * Maps pay SDK results to code 2; callback types other than the three handled in OnSuccess
     * produce no result at all.
     */
    private class DALVADEXPayCallback extends PayListening {

        @Override
        public void OnSuccess(PayCallBackInfo callBackInfo) {
            super.OnSuccess(callBackInfo);

            if (callBackInfo.getCallBackType() == PayCallBackType.PayCallBackGame) {
                // The game result is parsed only as a JSON check; a parse error is printed and the
                // raw result is still reported as success.
                try {
                    JSONObject jsonObject = new JSONObject(callBackInfo.getResult());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mDalvadexCallback.onDALVADEXResult(2, 0, callBackInfo.getResult());
            } else if (callBackInfo.getCallBackType() == PayCallBackType.PayGiveUpOrder) {
                // 放弃支付 和 订单创建失败
                mDalvadexCallback.onDALVADEXResult(2, 1, "give up order");
            } else if (callBackInfo.getCallBackType() == PayCallBackType.PayFailure) {
                mDalvadexCallback.onDALVADEXResult(2, 1,
                        callBackInfo.getResult()
                );
            }

        }

        @Override
        public void OnFailure(int errorNo, String strMsg) {
            super.OnFailure(errorNo, strMsg);
            // 支付错误
            mDalvadexCallback.onDALVADEXResult(2, 1, strMsg);
        }
    }

    /**
     * A click on the ball starts login when no user is logged in, and opens the user center
     * otherwise, both with the stored activity and callback.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private class FloatViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            DHPlatformLoginResult loginResult = DHPlatform.getInstance().getSDKCfg().getLoginResult();
            if (!loginResult.isLogin()) {
                DHPlatform2dianhun.this.login(mActivity, mDalvadexCallback);
            } else {
                DHPlatform2dianhun.this.openUserCenter(mActivity);
            }
        }
    }

    /**
     * Lets the base class run its exit flow first; when that reports back, exit is forwarded to
     * mUnion if one is set, otherwise the stored callback gets the base codes with "exit success".
     */
    @Override
    public void exit(Activity activity, IDHSDKCallback dalvadexCallback) {
        mActivity = activity;
        mDalvadexCallback = dalvadexCallback;
        super.exit(activity, new IDHSDKCallback() {
            @Override
            public void onDALVADEXResult(int requestCode, int resultCode, String resultData) {
                if (DHPlatform2dianhun.this.mUnion != null) {
                    DHPlatform2dianhun.this.mUnion.exit(DHPlatform2dianhun.this.mActivity, DHPlatform2dianhun.this.mDalvadexCallback);
                } else {
                    DHPlatform2dianhun.this.mDalvadexCallback.onDALVADEXResult(requestCode, resultCode, "exit success");
                }
            }
        });
    }

    /**
     * Builds user-center parameters from the cached login result: a quick-visitor login uses
     * guestid and mobileinfo as id and name, other login types use accountid and account.
     */
    @Override
    public void openUserCenter(Activity activity) {
        DHPlatformLoginResult dalvadexLoginResult = DHPlatform.getInstance().getSDKCfg().getLoginResult();
        String userid;
        String username;

        if ("LoginType_Quick_Visitor".equals(dalvadexLoginResult.logintype)) {
            userid = dalvadexLoginResult.guestid;
            username = dalvadexLoginResult.mobileinfo;
        } else {
            userid = dalvadexLoginResult.accountid;
            username = dalvadexLoginResult.account;
        }

        String token = dalvadexLoginResult.token;

        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("appid", appId + "");
        params.put("userid", userid);
        params.put("username", username);
        params.put("token", token);
        params.put("logintype", dalvadexLoginResult.logintype);
        try {
            // An optional cached JSON may add areaId and, for page "phone", an rd value; e.g.
            // "/usercenter/TelBind.aspx" is URL-encoded and lowercased into
            // "%2fusercenter%2ftelbind.aspx".
            String openUserCenter = CacheManager.getString("openUserCenter");

            if (!TextUtils.isEmpty(openUserCenter)) {
                try {
                    JSONObject centerObject = new JSONObject(openUserCenter);
                    String areaId = centerObject.getString("areaId");
                    params.put("areaId", areaId);
                    String page = centerObject.getString("page");
                    if (page.equals("phone")) {
                        String page_param = "/usercenter/TelBind.aspx";
                        params.put("rd", URLEncoder.encode(page_param, "UTF-8").toLowerCase());
                    }
                } catch (JSONException e) {
                    // A missing areaId or page key throws JSONException here; areaId is stored
                    // before page is read, so a missing page still keeps areaId.
                    e.printStackTrace();
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Required by the URLEncoder.encode signature; UTF-8 is a standard charset on every
            // Java platform.
            e.printStackTrace();
        }

    }

}
