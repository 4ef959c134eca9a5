/*
 * Exposes a set of SDK tool commands through a single platform-union singleton. The central entry
 * point is execExtended, which parses a JSON command and dispatches on its event_type. Commands
 * cover web links and webview dialogs, mini-program jumps, policy dialogs, email binding, account
 * cancellation, a VIP overlay, phone binding, raw HTTP calls, MTR tasks and cache clearing. Each
 * execExtended call stores the activity, the callback and two browser flags in instance fields,
 * which later asynchronous callbacks read. As a result, a newer call replaces the state that an
 * older pending callback will see. Most results go back through execCallback as a REQ_EXEC JSON
 * message, while some commands hand the caller's callback straight to another helper.
 */
package com.dh.platform.channel.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import com.dh.DALVADEXConst;
import com.dh.DALVADEXHelper;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.manager.InitManager;
import com.dh.framework.utils.DHAPPUtils;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.channel.tools.binding.DHBindingPhone;
import com.dh.platform.channel.tools.network.SelfTester;
import com.dh.platform.channel.tools.task.MTRTask;
import com.dh.platform.channel.tools.ui.DHWebviewDialog;
import com.dh.platform.channel.tools.ui.EmailBandDialog;
import com.dh.platform.channel.tools.ui.VNIdcardDialog;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.utils.PlatformUtils;
import com.dh.platform.utils.WebLinkUtils;
import com.dh.platform.utils.WebLinkUtils.ResultCallback;
import com.dh.platform.widget.splash.UserAgreedUtils;
import com.dh.plugin.UnifiedFieldConverter;
import com.dh.server.DHUrl;
import com.dh.traceping.tools.task.TaskPriority;
import com.dalvadex.widget.vip.VipDisplay;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Eagerly created singleton with a private constructor, so every caller shares the same activity,
 * callback and flag fields.
 */
public class DHPlatform2tools extends IDHPlatformUnion {
    private static final String TAG = "DHUnion#tools";

    static {
        //把模块的初始化方法注册到初始化管理器，规范初始化次序
        InitManager.registerObserver(new CacheManager.Observer() {
            // The registered observer reports type 1001 and has an empty init, so loading this
            // class only adds an entry to the init manager and does no work when the manager runs
            // it.
            @Override
            public int initType() {
                return 1001;
            }

            @Override
            public void init(Context context) {
            }
        });
    }

