/*
 * Holds back the end of an SDK login until real-name verification and anti-addiction rules, read
 * from the login response JSON, have been applied. after() parses the datum string into its
 * userinfo object and indulge block. It then branches on verification state, real-name level and
 * login type. The result is either a success report, a guest prompt (doGuest), an ID-card dialog
 * (checkAndShowIdcardDialog) or play-time rules (checkIndulges), and the last may show a
 * health-tips dialog. Most steps and several async callbacks re-read the current Activity and stop
 * if it is finishing or destroyed. Every listener notification goes through the safeNotify
 * helpers. A heartbeat starts after success when heartbeatValue is 1, and befor() stops it.
 */
package com.dalvadex.login.utils;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.entities.LoginReturn;
import com.dh.update.DHHeartbeatManager;
import com.dalvadex.DHSDKAPI;
import com.dalvadex.login.common.listener.LinkListener;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.common.listener.MessageListener;
import com.dalvadex.login.dialog.Dialog;
import com.dalvadex.login.dialog.HealthGameTipsDialog;
import com.dalvadex.login.dialog.IdcardDialog;
import com.dalvadex.sdk.DALVADEXPlatform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Eager singleton with no per-login fields, so each flow carries its datum, parsed levels and
 * listener through method parameters and captured final locals.
 */
public class IDHIdcardUtils {

    private static IDHIdcardUtils mInstance = new IDHIdcardUtils();

    private IDHIdcardUtils(){
    }

    public static IDHIdcardUtils getInstance(){
        return mInstance;
    }

    // 获取当前 Activity，已结束或已销毁时返回 null
    private Activity getSafeActivity() {
        Activity activity = DALVADEXPlatform.getInstance().getActivity();
        // Dialogs shown on a finishing or destroyed activity fail on Android, so such an activity
        // is treated exactly like a missing one.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        return activity;
    }

    // 回调 loginListener 前检测页面是否已销毁
    private void safeNotifyLoginSuccess(LoginListener listener, String datum) {
        Activity act = getSafeActivity();
        // The activity check runs first, so a result that arrives after the page has closed is
        // logged and dropped instead of reaching the game. A null listener is dropped with the
        // same log text.
        if (act == null || listener == null) {
            Log.e("IDHIdcardUtils:页面已销毁，丢弃onLoginSuccess回调");
            return;
        }
        listener.onLoginSuccess(datum);
    }

    private void safeNotifyLoginFail(LoginListener listener, String msg) {
        Activity act = getSafeActivity();
        if (act == null || listener == null) {
            Log.e("IDHIdcardUtils:页面已销毁，丢弃onLoginFail回调");
            return;
        }
        listener.onLoginFail(msg);
    }

    private void safeNotifyLoginCancel(LoginListener listener) {
        Activity act = getSafeActivity();
        if (act == null || listener == null) {
            Log.e("IDHIdcardUtils:页面已销毁，丢弃onLoginCancel回调");
            return;
        }
        listener.onLoginCancel();
    }

    /**
     * Starts the heartbeat tied to the current activity and this datum. Each heartbeat result is
     * forwarded unchanged to the platform singleton's mDalvadexCallback, or only logged when that
     * callback is null.
     */
    private void startHeartbeat(String datum,LoginListener loginListener){
        Activity activity = getSafeActivity();
        if (activity == null) return;

        DHLogger.d("430065::SDK_CLIENT_ANTI_ADDICTION_HEARTBEAT_START","401",DHLogJson.Json().log("").toJson());
        DHHeartbeatManager.autoStart(activity, datum, new IDHSDKCallback() {
            @Override
            public void onDALVADEXResult(int state, int errorCode, String msg) {
                Log.d("心跳:"+msg);
                if(DALVADEXPlatform.getInstance().mDalvadexCallback != null){
                    DALVADEXPlatform.getInstance().mDalvadexCallback.onDALVADEXResult(state,errorCode,msg);
                }else{
                    Log.e("mDalvadexCallback is null");
                }
            }
        });
    }

