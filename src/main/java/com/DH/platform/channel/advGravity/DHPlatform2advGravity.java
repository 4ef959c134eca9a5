/*
 * Wraps the Gravity engine SDK as the platform's single advert channel instance. init stores the
 * activity and callback, and initChildPlatformAfterShuMeng then waits for the ShuMeng check when
 * the dh_use_shumeng flag is set, applies the OAID, and starts and initializes the SDK into mSDK.
 * Login, payment and logout results arrive through mCallback, and game-user actions arrive through
 * setGameUserInfo; each is passed through AdvertKit before being tracked on mSDK. A tracked
 * payment may be dry-run, and mDryCallback then forwards the pay event, with a rescaled amount, to
 * the child platform registered for the reported media.
 */
package com.dh.platform.channel.advGravity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.belnoro.android.DryRunEventCallback;
import cn.belnoro.android.GEConfig;
import cn.belnoro.android.GravityEngineSDK;
import cn.belnoro.android.InitializeCallback;
import cn.belnoro.android.oaid.OaidHelper;
import cn.belnoro.android.utils.GELog;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHMetaDataUtils;
import com.dh.framework.utils.DHSPUtils;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.common.AdvertKit;
import com.dh.platform.common.AdvertPlatform;
import com.dh.platform.entities.DHPlatformGameUserInfo;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.utils.PlatformUtils;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class DHPlatform2advGravity extends AdvertPlatform {

    private static final String TAG = "DHUnion#gravity";
    private static final AdvertKit ADVERT = new AdvertKit("gravity", "分");
    /**
     * Assigned only during initialization, and read by every tracking callback, so events that
     * arrive before init has run reach a null reference.
     */
    private volatile GravityEngineSDK mSDK;

    private static final DHPlatform2advGravity INSTANCE = new DHPlatform2advGravity();

    public static DHPlatform2advGravity getInstance() {
        return INSTANCE;
    }

    /**
     * Parallel to mPlugins: the platform at index i belongs to the spec name at index i, and
     * getPlatform depends on that alignment.
     */
    protected final IDHPlatformUnion[] mPlatforms;
    protected final String[] mPlugins;
    /**
     * Passed to every dryRunEventWithCallback call, so it receives the dry-run outcome of both the
     * server and the client payment paths.
     */
    protected volatile DryRunEventCallback mDryCallback;

    /**
     * Null until hasPlugins first computes it; after that it caches the result.
     */
    protected volatile Boolean hasPlugins;

    /**
     * True when at least one spec name is non-null and non-empty. The scan runs only while the
     * cache is null, so concurrent first callers may each compute the same value. The result
     * decides whether tracked payments are dry-run at all.
     */
    protected boolean hasPlugins() {
        Boolean value = hasPlugins;
        if (value == null) {
            value = false;
            String[] plugins = mPlugins;
            for (String name : plugins) {
                if (name != null && name.length() > 0) {
                    value = true;
                    break;
                }
            }
            hasPlugins = value;
        }
        return value;
    }

    /**
     * Returns the platform at the same index as the first matching spec name. "tencent" also
     * matches an "advGdt" entry and "bytedance" also matches an "advToutiao" entry. For example,
     * with specs ["advToutiao", "advGdt"], media "tencent" skips index 0 and returns the platform
     * at index 1. A null media or no match returns null.
     */
    protected IDHPlatformUnion getPlatform(String media) {
        String[] list;
        if (media != null && (list = mPlugins) != null) {
            for (int i = 0; i < list.length; i++) {
                String name = list[i];
                if (media.equals(name)) {
                    return mPlatforms[i];
                }
                else if ("tencent".equals(media)) {
                    if ("advGdt".equals(name)) {
                        return mPlatforms[i];
                    }
                }
                else if ("bytedance".equals(media)) {
                    if ("advToutiao".equals(name)) {
                        return mPlatforms[i];
                    }
                }
            }
        }
        return null;
    }

    private DHPlatform2advGravity() {
        super(false);

        mCallback = new IDHSDKCallback() {
            @Override
            public void onDALVADEXResult(int requestCode, int resultCode, String data) {
                // Only successful results are acted on; any non-zero resultCode drops the event.
                if (resultCode != 0) {
                    return;
                }
                switch (requestCode) {
                    case 1:
                        try {
                            // A malformed JSON string, or a result without an account id, ends in
                            // the Exception catch below, so nothing is bound.
                            DHPlatformLoginResult platformLoginResult = new Gson().fromJson(data, DHPlatformLoginResult.class);
                            Log.d("引力登录成功 success  " + platformLoginResult.toString());
                            final String accountId = platformLoginResult.accountid;
                            // The account id is used for both arguments of the third-party
                            // binding.
                            mSDK.bindTAThirdPlatform(accountId, accountId);
                            // The user-name update runs on a separate thread and is not awaited,
                            // so the login handling returns before the name is set.
                            new Thread() {
                                @Override
                                public void run() {
                                    Log.d("引力开始设置用户名" + accountId);
                                    try {
                                        JSONObject bindJsonObject = new JSONObject();
                                        bindJsonObject.put("name", accountId);
                                        mSDK.updateUserInfo(bindJsonObject);
                                    } catch (JSONException e) {
                                        Log.e(TAG, "update user exception:" + e.toString());
                                    }
                                    Log.d("引力设置用户名成功");
                                }
                            }.start();
                        } catch (Exception e) {
                            Log.w("引力登录信息解析异常" + e.toString());
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                            Log.e(TAG, ex.toString());
                        }
                        break;
                    case 2: {
                        try {
                            String uploadPay = CacheManager.getString("dh_media_upload_pay");
                            // Only the exact string "false" disables payment reporting; a missing
                            // or any other value lets the payment through.
                            if ("false".equals(uploadPay)) {
                                Log.e(TAG, "Not report payment");
                                return;
                            }

                            // The raw payment data is kept so that it can be attached under the
                            // "data" key of each dry run; onTrackPay later reads it back from that
                            // key.
                            final String json = data;
                            ADVERT.pay(data, new AdvertKit.Callback<JSONObject>() {
                                @Override
                                public void onServer(JSONObject object) {
                                    if (object != null) {
                                        Log.d("服务端回传：" + object.toString());
                                        // Events are tracked from the server path only when this
                                        // cached flag is exactly "true". The amount is then taken
                                        // from "currency_amount", whereas the client path reads
                                        // "amount".
                                        String huichuanyanlian = CacheManager.getString("dh_gravity_force_huichuanyanlian");
                                        if ("true".equals(huichuanyanlian)) {
                                            String orderid = object.optString("orderid");
                                            int amount = object.optInt("currency_amount");
                                            String currencyType = "CNY";
                                            Log.d(TAG, "trackPayEvent(" + amount + ", " + currencyType + ", " + orderid + ")");
                                            // Currency is fixed to CNY, and the two trailing
                                            // arguments are always "unknown". The returned trace
                                            // id links the dry run to this pay event.
                                            String traceId = mSDK.trackPayEvent(amount, currencyType, orderid, "unknown", "unknown");
                                            if (hasPlugins()) {
                                                try {
                                                    Log.d(TAG, "Dry trackPay(" + traceId + ")");
                                                    mSDK.dryRunEventWithCallback(traceId, new JSONObject().put("data", json),
                                                            mDryCallback);
                                                } catch (Throwable ex) {
                                                    ex.printStackTrace();
                                                    Log.e(TAG, ex.toString());
                                                }
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onClient(JSONObject object) {
                                    int amount = object.optInt("amount");
                                    // A zero, missing or negative amount tracks nothing, because
                                    // optInt yields 0 for a missing key.
                                    if (amount > 0) {
                                        String orderid = object.optString("orderid");
                                        String currencyType = "CNY";
                                        Log.w(TAG, "trackPayEvent(" + amount + ", " + currencyType + ", " + orderid + ")");
                                        String traceId = mSDK.trackPayEvent(amount, currencyType, orderid, "unknown", "unknown");
                                        if (hasPlugins()) {
                                            try {
                                                Log.w(TAG, "Dry trackPay(" + traceId + ")");
                                                mSDK.dryRunEventWithCallback(traceId, new JSONObject().put("data", json),
                                                        mDryCallback);
                                            } catch (Throwable ex) {
                                                ex.printStackTrace();
                                                Log.e(TAG, ex.toString());
                                            }
                                        }
                                    }
                                }
                            });
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                            Log.e(TAG, ex.toString());
                        }
                        break;
                    }
                    case 4: {
                        try {
                            // Only the client path tracks the logout; the server callback is
                            // deliberately empty.
                            ADVERT.logout(null, new AdvertKit.Callback<JSONObject>() {
                                @Override
                                public void onServer(JSONObject object) {
                                }

                                @Override
                                public void onClient(JSONObject object) {
                                    Log.w(TAG, "trackLogoutEvent()");
                                    mSDK.trackLogoutEvent();
                                }
                            });
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                            Log.e(TAG, ex.toString());
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };

        // Receives dry-run outcomes. Empty and failed results are only logged. A pay result is
        // forwarded to a child platform, while a key-active result is logged with state false and
        // never forwarded.
        mDryCallback = new DryRunEventCallback() {
            public void onEmpty(GravityEngineSDK.GEDryRunEventEmptyType type) {
                Log.e(TAG, "Dry onEmpty()");

                try {
                    DHLogger.d("000000::SDK_CLIENT_GRAVITY_DRY_CALLBACK", "401", DHLogJson.Json()
                            .log(new JSONObject().put("state", false).put("message", "empty").toString()).toJson());
                } catch (Throwable ex) {
                    ex.printStackTrace();
                    Log.e(TAG, ex.toString());
                }
            }

            public void onFailed(java.lang.String message) {
                Log.e(TAG, "Dry onFailed(" + message + ")");

                try {
                    DHLogger.d("000000::SDK_CLIENT_GRAVITY_DRY_CALLBACK", "401", DHLogJson.Json()
                            .log(new JSONObject().put("state", false).put("message", "error: " + message).toString()).toJson());
                } catch (Throwable ex) {
                    ex.printStackTrace();
                    Log.e(TAG, ex.toString());
                }
            }

            public void onTrackPay(java.lang.String media, int amount, java.lang.String traceId, org.json.JSONObject params) {
                Log.d(TAG, "Dry onTrackPay(" + media + ", " + traceId + ", " + amount + ")");

                try {
                    // The amount is divided by the cached discount at the amount's own scale of
                    // zero, rounding up. For example, 100 with discount "0.8" gives 125, and 10
                    // with discount "3" gives 3.33…, which becomes 4. A zero or non-numeric
                    // discount throws; the outer catch then logs it, and neither forwarding nor
                    // the pay log happens.
                    BigDecimal value = BigDecimal.valueOf(amount);
                    String discount = CacheManager.getString("dh_scale_price_discount");
                    if (!TextUtils.isEmpty(discount)) {
                        value = value.divide(new BigDecimal(discount), RoundingMode.UP);
                    }

                    boolean ok = false;
                    IDHPlatformUnion platform = getPlatform(media);
                    if (platform != null) {
                        // Recovers the original payment JSON that the pay handler wrapped under
                        // "data" and overwrites its currency_amount with the rescaled value. If
                        // parsing fails, the unmodified string is forwarded.
                        String json = params.optString("data");
                        try {
                            json = (new JSONObject(json).put("currency_amount", value)).toString();
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                            Log.e(TAG, ex.toString());
                        }

                        Log.w(TAG, "Dry doTrackPay(" + media + ", " + value + ", " + json + ")");
                        IDHSDKCallback callback = platform.getDALVADEXCallback();
                        if (callback != null) {
                            ok = true;
                            // Reuses the pay request code 2 with a success result, so the child
                            // platform handles it as an ordinary payment.
                            callback.onDALVADEXResult(2, 0, json);
                        }
                    }

                    // Logged whether or not forwarding happened; "state" is true only when a
                    // matching platform with a callback was found.
                    DHLogger.d("000000::SDK_CLIENT_GRAVITY_PAY_CALLBACK", "401", DHLogJson.Json()
                            .log(new JSONObject()
                                    .put("state", ok)
                                    .put("media", media)
                                    .put("newPrice", value)
                                    .put("price", amount)
                                    .put("params", params)
                                    .toString()).toJson());
                } catch (Throwable ex) {
                    ex.printStackTrace();
                    Log.e(TAG, ex.toString());
                }
            }

            public void onTrackKeyActive(java.lang.String media, java.lang.String traceId,
                                         org.json.JSONObject params) {
                Log.d(TAG, "Dry onTrackKey(" + media + ", " + traceId + ")");

                try {
                    DHLogger.d("000000::SDK_CLIENT_GRAVITY_KEY_CALLBACK", "401", DHLogJson.Json()
                            .log(new JSONObject()
                                    .put("state", false)
                                    .put("media", media)
                                    .put("trace", traceId)
                                    .put("params", params)
                                    .toString()).toJson());
                } catch (Throwable ex) {
                    ex.printStackTrace();
                    Log.e(TAG, ex.toString());
                }
            }
        };

        // Builds one child platform for each spec name, in the same order, before both arrays are
        // published to the final fields.
        String[] specs = AdvertKit.getSpecs();
        IDHPlatformUnion[] plats = new IDHPlatformUnion[specs.length];
        for (int i = 0; i < specs.length; i++) {
            String key = specs[i];
            Log.e(TAG, "with " + key);
            plats[i] = PlatformUtils.getChannelPlatform(key);
        }
        mPlugins = specs;
        mPlatforms = plats;
    }

    private volatile boolean isInit;

    @Override
    public String sdkVersion() {
        // Fixed version string; it is not read from the SDK.
        return "5.0.34";
    }

    @Override
    public void setGameUserInfo(final Activity activity, String action, DHPlatformGameUserInfo userInfo) {
        Log.d(TAG, action);
        try {
            switch (action) {
                case "LOGIN_GAME":
                    ADVERT.login(null, new AdvertKit.Callback<JSONObject>() {
                        @Override
                        public void onServer(JSONObject object) {
                        }

                        @Override
                        public void onClient(JSONObject object) {
                            Log.w(TAG, "trackLoginEvent()");
                            mSDK.trackLoginEvent();
                            printClientId(activity);
                        }
                    });
                    break;
                case "CREATE_ROLE":
                    ADVERT.register(null, new AdvertKit.Callback<JSONObject>() {
                        @Override
                        public void onServer(JSONObject object) {
                        }

                        @Override
                        public void onClient(JSONObject object) {
                            Log.w(TAG, "trackRegisterEvent()");
                            mSDK.trackRegisterEvent();
                            printClientId(activity);
                        }
                    });
                    break;
                default:
                    break;
            }
        } catch (Throwable ex) {
            Log.e(ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Reads the "clientId" value from the SDK's "com.gravityengine.analyse" preferences and logs
     * it only when it is non-empty; any failure is only logged.
     */
    private void printClientId(Activity activity) {
        try {
            SharedPreferences sharedPreferences = DHSPUtils.getInstance(activity).getSharedPreferences("com.gravityengine.analyse");
            if (sharedPreferences != null) {
                //获取设备ID
                String clientId = sharedPreferences.getString("clientId", "");
                if (!TextUtils.isEmpty(clientId)) {
                    Log.e("printDeviceId gravity clientId:" + clientId);
                }
            }
        } catch (Throwable t) {
            Log.e("printClientId exception:" + t.toString());
        }
    }

    /**
     * Ensures the ShuMeng timer is scheduled at most once, even when initialization is re-entered.
     */
    private boolean checkShuMengTimerCalled = false;
    /**
     * Held so that a deferred initialization, entered again after the ShuMeng check, can still
     * reach the activity and the caller's callback.
     */
    private Activity activity = null;
    private IDHSDKCallback initCallback = null;

    @Override
    public void init(Activity activity, IDHSDKCallback callback) {
        Log.d(TAG, "start init");
        if (isInit && mSDK != null) {
            return;
        }
        this.activity = activity;
        this.initCallback = callback;
        initChildPlatformAfterShuMeng();
    }

    @Override
    protected void initChildPlatformAfterShuMeng() {

        //检测是否启用数盟
        String s = CacheManager.getString("dh_use_shumeng");
        // With ShuMeng enabled, the first entry only schedules checkShuMengTask, with no delay and
        // a period of 1000, and then returns. A later entry continues only after
        // checkShuMengFinish is set and an activity is stored; it then hands the cached OAID to
        // the SDK before setup.
        if ("true".equals(s)) {
            Log.d(TAG, "引力包启用数盟");
            if (!checkShuMengTimerCalled) {
                checkShuMengTimerCalled = true;
                checkShuMengTimer.schedule(checkShuMengTask, 0, 1000);
                return;
            } else {
                if (!checkShuMengFinish) {
                    return;
                }
                if (activity == null) {
                    return;
                }
                String oaid = CacheManager.getString("dev_oaid");
                OaidHelper.setOaid(activity, oaid);
                Log.d(TAG, "引力设置数盟oaid完成" + oaid);
            }
        } else {
            Log.d(TAG, "引力包未启用数盟");
        }


        String accessToken = DHMetaDataUtils.getString(activity, "gravity_engine_token");
        String channel = DHMetaDataUtils.getString(activity, "gravity_engine_channel");

        GEConfig config = GEConfig.getInstance(activity, accessToken);


        boolean eng = DHMetaDataUtils.getBoolean(activity, "dh_eng");
        if (eng) {
            config.setMode(GEConfig.ModeEnum.DEBUG);
        }

        boolean log = DHMetaDataUtils.getBoolean(activity, "dh_log");
        if (log) {
            GravityEngineSDK.enableTrackLog(true);
            //打印gesdk日志
            GELog.setEnableLog(true);
        }

        // The same cached dev_uuid value serves as both the client id and the client name.
        String clientId = CacheManager.getString("dev_uuid");
        String clientName = CacheManager.getString("dev_uuid");

        try {
            JSONObject mapGravity = new JSONObject();
            mapGravity.put("accessToken", accessToken);
            DHLogger.d("000000::SDK_CLIENT_PARAMS_GRAVITY", "401", DHLogJson.Json().log(mapGravity.toString()).toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            // Auto-tracking is enabled for every event type. A failure there is logged on its own,
            // so initialize still runs.
            mSDK = GravityEngineSDK.setupAndStart(config);
            try {
                mSDK.enableAutoTrack(Arrays.asList(GravityEngineSDK.AutoTrackEventType.values()));
            } catch (Throwable th) {
                Log.e(th.toString());
            }
            mSDK.initialize(
                    accessToken,
                    clientId,
                    clientName,
                    channel,
                    new InitializeCallback() {

                        @Override
                        public void onFailed(String errMsg, JSONObject requestBody) {
                            Log.e(TAG, "failed init: " + errMsg);
                        }

                        @Override
                        public void onSuccess(JSONObject responseBody, JSONObject requestBody) {
                            Log.d(TAG, "finish init");
                            isInit = true;
                        }
                    },
                    DHMetaDataUtils.getBoolean(activity, "gravity_engine_instant"));
            // The caller is told "success" as soon as initialize returns, without waiting for
            // onSuccess. The initialize outcome is seen only through isInit, and if setup throws,
            // the callback is never invoked.
            if (initCallback != null) {
                initCallback.onDALVADEXResult(0, 0, "success");
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            Log.e(TAG, ex.toString());
        }
    }
}
