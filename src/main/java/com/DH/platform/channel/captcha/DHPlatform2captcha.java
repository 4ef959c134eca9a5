/*
 * Acts as a platform-union channel whose only real feature is a captcha check. init configures the
 * captcha library, while login, pay and logout answer at once with result code 1 and "Not
 * supported". A game asks for a check through execExtended with event_type "validate", which parks
 * its callback in mCaller, rebuilds the captcha configuration and starts validation. The listener
 * built in onPrepare answers that parked callback at most once, from whichever comes first: a
 * library error, a user close, or the server's reply after the validate token is posted for a
 * second check. The instance is a singleton, so all callers share the activity, callback and
 * pending caller.
 */
package com.dh.platform.channel.captcha;

import android.app.Activity;
import android.text.TextUtils;

import com.dh.DALVADEXConst;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.entities.DHPlatformGameUserInfo;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.server.DHUrl;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public class DHPlatform2captcha extends IDHPlatformUnion {
    private static final String TAG = "DHUnion#captcha";
    private static final DHPlatform2captcha INSTANCE = new DHPlatform2captcha();
    private Activity mActivity;
    private IDHSDKCallback mCallback;
    /**
     * Read by init: when true, init stores the activity and callback but neither prepares the
     * captcha nor answers.
     */
    private final AtomicBoolean mState = new AtomicBoolean();
    /**
     * Holds the callback of the validation in progress. Every listener path takes it with
     * getAndSet(null), so only the first result to arrive reaches it and later ones log "No
     * caller". A second validate before the first finishes replaces the earlier callback, which
     * then gets no answer.
     */
    private final AtomicReference<IDHSDKCallback> mCaller = new AtomicReference<>();

    private DHPlatform2captcha() {
    }

    public static DHPlatform2captcha getInstance() {
        return INSTANCE;
    }

    @Override
    public String sdkVersion() {
        return "3.2.4";
    }

    @Override
    public IDHSDKCallback getDALVADEXCallback() {
        return mCallback;
    }

    @Override
    public void setDALVADEXCallback(IDHSDKCallback dhsdkcallback) {
        this.mCallback = dhsdkcallback;
    }

    @Override
    public void setGameUserInfo(Activity activity, String eventType, DHPlatformGameUserInfo gameUserInfo) {
        // Only logs the event type; the user info is not kept.
        Log.d(TAG, eventType);
    }

    @Override
    public void init(Activity activity, IDHSDKCallback sdkCallback) {
        // The activity and callback are stored before the state check, so a repeated init still
        // updates them. onPrepare builds the configuration from mActivity, which is why that field
        // is set first.
        mActivity = activity;
        mCallback = sdkCallback;
        if (this.mState.get()) return;
        Log.d(TAG, "start init");
        onPrepare();
        // Answers request code 0 with result code 0 right after configuring, without waiting for
        // the library's onReady.
        this.mCallback.onDALVADEXResult(0, 0, "success");
    }

    @Override
    public void login(Activity activity, IDHSDKCallback sdkCallback) {
        mActivity = activity;
        mCallback = sdkCallback;
        Log.d(TAG, "start login");
        // Request codes 1 and 2 here, and REQ_LOGIN_OUT below, are answered with result code 1, so
        // callers get a reply instead of silence.
        this.mCallback.onDALVADEXResult(1, 1, "Not supported");
    }

    @Override
    public void pay(Activity activity, DHPlatformPayInfo payInfo, IDHSDKCallback sdkCallback) {
        mActivity = activity;
        mCallback = sdkCallback;
        Log.d(TAG, "start pay");
        this.mCallback.onDALVADEXResult(2, 1, "Not supported");
    }


    @Override
    public void logout(Activity activity, IDHSDKCallback sdkCallback) {
        mActivity = activity;
        mCallback = sdkCallback;
        Log.d(TAG, "start logout");
        this.mCallback.onDALVADEXResult(DALVADEXConst.REQ_LOGIN_OUT, 1, "Not supported");
    }

    @Override
    public void exit(Activity activity, IDHSDKCallback sdkCallback) {
        mActivity = activity;
        mCallback = sdkCallback;
        super.exit(activity, sdkCallback);
    }

    @Override
    public void onDestroy(Activity activity) {
        // Only the activity and SDK callback are cleared; a caller parked in mCaller stays until a
        // listener path takes it.
        mActivity = null;
        mCallback = null;
    }

    @Override
    public void execExtended(Activity activity, String extended, IDHSDKCallback callback) {
        try {
            // optString yields an empty string when event_type is missing, so the equals check
            // never sees null. Text that is not JSON throws into the catch, and the callback is
            // never answered. Any event type other than validate is ignored with no answer.
            String eventType = new JSONObject(extended).optString("event_type");
            Log.d(TAG, eventType);
            if(eventType.equals("validate")){
                // The callback is parked before onValidate so the listener can find it whenever a
                // result arrives.
                this.mCaller.set(callback);
                mActivity = activity;
                onValidate();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected void onPrepare(){
        Log.d(TAG, "onPrepare()");
        // 配置
        CaptchaConfiguration.Builder builder = new CaptchaConfiguration.Builder();
        //设置是否开启debug，默认不开启，开启后会输出相关日志
        String debug = CacheManager.getString("dh_eng");
        // Library debug logging is enabled only when the cached dh_eng value is exactly "true"; a
        // missing value leaves it off.
        if("true".equals(debug)){
            Log.d(TAG, "set debug mode");
            builder.debug(true);
        }
        //验证码初始化模式，智能无感知模式
        builder.mode(CaptchaConfiguration.ModeType.MODE_INTELLIGENT_NO_SENSE);
        builder.listener(new CaptchaListener() {
            @Override
            public void onReady() {
                Log.d(TAG, "onReady()");
                //如果验证码已经准备好，回调此方法，若验证码因为某些原因没有弹出调用verify方法却没有回调此方法则回调onError方法
            }
            @Override
            public void onError(int errMsgCode, String message) {
                Log.e(TAG, "onError("+errMsgCode+", "+message+")");
                //验证码发生错误回调方法
                //errMsgCode: 错误码
                IDHSDKCallback caller = mCaller.getAndSet(null);
                if(null == caller) {
                    Log.e(TAG, "No caller");
                }else{
                    caller.onDALVADEXResult(DALVADEXConst.REQ_EXEC, 1, message);
                }
            }
            // Only USER_CLOSE answers the caller, with code 1; a close after success or after an
            // error leaves the caller to the validate, HTTP or error paths.
            @Override
            public void onClose(Captcha.CloseType closeType) {
                Log.d(TAG, "onClose("+closeType+")");
                //验证码关闭的时候回调，产生原因有verify()验证成功后会自动关闭，cancel()方法调用后会关闭，
                // 用户点击关闭按钮会关闭，遇到错误会自动关闭
                //closeType:CloseType.NORMAL_CLOSE 表示验证成功后正常关闭
                //closeType:CloseType.USER_CLOSE 表示用户手动关闭
                //closeType:CloseType.TIME_CLOSE 表示遇到错误自动关闭或者cancel()方法调用的关闭
                if (closeType == Captcha.CloseType.USER_CLOSE) {
                    // The close type's text serves as both the logged message and the result
                    // passed to the caller.
                    String message = closeType.toString();
                    DHLogger.e("000000::SDK_CLIENT_NETVERIFY_FAIL", "401",
                            DHLogJson.Json().log(message).toJson());
                    IDHSDKCallback caller = mCaller.getAndSet(null);
                    if(null == caller) {
                        Log.e(TAG, "No caller");
                    }else{
                        caller.onDALVADEXResult(DALVADEXConst.REQ_EXEC, 1, message);
                    }
                }
            }
            @Override
            public void onValidate(String result, String validate, String message) {
                Log.d(TAG, "onValidate("+result+", "+validate+", "+message+")");
                //验证结果回调，validate有值时表示验证成功，可以做自己的业务逻辑（登录，注册等），同时服务端可以拿此validate进行二次校验
                if (TextUtils.isEmpty(validate)) return;
                DHLogger.d("432100::SDK_CLIENT_NETVERIFY_CALLBACK", "401",
                        DHLogJson.Json().log("netVerify callback").toJson());
                ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
                params.put("validate", validate);
                // The server base comes from the "security" entry, and the token is posted to its
                // validation path for a second check.
                String position=DHUrl.queryUrl(mActivity,"security", null);
                String url=position+"/api/YDun/Validate";
                DHHttpUtils.postJson(mActivity, url, params, new DHHttpCallBack<String>(){
                    @Override
                    public void onSuccess(String result) {
                        Log.d(TAG, "onSuccess("+result+")");
                        // resultCode starts at 0, so a body that is not JSON or lacks resultCode
                        // falls into the failure branch.
                        int resultCode = 0;
                        try{
                            resultCode = new JSONObject(result).optInt("resultCode");
                        }catch (Throwable e){
                            e.printStackTrace();
                        }
                        IDHSDKCallback caller = mCaller.getAndSet(null);
                        if(null == caller) {
                            Log.e(TAG, "No caller");
                        }else{
                            // Only 10000 counts as success: {"resultCode":10000} answers result
                            // code 0, while {"resultCode":500} answers 1. In both cases the raw
                            // response body is passed on.
                            if(10000==resultCode) {
                                DHLogger.d("430044::SDK_CLIENT_SERVER_YIDUN_SUC", "401",
                                        DHLogJson.Json().log("suc").toJson());
                                caller.onDALVADEXResult(DALVADEXConst.REQ_EXEC, 0, result);
                            }else{
                                DHLogger.e("430045::SDK_CLIENT_SERVER_YIDUN_FAIL", "401",
                                        DHLogJson.Json().log("").data("error_code", resultCode+"").data("error_msg", result).toJson());
                                caller.onDALVADEXResult(DALVADEXConst.REQ_EXEC, 1, result);
                            }
                        }
                    }
                    @Override
                    public void onFailure(Throwable t, int strMsg, String errorMsg) {
                        Log.d(TAG, "onFailure("+strMsg+", "+errorMsg+")");
                        // Transport failures are logged with their code and message and reported
                        // to the caller as result code 1 carrying errorMsg.
                        DHLogger.e("000000::SDK_CLIENT_NETVERIFY_FAIL", "401",
                                DHLogJson.Json().log("").data("error_code", strMsg+"").data("error_msg", errorMsg).toJson());
                        IDHSDKCallback caller = mCaller.getAndSet(null);
                        if(null == caller) {
                            Log.e(TAG, "No caller");
                        }else{
                            caller.onDALVADEXResult(DALVADEXConst.REQ_EXEC, 1, errorMsg);
                        }
                    }
                });
            }
        });
//      设置id
        builder.captchaId("YOUR_CAPTCHA_ID");
        // 配置
        CaptchaConfiguration configuration = builder.build(mActivity);
        // 初始化验证码配置
        Captcha.getInstance().init(configuration);
    }

    protected void onValidate(){
        DHLogger.d("432000::SDK_CLIENT_OPEN_NETVERIFY", "401",
                DHLogJson.Json().log("open netVerify").toJson());
        // onPrepare runs again here so the configuration is built against the activity that
        // execExtended just stored; validate then starts the no-sense check.
        onPrepare();
        Log.w(TAG, "onValidate()");
        Captcha.getInstance().validate();
    }
}