    /**
     * Stops the heartbeat unconditionally, with no activity check, so it can run even while no
     * page is available.
     */
    public void befor(){
        Log.d("stopHeartbeat");
        DHHeartbeatManager.stopHeartbeat();
    }

    /**
     * 确定用户实名信息，用户防沉迷状态检查
     */
    public void after(String datum,LoginListener loginListener){
        Activity activity = getSafeActivity();
        if (activity == null) {
            Log.e("IDHIdcardUtils after:Activity已销毁，直接返回");
            return;
        }

        // A null result covers a missing userinfo key and unparsable JSON alike. Either way there
        // is no anti-addiction data, so login succeeds with no checks and no heartbeat.
        JSONObject userinfoObj = getUserInfoObj(datum);

        if(userinfoObj == null){
            Log.d("跳过防沉迷");
            safeNotifyLoginSuccess(loginListener, datum);
            return;
        }

        // Parses datum a second time. logintype reads as 0 when absent, and only the value 10
        // takes the guest path further down.
        int logintype = getLoginDataObj(datum).optInt("logintype");
        Log.d("当前登录类型:"+logintype+(logintype==10?"|游客":"|其他账号"));
        JSONObject indulge = userinfoObj.optJSONObject("indulge");
        if(indulge == null){
            Log.d("跳过防沉迷");
            safeNotifyLoginSuccess(loginListener, datum);
            return;
        }

        int realNameAuthLevel;
        int indulgeLevel;
        try {
            // Both levels use getInt, so a missing or non-numeric value throws and skips the whole
            // check. The fields below use optInt and read as 0 instead.
            realNameAuthLevel = indulge.getInt("realNameAuthLevel");
            indulgeLevel = indulge.getInt("indulgeLevel");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("跳过防沉迷");
            safeNotifyLoginSuccess(loginListener, datum);
            return;
        }

        int bindphone = indulge.optInt("bindPhone");
        int indulges = indulge.optInt("indulge");
        int isRealNameAuth = indulge.optInt("isRealNameAuth");//0未实名，1已实名
        int isAdult = indulge.optInt("isAdult");           //0未成年   1成年
        int age = indulge.optInt("age");
        //心跳
        int heartbeatValue = indulge.optInt("heartbeatValue");//0无需心跳  1需要
        String sdkInfo = indulge.optString("sdkInfo");
        Log.d("indulge values "+bindphone+" "+indulges+" "+heartbeatValue);
        Log.d("realNameAuthLevel:"+realNameAuthLevel+"|indulgeLevel:"+indulgeLevel+"|indulges:"+indulges+"|isRealNameAuth:"+isRealNameAuth+"|isAdult:"+isAdult+"|age:"+age);

        // Example: isRealNameAuth 0, realNameAuthLevel 0 and heartbeatValue 1 report success and
        // then start the heartbeat. With realNameAuthLevel 2 and logintype 10 the guest prompt
        // appears instead, and success waits on the user's choice.
        if(isRealNameAuth == 0){//未实名认证
            DHLogger.d("430063::SDK_CLIENT_NOT_REALNAME","401",DHLogJson.Json().log("").toJson());
            if (realNameAuthLevel == 0) {//不强制实名直接检查防沉迷
                // Success is reported before the heartbeat starts, so the game hears about the
                // login even if no heartbeat can start.
                safeNotifyLoginSuccess(loginListener, datum);

                if(heartbeatValue == 1){
                    Log.d("dh start heartbeat");
                    startHeartbeat(datum,loginListener);
                }
            } else if (realNameAuthLevel == 1 || realNameAuthLevel == 2) {//非强制实名、强制实名
                if (logintype == 10) {
                    doGuest(datum,sdkInfo,indulges,indulgeLevel,heartbeatValue,realNameAuthLevel,loginListener);
                } else {
                    doOther(datum,loginListener);
                }
            }else{Log.e("unknow realNameAuthLevel : "+realNameAuthLevel);safeNotifyLoginSuccess(loginListener,datum);}

        }else{//已实名认证
            DHLogger.d("430064::SDK_CLIENT_HAVE_REALNAME","401",DHLogJson.Json().log("").toJson());
            // Verified accounts bypass the guest and ID-card flows and go straight to the
            // play-time rules.
            checkIndulges(datum,sdkInfo,indulges,indulgeLevel,heartbeatValue,loginListener);
        }
    }

