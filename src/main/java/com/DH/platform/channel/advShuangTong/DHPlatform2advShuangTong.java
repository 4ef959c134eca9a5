/*
 * Connects the DH platform framework to GBCommonSDK: it creates and starts the SDK, runs account
 * authorization for login, and reports activation, login, role creation and payment through the
 * SDK's data link service. GBCommonSDK.onCreate has to run before init; initApplication calls it,
 * and init calls it again only while callOnCreate is still false. init reads two cache switches,
 * starts the SDK and installs mDalvadexCallback, which is exposed through getDALVADEXCallback and
 * handles payment (request 2) and logout (request 4) results. The initSuccess flag is set only by
 * the SDK's success callback and gates login and the login, registration and payment reports. When
 * onlyUserLoginFunc is "true", every report is suppressed.
 */
package com.dh.platform.channel.advShuangTong;

import android.app.Activity;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.api.config.InitConfig;
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.responce.AuthResponse;
import com.bytedance.ttgame.tob.optional.datalink.api.DataLinkReportService;
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHSPUtils;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.common.AdvertKit;
import com.dh.platform.entities.DHPlatformGameUserInfo;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.entities.SDKCallbackBean;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class DHPlatform2advShuangTong extends IDHPlatformUnion {
    // region 广告（抖音-双通）

    private static final String TAG = "DHUnion#shuangtong";
    /**
     * Shared AdvertKit helper built with three fixed arguments. Its login, register, pay and
     * logout calls return results through onServer and onClient, and this class acts only in
     * onClient.
     */
    private static final AdvertKit ADVERT = new AdvertKit(
            "douyin_dp",
            "元",
            "SHUANGTONG");

    /**
     * Singleton created eagerly; the private constructor makes getInstance the only way to reach
     * it, so every flag below belongs to this one object.
     */
    private static final DHPlatform2advShuangTong INSTANCE = new DHPlatform2advShuangTong();
    private DHPlatform2advShuangTong() {
    }
    @Override
    public void initApplication(android.app.Application application) {
        // Creates the SDK from the Application context and records this in callOnCreate, so init
        // does not call onCreate a second time.
        super.initApplication(application);
        //data sdk 初始化
        Log.d("双通sdk application初始化");
        GBCommonSDK.onCreate(application);
        callOnCreate = true;
    }

    public static DHPlatform2advShuangTong getInstance() {
        return INSTANCE;
    }

    @Override
    public String sdkVersion() {
        return "2.5.0.0-rc6";
    }

    @Override
    public String getChannelShowName() {
        return "抖音";
    }

    /**
     * Both switches are read from CacheManager on every init call, before the initSuccess check.
     * Only the exact string "true" turns a switch on; any other value, including null, leaves it
     * off.
     */
    private String uploadActiveByGameLogin = "";
    private String onlyUserLoginFunc = "";
    /**
     * Last user passed to setGameUserInfo; the payment report takes its role id from here.
     */
    private DHPlatformGameUserInfo mGameUserInfo;

    @Override
    public IDHSDKCallback getDALVADEXCallback() {
        return mDalvadexCallback;
    }

    @Override
    public void setDALVADEXCallback(IDHSDKCallback dalvadexCallback) {
        this.mDalvadexCallback = dalvadexCallback;
    }

    private Activity mActivity;
    /**
     * init replaces this with a handler that reacts only to successful results, and
     * setDALVADEXCallback can overwrite it.
     */
    private IDHSDKCallback mDalvadexCallback;


    @Override
    public void pay(Activity activity, DHPlatformPayInfo dhPlatformPayInfo, IDHSDKCallback idhsdkCallback) {
    }

    /**
     * Written in the SDK's init callback and read from other callbacks; volatile makes the write
     * visible to reads on any thread.
     */
    private volatile boolean initSuccess = false;
    /**
     * Shared by initApplication and init so that GBCommonSDK.onCreate runs once on the usual path.
     */
    private boolean callOnCreate = false;

    //抖音授权
    @Override
    public void login(Activity activity, final IDHSDKCallback dalvadexCallback) {
        // Until the SDK reports success, login fails at once with request 1 and result 1.
        if (!initSuccess) {
            dalvadexCallback.onDALVADEXResult(1, 1, "not init");
            return;
        }
        // Requests the user_info scope. A synchronous return of 1 is reported right away as
        // authorization unavailable; otherwise the outcome arrives later in onResponse.
        int ret = GBCommonSDK.getService(IAwemeService.class).authorize(activity, "user_info", new AwemeAuthCallback() {
            @Override
            public void onResponse(AuthResponse authResponse) {
                int error = authResponse.errorCode;
                String errorMsg = authResponse.errorMsg;
                // Success returns {"token": authCode} with result 0. A cancel returns a serialized
                // SDKCallbackBean with isCancel "true" and result 1. Any other error returns the
                // code as a string, for example errorCode 5 gives errCode "5", also with result 1.
                if (authResponse.isSuccess()) {
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("token", authResponse.authCode);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    dalvadexCallback.onDALVADEXResult(1, 0, ret.toString());
                } else {
                    if (authResponse.isCancel()) {
                        SDKCallbackBean bean = new SDKCallbackBean();
                        bean.setIsCancel("true");
                        bean.setErrMsg("cancel");
                        dalvadexCallback.onDALVADEXResult(1, 1, new Gson().toJson(bean));
                    } else {
                        SDKCallbackBean bean = new SDKCallbackBean();
                        bean.setErrCode(error + "");
                        bean.setErrMsg(errorMsg);
                        dalvadexCallback.onDALVADEXResult(1, 1, new Gson().toJson(bean));
                    }
                }
            }
        });
        if (ret == 1) {
            dalvadexCallback.onDALVADEXResult(1, 1, "抖音授权功能不可用");
        }
    }


    @Override
    public void setGameUserInfo(Activity activity, String action, DHPlatformGameUserInfo user) {
        Log.d(TAG, action);
        mGameUserInfo = user;
        try {
            // In login-only mode the user is still stored in mGameUserInfo, but nothing is
            // reported.
            if ("true".equals(onlyUserLoginFunc)) {
                Log.e("仅登录模块，不上报登录、注册数据");
                return;
            }
            GBCommonSDK.setGameActivity(activity);
            // Only LOGIN_GAME and CREATE_ROLE lead to reports; any other action just updates the
            // stored user.
            switch (action) {
                case "LOGIN_GAME":
                    // When activation is tied to game login, it is uploaded here instead of after
                    // init, and uploadActive's stored counter limits it to the first time.
                    if ("true".equals(uploadActiveByGameLogin)) {
                        uploadActive();
                    }
                    // Account login is reported with the role id and a second argument of 0, and
                    // is skipped if the SDK has not finished initialising.
                    ADVERT.login(null, new AdvertKit.Callback<JSONObject>() {
                        @Override
                        public void onServer(JSONObject obj) {
                        }

                        @Override
                        public void onClient(JSONObject obj) {
                            if (!initSuccess) {
                                Log.e("双通sdk未初始化成功，不允许上报登录");
                                return;
                            }
                            Log.d("打点登录：" + user.getRoleId());
                            GBCommonSDK.getService(IDataLinkService.class).onAccountLogin(user.getRoleId(), 0);
                        }
                    });
                    break;
                case "CREATE_ROLE":
                    // Role creation is reported as account registration, using the role id in
                    // place of an account id.
                    ADVERT.register(null, new AdvertKit.Callback<JSONObject>() {
                        @Override
                        public void onServer(JSONObject obj) {
                        }

                        @Override
                        public void onClient(JSONObject obj) {
                            if (!initSuccess) {
                                Log.e("双通sdk未初始化成功，不允许上报注册");
                                return;
                            }
                            Log.d("打点注册，使用创角：" + user.getRoleId());
                            GBCommonSDK.getService(IDataLinkService.class).onAccountRegister(user.getRoleId());
                        }
                    });
                    break;
                default:
                    break;
            }
        } catch (Throwable t) {
            Log.e(t.toString());
            t.printStackTrace();
        }
    }

    @Override
    public void init(Activity activity, final IDHSDKCallback dalvadexCallback) {
        // The switches are refreshed even on a repeated call after success, so later cache changes
        // take effect.
        uploadActiveByGameLogin = CacheManager.getString("dh_up_a_b_l");
        onlyUserLoginFunc = CacheManager.getString("douyinst_only_use_login");
        // A repeated call after success returns without invoking the callback again.
        if (initSuccess) {
            return;
        }
        // Covers hosts whose Application never called initApplication, using the activity's
        // application context.
        if (!callOnCreate) {
            GBCommonSDK.onCreate(activity.getApplicationContext());
            Log.d(TAG, "补齐双通onCreate");
            callOnCreate = true;
        }
        mActivity = activity;
        // Non-zero results are ignored. Request 2 reports the payment and request 4 reports a
        // logout through ADVERT, each inside its own try block.
        mDalvadexCallback = new IDHSDKCallback() {
            @Override
            public void onDALVADEXResult(int req, int res, String data) {
                if (res != 0)
                    return;
                // 2：支付
                if (req == 2) {
                    try {
                        if (!initSuccess) {
                            Log.e("双通sdk未初始化成功，不允许上报支付");
                            return;
                        }
                        // Payment is reported unless login-only mode is on or dh_media_upload_pay
                        // is exactly "false"; a missing value still lets the report through.
                        if ("true".equals(onlyUserLoginFunc)) {
                            Log.e("仅登录模块，不上报支付数据");
                            return;
                        }
                        //打点上报
                        String mediaSwitch = CacheManager.getString("dh_media_upload_pay");
                        if ("false".equals(mediaSwitch)) {
                            Log.e(TAG, "Not report payment");
                            return;
                        }
                        ADVERT.pay(data, new AdvertKit.Callback<JSONObject>() {
                            @Override
                            public void onServer(JSONObject obj) {
                            }

                            @Override
                            public void onClient(JSONObject obj) {
                                // Only positive amounts are reported. optLong gives 0 for a
                                // missing or unparsable amount, so such payments are dropped. The
                                // order id and amount are sent with an empty second argument.
                                long amount = obj.optLong("amount");
                                if (amount > 0) {
                                    String orderId = obj.optString("orderid");
                                    Log.d("打点双通支付数据 , " + "金额:" + amount + "元");
                                    GBCommonSDK.getService(IDataLinkService.class).onPay(mGameUserInfo.getRoleId(), "", orderId, amount);
                                }
                            }
                        });
                    } catch (Throwable t) {
                        Log.e(t.toString());
                        t.printStackTrace();
                    }
                // 4：退出
                } else if (req == 4) {
                    try {
                        ADVERT.logout(null, new AdvertKit.Callback<JSONObject>() {
                            @Override
                            public void onServer(JSONObject obj) {
                            }

                            @Override
                            public void onClient(JSONObject obj) {
                            }
                        });
                    } catch (Throwable t) {
                        Log.e(t.toString());
                        t.printStackTrace();
                    }
                }
            }
        };
        // The SDK is initialised with the package channel "official".
        InitConfig initConfig = new InitConfig.Builder().packageChannel("official")
                .build();
        GBCommonSDK.init(activity, new InitCallback() {
            @Override
            public void onSuccess() {
                // Success sets the flag before reporting init result 0; the failure branch logs
                // and reports init result 1.
                Log.e("双通sdk 初始化成功");
                initSuccess = true;
                dalvadexCallback.onDALVADEXResult(0, 0, "");
                // Activation is uploaded right after init unless it is tied to game login.
                if (!"true".equals(uploadActiveByGameLogin))
                    uploadActive();
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.e("双通sdk 初始化失败：" + code + "," + msg);
                dalvadexCallback.onDALVADEXResult(0, 1, code + "," + msg);
            }
        }, initConfig);
    }

    /**
     * Reports game activation once while the stored value lasts: st_start_type defaults to 1 for a
     * first start and is set to 2 after reporting. A first call reads 1, reports and writes 2; a
     * second call reads 2 and only logs.
     */
    public void uploadActive() {
        if ("true".equals(onlyUserLoginFunc)) {
            Log.e("仅登录模块，不上报激活数据");
            return;
        }
        int start = DHSPUtils.getInstance(DHFramework.getInstance().getContext()).getInt("st_start_type", 1);
        if (start == 1) {
            //首次激活
            Log.d("双通首次激活：" + start);
            // The stored value is written only after onGameActive returns, so if that call throws
            // it stays 1 and a later call tries again.
            DHLogger.d("000000::SDK_CLIENT_ACTIVE_UPLOAD_SHUANGTONG", "401", DHLogJson.Json().log("active").toJson());
            DataLinkReportService.getInstance().onGameActive();
            DHSPUtils.getInstance(DHFramework.getInstance().getContext()).setInt("st_start_type", 2);
        } else {
            Log.d("双通非首次激活" + start);
        }
    }
}