    /**
     * Returns at once when the QbSdk class cannot be loaded. Otherwise it marks X5 as usable and
     * starts the X5 environment with the speedy classloader and dex loader service options.
     * x5inited only turns true inside onCoreInitFinished, which runs later, so calls made before
     * that callback repeat the whole setup.
     */
    public static void initX5(Context context){
        if(!isPresent("com.tencent.smtt.sdk.QbSdk"))
            return;
        canUseX5 = true;
        if (x5inited) return;
        Log.d("init x5 webview");
        QbSdk.setDownloadWithoutWifi(true);
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                x5inited = true;
                Log.d("onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                //x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Log.d("onViewInitFinished isx5:"+isX5);
            }
        });
    }

    /**
     * Probes for a class with the current thread's context class loader. It returns false only for
     * ClassNotFoundException; any other error from loadClass propagates to the caller.
     */
    public static boolean isPresent(String className){
        try{
            Thread.currentThread().getContextClassLoader().loadClass(className);
            return true;
        }catch(ClassNotFoundException e){
            return false;
        }
    }

    /**
     * Written only by the X5 core-init callback and used to skip repeated initX5 setup.
     */
    private static boolean x5inited = false;
    private static boolean canUseX5 = false;
    /**
     * Reset to false at the start of every execExtended call, then optionally set from the
     * command's jsonstring or forced on for the questionnaire key. openWebview reads it when a
     * dialog is shown.
     */
    private boolean useX5Webview = false;
    /**
     * Per-call flag, also reset in execExtended. When it is true, showWebviewByKey hands the final
     * URL to an external browser instead of the webview dialog.
     */
    private boolean useSystemBrowser = false;

    private static final DHPlatform2tools INSTANCE = new DHPlatform2tools();

    private DHPlatform2tools() {
    }

    public static DHPlatform2tools getInstance() {
        return INSTANCE;
    }

    @Override
    public String sdkVersion() {
        return "1.0.12";
    }

    @Override
    public void pay(Activity activity, DHPlatformPayInfo dalvadexPayInfo, IDHSDKCallback dalvadexCallback) {

    }

    /**
     * Callback from the latest execExtended call. execCallback, destroySuccess and destroyFail all
     * report through it, and each of them skips reporting when it is null.
     */
    private IDHSDKCallback mDalvadexCallback;

    @Override
    public void checkRealName(Activity activity, IDHSDKCallback callback) {
        // Real-name checks are handed entirely to the anti-addiction helper; this class adds
        // nothing to the result.
        DHAntiAddictHelper.getInstance().checkRealName(activity, callback);
    }

    @Override
    public void realNameAuth(Activity activity, IDHSDKCallback callback) {
        // Outside China an ID card dialog is shown and its outcome is mapped onto REQ_ADDICT.
        // Inside China the anti-addiction helper handles the request.
        if(!DHAPPUtils.isChina(activity)){
            final VNIdcardDialog dialog = VNIdcardDialog.newInstance("xxx");
            dialog.setMessageListener(new MessageListener(){

                @Override
                public void onSuccess(int type, String msg) {
                    // Only type 1 counts as success and is reported as 0. Any other type, and any
                    // failure, is reported as 1, and the dialog is dismissed in every case.
                    if(type==1){
                        callback.onDALVADEXResult(DALVADEXConst.REQ_ADDICT, 0, msg);
                    }else{
                        callback.onDALVADEXResult(DALVADEXConst.REQ_ADDICT, 1, msg);
                    }
                    dialog.dismissDialog();
                }

                @Override
                public void onFail(int code, String msg) {
                    callback.onDALVADEXResult(DALVADEXConst.REQ_ADDICT, 1, msg);
                    dialog.dismissDialog();
                }

            });
            dialog.showDialog(activity, "11");
        }else {
            DHAntiAddictHelper.getInstance().realNameAuth(activity, callback);
        }
    }

    /**
     * Set by execExtended; every UI and helper call below uses this activity, so none of the
     * private helpers can work before execExtended has run once.
     */
    private Activity mActivity;
    /**
     * Builds the self-service page address by joining the queried loginHost with a fixed path, and
     * logs the result.
     */
    private String getUrl(){
        String loginhost = DHUrl.queryUrl(mActivity, "loginHost", null);
        String spath = "/selfServiceQuery/index.html";
        String url = loginhost + spath;
        Log.d(url);
        return url;
    }
    private void openSystemBrowser(String url){
        // Any text starting with "http" passes, so both "http" and "https" URLs open through an
        // ACTION_VIEW intent. A string such as "intent:..." only gets the error toast.
        if(url.startsWith("http")){
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            mActivity.startActivity(intent);
        }else{
            DHUIHelper.ShowToast(mActivity, "URL异常");
        }
    }

    /**
     * The X5 webview is chosen only when the per-call flag is set and QbSdk is loadable right now.
     * Either way the choice is written into the bean before the same dialog is shown.
     */
    public void openWebview(ShowWebViewBean bean){
        Log.d("openWebview: "+bean.getUrl());
        if(useX5Webview&&isPresent("com.tencent.smtt.sdk.QbSdk")){
            bean.setUseX5webview(true);
            DHWebviewDialog.show(mActivity, bean);
        }else{
            bean.setUseX5webview(false);
            DHWebviewDialog.show(mActivity, bean);
        }
    }


    /**
     * Parses jsonstring, converts its fields for certain keys and asks the link helper to build
     * the page for event_key. It then shows the page in the webview dialog or the system browser.
     * Invalid JSON, non-OK codes and helper failures all come back through execCallback with
     * result 1.
     */
    private void showWebviewByKey(String event_key,String event_type,String jsonstring){
        try{
            JSONObject obj = new JSONObject(jsonstring);

            // The questionnaire key converts AQ_INFO fields and forces X5 on whenever QbSdk is
            // present, overriding any useX5Webview value the caller sent.
            if("questionnaire".equals(event_key)){
                UnifiedFieldConverter.convertInfoData("AQ_INFO", obj);
                if(isPresent("com.tencent.smtt.sdk.QbSdk")){
                    useX5Webview = true;
                }

            }else if("serviceCenter".equals(event_key)||"personalInformation".equals(event_key)){
                // Service center and personal information pages convert UF_INFO fields. Every
                // other key sends jsonstring unchanged.
                UnifiedFieldConverter.convertInfoData("UF_INFO", obj);
            }
            final String finalEvent_type = event_type;
            // The bar and button options depend only on event_key and are read once, before the
            // asynchronous link request, so the callback uses these captured values.
            boolean needBottomBar = WebLinkUtils.isBottomBarShown(event_key);
            boolean showRrefreshBtn = WebLinkUtils.isRefreshBtnShown(event_key);
            boolean showBackFowardBtn = WebLinkUtils.isBackForwardBtnShown(event_key);
            WebLinkUtils.openWebLink(mActivity, event_key, obj.toString(),
                    new WebLinkUtils.ResultCallback() {

                        @Override
                        public void onSuccess(int code, String msg) {
                            // Only ResultCode.OK carries a URL in msg; channel info is appended before it
                            // is shown or handed to the system browser.
                            if (code == WebLinkUtils.ResultCode.OK) {
                                String desUrl = PlatformUtils.addChannelInfoToUrl(msg);
                                Log.d("url:" + desUrl);
                                // useSystemBrowser is read when the callback runs, not when the
                                // request starts, so a newer execExtended call in between can
                                // change which path is taken.
                                if (useSystemBrowser) {
                                    openSystemBrowser(desUrl);
                                } else {
                                    // Landscape is taken from the converted obj, so a
                                    // game-supplied isLandscape key still overrides the cached
                                    // value.
                                    boolean isLandscape = getIsLandScapeFromGameParam(obj);
                                    ShowWebViewBean bean = new ShowWebViewBean.ShowWebviewBeanBuilder(
                                            desUrl, needBottomBar, isLandscape)
                                            .showBackFowardBtn(showBackFowardBtn)
                                            .setListener(new MessageListener() {

                                                @Override
                                                public void onSuccess(
                                                        int code, String msg) {
                                                    // The page reports 0 or 101 when the account has
                                                    // been cancelled; both lead to destroySuccess, and
                                                    // every other code goes to destroyFail with the
                                                    // page's message.
                                                    if (code == 0 || code == 101) {
                                                        destroySuccess();
                                                    } else {
                                                        destroyFail(msg);
                                                    }
                                                }

                                                @Override
                                                public void onFail(
                                                        int errorCode, String msg) {
                                                    // Dialog failures are reported with request code 4
                                                    // and result 1, the same pair that destroyFail uses.
                                                    if (mDalvadexCallback != null) {
                                                        mDalvadexCallback.onDALVADEXResult(
                                                                4,
                                                                1,
                                                                msg);
                                                    }
                                                }
                                            }).showRrefreshBtn(showRrefreshBtn)
                                            .build();
                                    openWebview(bean);
                                }

                            } else {
                                execCallback(finalEvent_type, 1, msg);
                            }

                        }

                        @Override
                        public void onFail(String msg) {
                            execCallback(finalEvent_type, 1, msg);
                        }
                    });
        }catch(JSONException e1){
            e1.printStackTrace();
            // A malformed jsonstring ends here with a fixed message, and no link request is made.
            execCallback(event_type, 1, "json异常");
        }
    }

    /**
     * Starts from false, turns true when the cached isLandScape is "true", then lets the game's
     * isLandscape key override both. For example, cache "true" with param 0 gives false, and cache
     * "false" with param 1 gives true. Errors are logged and the value reached so far is returned.
     */
    private boolean getIsLandScapeFromGameParam(JSONObject obj) {
        boolean isLandscape = false;
        try {
            String isLandscapeFromApi = CacheManager.getString("isLandScape");
            if ("true".equals(isLandscapeFromApi)) {
                isLandscape = true;
            }
            if(obj!=null){
                if (obj.has("isLandscape")) { // 游戏透传优先级最高
                    String paramVal = obj.optString("isLandscape", "0");
                    // optString turns a JSON number 1 into "1", so both 1 and "1" mean landscape.
                    // A boolean true becomes "true" and counts as portrait.
                    isLandscape = "1".equals(paramVal);
                }
            }
        }catch(Exception e){
            android.util.Log.e("DHPlatform2tools", "getIsLandScapeFromGameParam except:" + e.toString());
        }
        return isLandscape;
    }


    /**
     * Logs the cancellation, stores destroyedAccount as "true" in the cache, and then logs out
     * through the active platform. The flag is written even when there is no callback and the
     * logout is skipped.
     */
    private void destroySuccess(){
        DHLogger.d("000000::SDK_CLIENT_ACCOUNT_CANCELLATION","401",DHLogJson.Json().
                log("destroyAccount success").toJson());
        CacheManager.put("destroyedAccount","true");
        if(mDalvadexCallback!=null){
            DALVADEXHelper.getInstance().getPlatform().logout(mActivity, mDalvadexCallback);
        }
    }

    /**
     * Logs the failure and reports request code 4 with result 1 and the given message.
     */
    private void destroyFail(String msg){
        DHLogger.e("000000::SDK_CLIENT_ACCOUNT_CANCELLATION","401",DHLogJson.Json().
                log("destroyAccount fail").toJson());
        if(mDalvadexCallback!=null){
            mDalvadexCallback.onDALVADEXResult(4,
                    1, msg);
        }
    }

    /**
     * Wraps a result as JSON with the event type and the data. For example, event "browser" with
     * data "x" gives {"event_type":"browser","data":"x"}. When unified fields are on, it gives
     * {"methodName":"browser","data":"x"}.
     */
    private void execCallback(String event_type,int resultCode,String data){
        JSONObject reobj = new JSONObject();
        try {
            String retFiledName = "event_type";
            if (UnifiedFieldConverter.unifiedFieldEnabled) {
                retFiledName = "methodName";
            }
            reobj.put(retFiledName, event_type);
            reobj.put("data", data);
            // With no stored callback the result is only logged, so the caller never hears about
            // it.
            if(mDalvadexCallback!=null){
                mDalvadexCallback.onDALVADEXResult(DALVADEXConst.REQ_EXEC,
                        resultCode, reobj.toString());
            }else{
                Log.d("mDalvadexCallback is null");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Any success from the jump is reported as 0 with the helper's message whatever its code, and
     * any failure is reported as 1.
     */
    private void jumpMiniApp(Activity activity,String jsonstring,final String event_type){
        WebLinkUtils.jumpToWeChat(activity,
                jsonstring, new ResultCallback(){

                    @Override
                    public void onSuccess(int code, String msg) {
                        execCallback(event_type, 0, msg);
                    }

                    @Override
                    public void onFail(String msg) {
                        execCallback(event_type, 1, msg);
                    }

                });
    }

    @Override
    public void execExtended(final Activity activity, String param,
            final IDHSDKCallback dalvadexCallback) {
        // Activity and callback are replaced on every call, and both browser flags are reset so
        // values from an earlier command do not carry over.
        this.mActivity = activity;
        this.mDalvadexCallback = dalvadexCallback;
        useX5Webview = false;
        useSystemBrowser = false;
        Log.d("execExtended:" + param);
        try {
            // optString returns an empty string for missing keys, so event_type, event_key and
            // jsonstring are never null here.
            JSONObject object = new JSONObject(param);
            final String event_type = object.optString("event_type");
            final String event_key = object.optString("event_key");
            final String jsonstring = object.optString("jsonstring");
            JSONObject obj = null;
            // obj stays null when jsonstring is empty. Branches that read obj without a null check
            // then throw, the outer catch takes the exception, and no result is sent.
            if(!TextUtils.isEmpty(jsonstring)) {
                obj = new JSONObject(jsonstring);
                // Both browser flags are read and then removed from obj only. Branches that
                // forward the raw jsonstring still send these keys on, while branches that use
                // obj.toString() do not.
                if(obj.has("useX5Webview")){
                    useX5Webview =  obj.optBoolean("useX5Webview",false);
                    obj.remove("useX5Webview");
                }

                if(obj.has("useSystemBrowser")){
                    useSystemBrowser =  obj.optBoolean("useSystemBrowser",false);
                    obj.remove("useSystemBrowser");
                }
            }

            // An empty event_type is only logged and produces no callback.
            if(!TextUtils.isEmpty(event_type)){
                Log.d("event_type:"+event_type);
                switch (event_type){
                    case "jumpOtherApp" :
                        Log.d("event_key:"+event_key);
                        // 含协议头时按链接打开，否则按包名启动
                        if(event_key.contains("://")){
                            WebLinkUtils.openUrlInBrowser(mActivity, event_key);
                        }else{
                            WebLinkUtils.launchAppByPackage(mActivity, event_key);
                        }
                        break;
                    case "reqMiniGameUrl" :
                        // A failure is reported with result 0 and empty data, so callers must
                        // treat empty data as failure.
                        WebLinkUtils.fetchMiniGameUrl(mActivity, new ResultCallback() {

                            @Override
                            public void onSuccess(int code, String msg) {
                                execCallback(event_type, 0, msg);
                            }

                            @Override
                            public void onFail(String msg) {
                                execCallback(event_type, 0, "");
                            }
                        });
                        break;
                    case "jumpMiniGame" :
                        // This command needs a non-empty jsonstring, since obj is read without a
                        // null check. Each confirm option falls back to the default given here
                        // when its key is missing.
                        final JSONObject miniGameParams = obj;
                        final String activityId = miniGameParams.optString("activityId", "default");
                        final String needConfirm = miniGameParams.optString("needConfirm", "0");
                        final String confirmOnce = miniGameParams.optString("confirmOnce", "0");
                        final String confirmTitle = miniGameParams.optString("confirmTitle", "提示");
                        final String confirmContent = miniGameParams.optString("confirmContent", "是否跳转小程序");
                        final String confirmEnsureBtnTitle = miniGameParams.optString("confirmEnsureBtnTitle", "确认");
                        final String confirmCancelBtnTitle = miniGameParams.optString("confirmCancelBtnTitle", "取消");
                        // Example: with needConfirm "1", confirmOnce "1" and activityId "a", the
                        // first call shows the dialog and confirming stores jumpMiniGame plus "a"
                        // as "true". Later calls for "a" then skip the dialog. With confirmOnce
                        // "0" the dialog appears every time, even though the key is still written.
                        if ("1".equals(needConfirm)) {
                            boolean needShowTips = true;
                            if ("1".equals(confirmOnce)) {
                                String getActConfirm = CacheManager.getString("jumpMiniGame" + activityId);
                                if ("true".equals(getActConfirm)) {
                                    needShowTips = false;
                                }
                            }
                            if(needShowTips) {
                                // The dialog cannot be cancelled from outside, so the user must
                                // press a button. Cancel reports "cancel" with result 1, and
                                // confirm records the choice before jumping.
                                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                                final AlertDialog alert = builder.setTitle(confirmTitle)
                                        .setMessage(confirmContent)
                                        .setCancelable(false)
                                        .setNegativeButton(confirmCancelBtnTitle, new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int which) {
                                                execCallback(event_type, 1, "cancel");
                                            }
                                        })
                                        .setPositiveButton(confirmEnsureBtnTitle, new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int which) {
                                                CacheManager.put("jumpMiniGame" + activityId,"true");
                                                jumpMiniApp(mActivity, jsonstring, event_type);
                                            }
                                        }).create();
                                // The button colors are set in onShow because getButton returns
                                // the buttons only after the dialog is shown.
                                alert.setOnShowListener(new DialogInterface.OnShowListener() {
                                    public void onShow(DialogInterface dialog) {
                                        Button nbtn = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                                        nbtn.setTextColor(Color.BLACK);
                                        Button pbtn = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                                        pbtn.setTextColor(Color.BLACK);

                                    }
                                });
                                alert.show();
                            }else {
                                jumpMiniApp(mActivity, jsonstring, event_type);
                            }
                        } else {
                            jumpMiniApp(mActivity, jsonstring, event_type);
                        }
                        break;
                    case "reqAuthExchangeToken" :
                        // As with the mini-game URL request, a failure comes back as result 0 with
                        // empty data.
                        WebLinkUtils.fetchExchangeToken(mActivity,
                                jsonstring, new ResultCallback(){

                                    @Override
                                    public void onSuccess(int code, String msg) {
                                        execCallback(event_type, 0, msg);
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                        execCallback(event_type, 0, "");
                                    }

                                });
                        break;
                    case "exchanUrlGetoken" :
                        // The raw jsonstring is sent, including any browser flags. The resulting
                        // link goes back to the caller and is not opened here.
                        WebLinkUtils.openLinkWithParams(mActivity, jsonstring, new ResultCallback(){

                            @Override
                            public void onSuccess(int code, String msg) {
                                // Only ResultCode.OK from the link helper means a usable link; every
                                // other code is passed on as failure with the message unchanged.
                                if (code == WebLinkUtils.ResultCode.OK) {
                                    execCallback(event_type, 0, msg);
                                } else {
                                    execCallback(event_type, 1, msg);
                                }
                            }

                            @Override
                            public void onFail(String msg) {
                                execCallback(event_type, 1, msg);
                            }

                        });

                        break;
                    case "browser" :
                        // Unlike the previous case, this one sends obj.toString() with the browser
                        // flags removed, so jsonstring must be non-empty. On OK the returned URL
                        // opens in the webview dialog with the bottom bar on, and no success
                        // callback is sent.
                        WebLinkUtils.openLinkWithParams(mActivity, obj.toString(), new ResultCallback(){

                            @Override
                            public void onSuccess(int code, String msg) {
                                if (code == WebLinkUtils.ResultCode.OK) {
                                    Log.d(msg);
                                    // 获取是否横屏全屏等基本参数，透传优先级最高
                                    JSONObject obj = null;
                                    try {
                                        if(!TextUtils.isEmpty(jsonstring)) {
                                            obj = new JSONObject(jsonstring);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    boolean isLandscape = getIsLandScapeFromGameParam(obj);
                                    ShowWebViewBean bean = new ShowWebViewBean.ShowWebviewBeanBuilder(
                                            msg, true, isLandscape)
                                            .build();
                                    openWebview(bean);
                                } else {
                                    execCallback(event_type, 1, msg);
                                }
                            }

                            @Override
                            public void onFail(String msg) {
                                execCallback(event_type, 1, msg);
                            }

                        });
                        break;
                    case "showWebviewByKey" :
                        Log.d("event_key: "+event_key);
                        Log.d("jsonstring: "+jsonstring);
                        // Passes event_key as the page key; see showWebviewByKey for the
                        // conversion and callback rules.
                        showWebviewByKey(event_key, event_type, jsonstring);
                        break;
                    case "showChildrenPrivacyPolicy":
                        // Each policy case opens the agreement dialog at a fixed index: 2 here, 1
                        // for the privacy policy and 0 for the user agreement.
                        UserAgreedUtils.getInstance(mActivity).showLinkDialogByIndex(2);
                        break;
                    case "showPrivacyPolicy":
                        UserAgreedUtils.getInstance(mActivity).showLinkDialogByIndex(1);
                        break;
                    case "showUserAgreement":
                        UserAgreedUtils.getInstance(mActivity).showLinkDialogByIndex(0);
                        break;
                    case "showPolicyDialogByKey":
                        // Lets the caller choose the policy dialog by name through event_key
                        // instead of by index.
                        UserAgreedUtils.getInstance(mActivity).showLinkDialogByKey(event_key);
                        break;
                    case "showPersonalInformation":
                        Log.d("event_key: "+event_key);
                        // The key is fixed to personalInformation, so event_key is only logged and
                        // never used for routing.
                        showWebviewByKey("personalInformation",event_type, jsonstring);
                        break;
                    case "sendemail" :
                        final String finalEvent_type = event_type;
                        Log.d("event_key: "+event_key);
                        // Needs a non-empty jsonstring, since obj is read directly. A missing
                        // email shows a dialog for the user to enter one, and a given email is
                        // posted at once with the optional nickname.
                        final EmailBandDialog emailBandDialog = EmailBandDialog.newInstance("");
                        final JSONObject finalObj = obj;
                        String email = finalObj.optString("email");
                        String nickname = finalObj.optString("nickname","");
                        if(TextUtils.isEmpty(email)){
                            emailBandDialog.setMessageListener(new MessageListener(){

                                @Override
                                public void onSuccess(int type, String msg) {
                                    // Type 1 reports success and dismisses the dialog. Other types
                                    // report 1 and leave the dialog open, so the user can try
                                    // again.
                                    if(type==1){
                                        execCallback(finalEvent_type, 0, msg);
                                        emailBandDialog.dismissDialog();
                                    }else{
                                        execCallback(finalEvent_type, 1, msg);
                                    }
                                }

                                @Override
                                public void onFail(int code, String msg) {
                                    execCallback(finalEvent_type, 1, msg);
                                }

                            });
                            emailBandDialog.showDialog(mActivity, "sendemail");
                        }else{
                            emailBandDialog.setActivity(mActivity);
                            emailBandDialog.postEmail(email,nickname, new MessageListener(){

                                @Override
                                public void onSuccess(int type, String msg) {
                                    if(type==1){
                                        execCallback(finalEvent_type, 0, msg);
                                        emailBandDialog.dismissDialog();
                                    }else{
                                        execCallback(finalEvent_type, 1, msg);
                                    }
                                }

                                @Override
                                public void onFail(int type, String msg) {
                                    execCallback(finalEvent_type, 1, msg);
                                }

                            });
                        }
                        break;
                    case "destroyAccount":
                        // 注销账号
                        final String loginResult = PlatformUtils.getLastLoginResult(mActivity);
                        Gson gson = new Gson();
                        DHPlatformLoginResult dalvadexResult = null;
                        try {
                            dalvadexResult = gson.fromJson(loginResult, DHPlatformLoginResult.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (dalvadexResult == null) {
                            destroyFail("login result unavailable");
                            break;
                        }
                        // Each parameter begins with "&" and is appended directly after the
                        // queried unregister URL. For example, appid 10 gives
                        // ...&appid=10&channel_id=... Values are joined as they are, and channel
                        // info is added last.
                        String spath = DHUrl.queryUrl(mActivity, "unregisturl", null);
                        String params0 = "&appid=" + CacheManager.getString("dh_appId");
                        String params1 = "&channel_id=" + CacheManager.getString("dh_channelId");
                        String params2 = "&package_name=" + activity.getPackageName();
                        String params3 = "&userid=" + dalvadexResult.accountid;
                        String params4 = "&username=" + dalvadexResult.account;
                        String params5 = "&isLandScape=" + CacheManager.getString("isLandScape");
                        String params6 = "&token=" + dalvadexResult.token;
                        String params7 = "&dev_language=" + Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
                        String url = PlatformUtils.addChannelInfoToUrl(spath + params0 + params1 + params2 + params3 + params4 + params5 + params6 + params7);
                        Log.d("url:" + spath);
                        // The web dialog drives the cancellation. Code 0 leads to destroySuccess
                        // and logout, and any other code goes to destroyFail. Both paths dismiss
                        // the dialog first.
                        final WebDialog dialog = new WebDialog(mActivity, url);
                        dialog.setMessageListener(new MessageListener() {

                            @Override
                            public void onSuccess(int code, String msg) {
                                dialog.dismiss();
                                if (code == 0) {
                                    destroySuccess();
                                } else {
                                    destroyFail(msg);
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                dialog.dismiss();
                                // This failure path uses the callback passed to this call
                                // directly, not the stored field.
                                dalvadexCallback.onDALVADEXResult(4, 1, msg);
                            }
                        });
                        dialog.show();
                        break;

                    case "refund" :
                        // Sends a fixed refund command back through the SDK helper with a set
                        // plugin type. The callback given here is empty, so nothing is returned to
                        // this command's caller.
                        String refundparam = "{\"plugin_type\":\""
                                +"douyinquanduan"+"\",\"event_type\":\"refund\",\"unionsdk_type\":\"platform\""
                                + "}";
                        DALVADEXHelper.getInstance().exec(activity, refundparam, new IDHSDKCallback() {

                            @Override
                            public void onDALVADEXResult(int code, int resultCode, String msg) {

                            }

                        });
                        break;
                    case "showVip"://显示VIP悬浮窗
                        Log.d("event_key: "+event_key);
                        Log.d("jsonstring: "+jsonstring);
                        String channelId = CacheManager.getString("dh_channelId");

                        String openSvip = CacheManager.getString("dh_openSvip");
                        // The overlay is shown only when the cached channel id is "1058" and
                        // dh_openSvip is "true"; otherwise the case does nothing.
                        if ("1058".equals(channelId)&&"true".equals(openSvip)) {

                        Bundle data = new Bundle();
                        // roleId, areaId and roleName are all required. A missing key logs an
                        // error and returns from execExtended without showing anything or sending
                        // a callback. Values are stringified, so roleId 123 becomes "123".
                        if(obj!=null&&obj.has("roleId")) {
                            data.putString("roleId", String.valueOf(obj.get("roleId")));
                        } else{
                            Log.e("showVip not found roleId");
                            return;
                        }
                        if(obj!=null&&obj.has("areaId")) {
                            data.putString("areaId", String.valueOf(obj.get("areaId")));
                        } else{
                            Log.e("showVip not found areaId");
                            return;
                        }
                        if(obj!=null&&obj.has("roleName")) {
                            data.putString("roleName", String.valueOf(obj.get("roleName")));
                        } else{
                            Log.e("showVip not found roleName");
                            return;
                        }
                        VipDisplay.get().show(activity, data);
                        }
                        break;

                    case "hideVip"://关闭VIP悬浮窗
                        // Hides the overlay with no channel check, so it runs even when showVip
                        // never showed it.
                        VipDisplay.get().hide(activity);
                        break;
                    case "forceUpdateGame" : // 强制更新
                        // Each listed target channel is looked up. A channel with no platform is
                        // skipped, and a found one receives a forceUpdate command whose result is
                        // only logged.
                        String targetChannels[]=new String[]{"taptap",};
                        for(String targetChannel: targetChannels){
                            IDHPlatformUnion platform = PlatformUtils.getChannelPlatform(targetChannel);
                            if(platform==null){
                                Log.d("DHUnion#tools","Not found "+targetChannel);
                                continue;
                            }
                            String param1 = "{\"event_type\":\"forceUpdate\"}";
                            platform.execExtended(activity, param1, new IDHSDKCallback() {

                                @Override
                                public void onDALVADEXResult(int req, int res, String data) {
                                    Log.d("DHUnion#tools","Force update, found "+req+", "+res+", "+data);
                                }

                            });
                        }
                        break;
                    case "networkCheck":
                        // Starts the network self-test on the given activity; no result is
                        // reported through the callback.
                        SelfTester.start(activity);
                        break;
                    case "bindUserPhone":
                        // A missing jsonstring becomes an empty object here, so every binding call
                        // gets a non-null object.
                        if (obj==null) obj = new JSONObject();
                        Log.d("event_key: "+event_key);
                        // Each binding action gets the caller's callback directly, so its results
                        // do not go through execCallback. An unknown key is reported as
                        // REQ_BIND_PHONE with result 1.
                        switch (event_key){
                            case "bind":
                                DHBindingPhone.bind(activity,obj,dalvadexCallback);break;
                            case "query":
                                DHBindingPhone.query(activity,obj,dalvadexCallback);break;
                            case "send":
                                DHBindingPhone.send(activity,obj,dalvadexCallback);break;
                            case "bindSecurity":
                                DHBindingPhone.bindSafe(activity,obj,dalvadexCallback);break;
                            case "querySecurity":
                                DHBindingPhone.querySafe(activity,obj,dalvadexCallback);break;
                            case "delegate":
                                DHBindingPhone.delegate(activity,obj,dalvadexCallback);break;
                            default:
                                mDalvadexCallback.onDALVADEXResult(DHBindingPhone.REQ_BIND_PHONE
                                        , 1, "找不到目标事件");
                                break;
                        }
                        break;

                    case "httpRequest":
                        // A missing jsonstring only logs an error and returns, so the caller gets
                        // no callback.
                        if(obj==null){
                            Log.e("游戏传参有误：" + jsonstring);
                            return;
                        }
                        ConcurrentHashMap<String, String> httpParamMap = null;
                        String httpUrl = "";
                        // A missing url stays an empty string. The parameter map stays null unless
                        // paramJsonObject has at least one key.
                        if (obj.has("url")) {
                            httpUrl = obj.getString("url");
                        }
                        if (obj.has("paramJsonObject")) {
                            final JSONObject paramObj = obj.getJSONObject("paramJsonObject");
                            Iterator<String> keysItr = paramObj.keys();
                            while (keysItr.hasNext()) {
                                final String key = keysItr.next();
                                final Object value = paramObj.get(key);
                                if (httpParamMap == null) {
                                    httpParamMap = new ConcurrentHashMap<>();
                                }
                                // Every value is stored as its string form. For example,
                                // {"a":1,"b":true} becomes a="1" and b="true", and a JSON null
                                // becomes "null".
                                httpParamMap.put(key, String.valueOf(value));
                            }
                        }
                        DHHttpCallBack<String> httpCallback = new DHHttpCallBack<String>() {
                            @Override
                            public void onSuccess(String t) {
                                // HTTP results bypass execCallback and arrive as REQ_HTTP_RESULT
                                // with the raw response body or error message.
                                dalvadexCallback.onDALVADEXResult(DALVADEXConst.REQ_HTTP_RESULT, 0, t);
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                dalvadexCallback.onDALVADEXResult(DALVADEXConst.REQ_HTTP_RESULT, 1, strMsg);
                            }
                        };
                        // event_key selects GET, a JSON POST or a form POST. Any other key sends
                        // no request and no callback.
                        switch (event_key){
                            case "get":
                                DHHttpUtils.get(activity, httpUrl, httpParamMap, httpCallback);
                                break;
                            case "postJson":
                                DHHttpUtils.postJson(activity, httpUrl, httpParamMap, httpCallback);
                                break;
                            case "postForm":
                                DHHttpUtils.post(activity, httpUrl, httpParamMap, httpCallback);
                                break;
                            default:
                                break;
                        }
                        break;

                    case "mtr":
                        // Needs a non-empty jsonstring. Fields are converted first, so the keys
                        // read below are the converted ones.
                        UnifiedFieldConverter.convertInfoData("MTR_INFO", obj);

                        String appid = obj.optString("appid","");
                        String areaid = obj.optString("areaid","");
                        String uid = obj.optString("uid","");
                        String host = obj.optString("host");
                        // Priority 1, which is also the default, maps to DEFAULT, and every other
                        // value maps to LOW, so 2 gives LOW. time defaults to 30 and host defaults
                        // to an empty string.
                        int priority = obj.optInt("priority",1);
                        int time = obj.optInt("time",30);

                        new MTRTask(mActivity, appid, areaid, uid, host,time)
                                .setPriority(priority == 1 ? TaskPriority.DEFAULT : TaskPriority.LOW)
                                .enqueue();
                        break;

                    case "ClearAndRestart":
                        // Needs a non-empty jsonstring; a missing deleteDirName becomes an empty
                        // string.
                        final String targetDelDirName = obj.optString("deleteDirName", "");

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                        final AlertDialog alert = builder.setTitle("提示")
                                .setMessage("是否清理缓存，并重新启动？")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    // Cancel only closes the dialog; this command never sends a
                                    // callback.
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The app restarts only when the cache clear reports
                                        // success; a failed clear leaves the app running with no
                                        // message.
                                        boolean suc = WebLinkUtils.clearUnityCache(activity, targetDelDirName);
                                        if (suc) {
                                            WebLinkUtils.restartApp(activity);
                                        }
                                    }
                                }).create();
                        alert.show();

                        break;

                    // Unknown event types are silently ignored.
                    default:
                        break;
                }
            }else{
                Log.d("event_type is null");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