    /**
     * Prompts a guest account to switch or bind. The last argument to Dialog.newInstance is true
     * only when realNameAuthLevel is 1.
     */
    private void doGuest(final String datum, final String sdkInfo, final int indulges, final int indulgeLevel, final int heartbeatValue, final int realNameAuthLevel, final LoginListener loginListener){
        final Activity activity = getSafeActivity();
        if (activity == null) return;

        Log.d("doGuest");
        final String title = "提示";
        final String content = "当前账号是游客账号 , 请绑定账号或者切换已实名账号";
        final String btn1 = "切换账号";
        final String btn2 = "绑定账号";

        Dialog dialog = Dialog.newInstance(title,content,btn1,btn2,realNameAuthLevel==1);
        dialog.setClickListener(new Dialog.ClickListener() {
            @Override
            public void onBtn2Clicked() {
                // After a successful bind, the new loginData, not the original datum, is run
                // through the ID-card check.
                DHSDKAPI.getInstance().link(activity, new LinkListener(){
                    @Override
                    public void onSuccess(String loginData) {
                        Log.d("loginData received");
                        checkAndShowIdcardDialog(loginData,loginListener);
                    }
                    @Override
                    public void onFail(String msg) {
                        // At level 2 a failed bind ends the login with a failure. At level 1 the
                        // play-time rules are applied to the original guest datum.
                        if(realNameAuthLevel == 2){
                            Log.e("强制实名、阻止登录");
                            safeNotifyLoginFail(loginListener,"未进行实名");
                        }else{
                            Log.e("跳过实名 , 检查防沉迷");
                            // checkIndulges can show dialogs, so it is posted to the UI thread.
                            // The activity is checked again inside the Runnable because the page
                            // may close before it runs.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Activity act = getSafeActivity();
                                    if (act == null) return;
                                    checkIndulges(datum, sdkInfo, indulges, indulgeLevel, heartbeatValue, loginListener);
                                }
                            });
                        }
                    }
                    @Override
                    public void onCancel() {
                        if(realNameAuthLevel == 2){
                            Log.e("强制实名、阻止登录");
                            safeNotifyLoginFail(loginListener,"未进行实名");
                        }else{
                            Log.e("跳过实名 , 检查防沉迷");
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Activity act = getSafeActivity();
                                    if (act == null) return;
                                    checkIndulges(datum, sdkInfo, indulges, indulgeLevel, heartbeatValue, loginListener);
                                }
                            });
                        }
                    }
                });
            }
            @Override
            public void onBtn1Clicked() {
                // Logs out and starts a fresh login. loginListener receives no callback on this
                // path.
                DALVADEXPlatform.getInstance().logout(activity);
                DALVADEXPlatform.getInstance().doLogin(activity);
            }
            @Override
            public void onCancel() {
                // Cancelling the prompt applies the play-time rules to the original datum at every
                // realNameAuthLevel.
                Log.e("跳过实名 , 检查防沉迷");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Activity act = getSafeActivity();
                        if (act == null) return;
                        checkIndulges(datum, sdkInfo, indulges, indulgeLevel, heartbeatValue, loginListener);
                    }
                });
            }
        });
        dialog.showDialog(activity,"doguest");
    }

    /**
     * A non-guest account that is not yet verified goes straight to the ID-card check with its
     * original datum.
     */
    private void doOther(String datum, LoginListener loginListener){
        Activity activity = getSafeActivity();
        if (activity == null) return;

        checkAndShowIdcardDialog(datum,loginListener);
    }

    /**
     * 检查防沉迷游戏状态
     * @param datum 返回结果datum部分数据
     * @param indulges  防沉迷方式
     * @param indulgeLevel  防沉迷级别
     * @param heartbeatValue  是否进行心跳 0.否； 1. 是
     */
    private void checkIndulges(String datum,String sdkInfo,int indulges,int indulgeLevel,int heartbeatValue, LoginListener loginListener){
        Log.d("checkIndulges indulges:"+indulges+",indulgeLevel:"+indulgeLevel+",heartbeatValue:"+heartbeatValue);

        Activity activity = getSafeActivity();
        if (activity == null) {
            Log.e("checkIndulges:Activity已销毁，直接返回");
            return;
        }

        // Parsed before branching because both dialog branches pass it on for the guest check.
        LoginReturn tmp = DHJsonUtils.fromJson(datum, LoginReturn.class);

        if (indulges == 0) {//未进入 防沉迷
            Log.d("未进入防沉迷");
            DHLogger.d("430066::SDK_CLIENT_SKIP_ANTI_ADDICTION","401",DHLogJson.Json().log("").toJson());
            safeNotifyLoginSuccess(loginListener, datum);

            // The heartbeat is started only after success has been reported, on each success
            // branch.
            if(heartbeatValue == 1){
                Log.d("dh start heartbeat");
                startHeartbeat(datum,loginListener);
            }

        } else if (indulges == 1) {
            if (indulgeLevel == 0) {// 直接登录
                safeNotifyLoginSuccess(loginListener, datum);

                if(heartbeatValue == 1){
                    Log.d("dh start heartbeat");
                    startHeartbeat(datum,loginListener);
                }

            } else if (indulgeLevel == 1) {// 检查模式 时间
                // Example: remainTime 0, or a missing remainTime key read as 0, shows the health
                // dialog and withholds success. An indulge block that cannot be read makes
                // getRemainTime return 90, so the login goes through.
                int remainTime = getRemainTime(datum);
                if (remainTime == 0) {    //检查为0时
                    showHealthDialog(tmp, sdkInfo, loginListener);
                } else {
                    safeNotifyLoginSuccess(loginListener, datum);

                    if(heartbeatValue == 1){
                        Log.d("dh start heartbeat");
                        startHeartbeat(datum,loginListener);
                    }
                }
            } else if (indulgeLevel == 2) {// 拒绝登录
                // Level 2 shows the health dialog whatever time remains, and no heartbeat is
                // started.
                showHealthDialog(tmp, sdkInfo, loginListener);
            }
        }


    }

    /**
     * The bind button is offered only when LoginReturn.isGuest() is true. sdkInfo goes to the
     * dialog and also becomes the failure message if the user closes it.
     */
    private void showHealthDialog(LoginReturn tmp, String sdkInfo,final LoginListener loginListener){
        final Activity activity = getSafeActivity();
        if (activity == null) return;

        boolean needBandBtn = false;
        if(tmp.isGuest()){
            needBandBtn = true;
        }
        DHLogger.d("430067::SDK_CLIENT_SHOW_ANTI_ADDICTION_REJECT_LOGIN","401",DHLogJson.Json().log("").toJson());
        HealthGameTipsDialog dialog = HealthGameTipsDialog.newInstance(sdkInfo,needBandBtn);
        dialog.setMessageListener(new HealthGameTipsDialog.MessageListener() {
            @Override
            public void onChangeBtnClick() {
                DHLogger.d("430068::SDK_CLIENT_ANTI_ADDICTION_SWITCH_ACCOUNT","401",DHLogJson.Json().log("").toJson());
                Log.d("loginListener:"+loginListener.toString());
                // Switching account restarts the login without notifying loginListener.
                DALVADEXPlatform.getInstance().logout(activity);
                DALVADEXPlatform.getInstance().doLogin(activity);
            }
            @Override
            public void onCancel() {
                DHLogger.d("430069::SDK_CLIENT_ANTI_ADDICTION_CLOSE","401",DHLogJson.Json().log("").toJson());
                // The listener hears the failure before the platform is logged out.
                safeNotifyLoginFail(loginListener,sdkInfo);
                DALVADEXPlatform.getInstance().logout(activity);
            }
            @Override
            public void onBandBtnClick() {
                // A successful bind only stores the new account and login result through
                // LoginUtils, and no listener method is called on that path. A failed bind reports
                // failure, and a cancelled bind reports cancel.
                DALVADEXPlatform.getInstance().link(activity, new LinkListener(){
                    @Override
                    public void onSuccess(String loginData) {
                        Log.e("loginData received");
                        // formatLoginResult is applied before parsing into LoginReturn, but
                        // saveLoginResult stores the raw loginData.
                        LoginReturn tmp = DHJsonUtils.fromJson(LoginUtils.getInstance().formatLoginResult(loginData), LoginReturn.class);
                        LoginUtils.getInstance().addUser(activity, tmp);
                        LoginUtils.getInstance().saveLoginResult(activity, loginData);
                    }
                    @Override
                    public void onFail(String msg) {
                        safeNotifyLoginFail(loginListener,msg);
                    }
                    @Override
                    public void onCancel() {
                        safeNotifyLoginCancel(loginListener);
                    }
                });
            }

        });
        dialog.showDialog(activity,"show HealthGameTipsDialog");
    }

    /**
     * 如果未实名则打开实名认证
     * @param loginData  登录返回结果
     */
    private void checkAndShowIdcardDialog(String loginData, final LoginListener loginListener){

        Activity activity = getSafeActivity();
        if (activity == null) return;

        // loginData may be the original datum, the data from a bind, or a formatted datum from a
        // refresh. Unlike after(), every indulge field here is read with optInt and defaults to 0.
        JSONObject userinfoObj = getUserInfoObj(loginData);
        JSONObject indulge = userinfoObj.optJSONObject("indulge");
        final int realNameAuthLevel = indulge.optInt("realNameAuthLevel");//实名认证等级，1表示非强制实名
        final int indulgeLevel = indulge.optInt("indulgeLevel"); //防沉迷等级
        final int bindPhone = indulge.optInt("bindPhone");

        final int indulges = indulge.optInt("indulge"); //是否开启防沉迷，0表示否，1表示开启
        final int isRealNameAuth = indulge.optInt("isRealNameAuth");//0未实名，1已实名
        final int isAdult = indulge.optInt("isAdult");
        final int age = indulge.optInt("age");
        //心跳
        int heartbeatValue = indulge.optInt("heartbeatValue");//0无需心跳  1需要
        String sdkInfo = indulge.optString("sdkInfo");

        // Verified data goes to the play-time rules. This is also where a successful refresh lands
        // once the server reports the account as verified.
        if(isRealNameAuth == 1){
            checkIndulges(loginData,sdkInfo,indulges,indulgeLevel,heartbeatValue, loginListener);
        }else{
            final LoginReturn tmp = DHJsonUtils.fromJson(loginData, LoginReturn.class);
            DHUIHelper.ShowToast(activity,"请进行实名认证");
            // The dialog gets the token and account id of the data being checked, and the refresh
            // below reuses the same pair.
            IdcardDialog dialog = IdcardDialog.newInstance(tmp.getToken(),tmp.getAccountid());
            dialog.setMessageListener(new MessageListener() {
                @Override
                public void onSuccess(int result, String msg) {

                    Activity act = getSafeActivity();
                    if (act == null) return;

                    // With -2, level 1 falls back to the play-time rules on the current data,
                    // while every other level fails the login. Any result other than -1 or -2 asks
                    // the server to check verification again.
                    if(result == -1){//切换账号
                        Log.d("loginListener:"+loginListener.toString());
                        DALVADEXPlatform.getInstance().logout(activity);
                        DALVADEXPlatform.getInstance().doLogin(activity);
                    }else if(result == -2){//返回
                        Log.d("主动关闭实名界面");
                        if (realNameAuthLevel == 1) {
                            checkIndulges(loginData, sdkInfo, indulges, indulgeLevel, heartbeatValue, loginListener);
                        } else {
                            safeNotifyLoginFail(loginListener, "未进行实名认证");
                        }
                    }else{//刷新
                        LoginUtils.getInstance().checkRealNameAuth(activity,tmp.getToken(), tmp.getAccountid(), new DHHttpCallBack<String>(activity) {

                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {

                                // A network failure does not block the login. The play-time rules
                                // are applied to the data the dialog was opened with.
                                super.onFailure(t, errorNo, strMsg);
                                Log.d("网络异常");
                                Activity act = getSafeActivity();
                                if (act == null) return;
                                checkIndulges(loginData, sdkInfo, indulges, indulgeLevel, heartbeatValue, loginListener);
                            }

                            @Override
                            public void onSuccess(String t) {

                                super.onSuccess(t);

                                Activity act = getSafeActivity();
                                if (act == null) {
                                    return;
                                }

                                try {
                                    JSONObject obj = new JSONObject(t);
                                    int code = obj.optInt("resultCode");
                                    Log.d("checkRealNameAuth resultCode:" + code);
                                    // A resultCode of 10000 supplies a fresh datum that is
                                    // formatted and fed back into this method. If that datum is
                                    // still unverified, the ID-card dialog opens again. Any other
                                    // code, or a response that is not JSON, falls back to the
                                    // current data.
                                    if (code == 10000) {
                                        String mDatum = LoginUtils.getInstance().formatLoginResult(obj.optString("datum"));
                                        checkAndShowIdcardDialog(mDatum, loginListener);
                                    } else {
                                        checkIndulges(loginData, sdkInfo, indulges, indulgeLevel, heartbeatValue, loginListener);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    checkIndulges(loginData, sdkInfo, indulges, indulgeLevel, heartbeatValue, loginListener);
                                }

                            }
                        });
                    }
                }

                @Override
                public void onFail(String msg) {

                }
            });
            dialog.showDialog(activity,"idcard");
        }


    }


    /**
     * Returns null instead of throwing when datum is not valid JSON object text.
     */
    private JSONObject getLoginDataObj(String datum) {
        try {
            return new JSONObject(datum);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Accepts userinfo either as text holding a JSON object or as a nested object. If getString
     * succeeds, the text is parsed afterwards. If it throws, the nested object is taken directly.
     * Returns null when the key is missing, datum is not JSON, or the text cannot be parsed.
     */
    private JSONObject getUserInfoObj(String datum){

        String userinfo = "";
        JSONObject userinfoObj = null;
        try {
            JSONObject json = getLoginDataObj(datum);
            if(json != null && json.has("userinfo")){
                try {
                    userinfo = json.getString("userinfo");
                    Log.d("userinfo:"+userinfo);
                } catch (JSONException e) {
                    userinfoObj = json.getJSONObject("userinfo");
                }
            }else{Log.e("数据异常");return userinfoObj;}

            // Still null only when the string path was taken, so the text read above is parsed
            // here.
            if(userinfoObj == null){
                userinfoObj = new JSONObject(userinfo);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return userinfoObj;
    }


    private int getRemainTime(String datum){
        JSONObject userinfoObj = getUserInfoObj(datum);
        JSONObject indulgeObj = null;
        try {
            // Uses the same text-or-nested-object handling as getUserInfoObj, this time for the
            // indulge value.
            indulgeObj = new JSONObject(userinfoObj.getString("indulge"));
        } catch (JSONException e) {
            try {
                indulgeObj = userinfoObj.getJSONObject("indulge");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        if(indulgeObj != null){
            return indulgeObj.optInt("remainTime");
        }
        // Reached only when indulge could be read neither as text nor as an object. A readable
        // block without remainTime returns 0 from optInt instead.
        return 90;
    }

}
