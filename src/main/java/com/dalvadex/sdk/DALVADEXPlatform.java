/*
 * Singleton Android platform that drives account login, logout, channel binding and payment for
 * the SDK. init runs its setup once: it loads config and initializes the flash-login, QQ, WeChat
 * and TapTap channels. It then loads, by reflection, plugin platforms for configured channels that
 * are not in the built-in list. login may first show an announcement dialog, then doLogin picks a
 * path: the login UI when logged out, a stored token revalidated through valitoken, guest sign-in
 * when auto-login is configured, or the login UI otherwise. Results go to the LoginListener stored
 * by login, while the static isLogout and the isInitShanyan flag steer which path runs. link
 * requires the stored result to be a guest account, queries its bound channels, then opens the
 * bind screen.
 */
package com.dalvadex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHHookUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.channel.dhofficialpay.DHPaySDKHelper;
import com.dh.platform.channel.dhofficialpay.entities.PayInfo;
import com.dh.platform.channel.dhofficialpay.listening.PayListening;
import com.dh.platform.entities.AccountBean;
import com.dh.platform.entities.LoginReturn;
import com.dh.platform.utils.AnalysisUtils;
import com.dh.plugin.base.platform.IDHPlatform;
import com.dalvadex.common.utils.ConfigUtils;
import com.dalvadex.common.utils.DALVADEXUrlUtils;
import com.dalvadex.login.channel.qq.QQApi;
import com.dalvadex.login.channel.shanyan.ShanyanApi;
import com.dalvadex.login.channel.taptap.TapApi;
import com.dalvadex.login.channel.wechat.WechatApi;
import com.dalvadex.login.common.db.DBUserHelper;
import com.dalvadex.login.common.db.entities.UserInfo;
import com.dalvadex.login.common.listener.LinkListener;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.common.listener.MessageListener;
import com.dalvadex.login.common.listener.SaveListener;
import com.dalvadex.login.dialog.UnderageTipsDialog;
import com.dalvadex.login.dialog.WelcomeDialog;
import com.dalvadex.login.ui.phone.PhoneLoginActivity;
import com.dalvadex.login.utils.IDHIdcardUtils;
import com.dalvadex.login.utils.LoginUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DALVADEXPlatform extends BaseDALVADEXPlatform {

    /**
     * Last activity passed to init, login or pay; most async callbacks use this field, so they act
     * on the newest activity rather than the one that started the request.
     */
    private Activity mActivity;
    /**
     * Set only at the end of init and never reset in this class.
     */
    private static boolean isInit = false;
    /**
     * Written only by the flash-login init callbacks and stays false when that channel is
     * disabled; norLogin prefers quick login when it is true.
     */
    private boolean isInitShanyan;//闪验是否初始化成功
    /**
     * Passed to every plugin platform created in initMultiLoginChannel.
     */
    public IDHSDKCallback mDalvadexCallback;
    /**
     * True after doLogout, a failed login through the doLogin wrapper, or a guest result of 11007;
     * a successful login through that wrapper clears it. While true, doLogin skips the token and
     * guest paths and shows the login UI.
     */
    private static boolean isLogout = false;
    /**
     * Set by login and used by doLogin, guestLogin and valitoken, so login must run before any of
     * them.
     */
    private LoginListener mLoginListener;
    /**
     * Eagerly created instance returned by getInstance; the constructor is private.
     */
    private static DALVADEXPlatform mDALVADEXPlatform = new DALVADEXPlatform();
    /**
     * Maps a plugin channel name to its platform instance; filled in initMultiLoginChannel and
     * read by getChannelImplyByName.
     */
    private HashMap<String, IDHPlatform> multiPlatformMap=new HashMap<>();//多渠道存放集合
    /**
     * Channels handled directly by this class; they are removed from the configured list so only
     * plugin channels remain.
     */
    private List<String> oldLoginChannels = new ArrayList<>(Arrays.asList("guest","dianhun","account","qq","wechat","taptap","flashlogin","phone"));//排除过时登录方式
    /**
     * Stays empty until init has run initMultiLoginChannel.
     */
    private List<String> newLoginChannels = new ArrayList<>();

    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public void setDALVADEXCallback(IDHSDKCallback dCallback) {
        mDalvadexCallback = dCallback;
    }

    /*Singleton*/
    private DALVADEXPlatform() {
    }

    public static DALVADEXPlatform getInstance() {
        return mDALVADEXPlatform;
    }

    /**
     * 初始化，只执行一次
     */
    @Override
    public void init(Activity activity) {
        // check and the mActivity update run on every call, even after initialization, so later
        // callbacks use the newest activity.
        check(activity);
        mActivity = activity;
        if (isInit)
            return;

        /*初始化SDK配置*/
        DALVADEXUrlUtils.getInstance().initSDKConfig(activity);

        LoginUtils.getInstance().sdkInit(activity);

        // Records the launch event before any channel is initialized.
        AnalysisUtils.getInstance("", "", "").trackInit(activity, "init_launch", 0, "");

        // Flash login is initialized only when config allows the "flashlogin" channel.
        if (ConfigUtils.getInstance().checkCanUseLoginChannel(activity,"flashlogin")) {
            DHLogger.d("430036::SDK_CLIENT_SHANYAN_INIT","401", DHLogJson.Json().log("闪验初始化开始").toJson());
            ShanyanApi.getInstance().init(activity, new MessageListener() {
                @Override
                public void onSuccess(int code, String callbackMessage) {
                    // This outcome decides whether norLogin opens quick login or falls back to the
                    // saved-account screens.
                    isInitShanyan = true;
                    DHLogger.d("430037::SDK_CLIENT_SHANYAN_INIT_SUC","401", DHLogJson.Json().log("闪验初始化成功").toJson());
                }

                @Override
                public void onFail(String msg) {
                    isInitShanyan = false;
                    DHLogger.e("430038::SDK_CLIENT_SHANYAN_INIT_FAIL","401", DHLogJson.Json().log("msg:"+msg).data("error_msg",msg).toJson());
                }
            });
        }

        /*QQ渠道初始化*/
        QQApi.getInstance().init(activity);

        /*微信渠道初始化*/
        WechatApi.getInstance().init(activity);

        // TapTap is initialized only when allowed; logout checks isInited before calling TapTap
        // logout.
        if(ConfigUtils.getInstance().checkCanUseLoginChannel(activity,"taptap")){
            /*TapTap渠道初始化*/
            TapApi.getInstance().init(activity);
        }

        //多渠道框架实例初始化
        initMultiLoginChannel(activity);

        // Set last, so if any step above throws, the next init call repeats the whole setup.
        isInit = true;
    }

    /**
     * 多渠道初始化
     */
    private void initMultiLoginChannel(Activity activity){
        // Example: config ["guest","qq","foo"] leaves newLoginChannels as ["foo"]; removeAll drops
        // every occurrence of each built-in name.
        String[] allLoginChannel = ConfigUtils.getInstance().getLoginChannels(activity);
        newLoginChannels = new ArrayList<>(Arrays.asList(allLoginChannel));
        newLoginChannels.removeAll(oldLoginChannels);//排除老版本的登录方式
        Log.d("排除老登录方式后，包含新登录方式个数："+newLoginChannels.size());
        for (int i=0;i<newLoginChannels.size();i++){
            String channelName = newLoginChannels.get(i);
            Log.d("排除老登录方式后，包含新登录："+channelName);
            // A name already mapped is skipped, so a duplicate entry in the config list yields one
            // instance.
            if (!multiPlatformMap.containsKey(channelName)){
                // For channel "foo" this builds "com.dh.platform.channel.foo.DHPlatform2foo".
                String channelClazz = "com.dh.platform.channel."+channelName+".DHPlatform2"+channelName;
                IDHPlatform idhPlatform = (IDHPlatform) DHHookUtils.getClassSingleton(channelClazz);
                // When no instance is returned the channel gets no map entry, and
                // getChannelImplyByName later returns null for it.
                if (idhPlatform != null){
                    multiPlatformMap.put(channelName, idhPlatform);
                    // Receives mDalvadexCallback as it is now, so setDALVADEXCallback must be called
                    // before init for plugins to get it.
                    idhPlatform.init(activity, mDalvadexCallback);
                    Log.d("初始化"+channelName);
                }
            }
        }
    }

    /**
     * 渠道校验
     */
    public void  check(Activity activity){
        TapApi.getInstance().check(activity);
    }

    /**
     * 获取渠道名称对应的第三方处理实例
     */
    public IDHPlatform getChannelImplyByName(String channelName) {
        // Returns null for names that are not plugin channels or whose class could not be loaded.
        if(multiPlatformMap.containsKey(channelName)){
            return multiPlatformMap.get(channelName);
        }else {
            return null;
        }
    }

    /**
     * 获取排除老版本可用登录渠道
     */
    public List<String> getOtherNewLoginChannels() {
        // Returns the live list rather than a copy; it is empty before init.
        return newLoginChannels;
    }

    /**
     * 登录实现
     */
    public void doLogin(Activity activity) {
        /*判断当前游戏的是否开放登录界面*/
        boolean openLogin = DALVADEXUrlUtils.getInstance().openLogin(mActivity);
        // If the game has not opened login, the failure goes to mLoginListener and no login path
        // starts.
        if(!openLogin){
            mLoginListener.onLoginFail("当前游戏未开放登录");
            return;
        }
        // Cleared on every login attempt; the public field can be set again before the wrapper's
        // success callback runs.
        checkToken = false;
        // This wrapper is passed only to norLogin; the token and guest paths report to
        // mLoginListener directly, so they do not change isLogout or the destroyedAccount flag.
        LoginListener loginListener = new LoginListener() {
            /*登出成功*/
            @Override
            public void onLogoutSuccess() {
                Log.d("DALVADEXPlatform doLogin onLogoutSuccess");
                mLoginListener.onLogoutSuccess();
            }

            /*登录成功*/
            @Override
            public void onLoginSuccess(String loginData) {
                Log.d("DALVADEXPlatform doLogin onLoginSuccess");
                // Clearing the flag lets the next doLogin try the stored token before showing the
                // UI.
                isLogout = false;

                // Any non-empty flag is reset to "false", so norLogin's destroyed-account branch
                // applies only to the first login after the flag was set to "true".
                String flag = CacheManager.getString("destroyedAccount");
                if(!"".equals(flag)){
                    CacheManager.put("destroyedAccount","false");
                }

                // The flag is cleared before validating so only one revalidation happens; the data
                // is then checked as a non-auto login, which shows no welcome dialog.
                if(checkToken) {
                    checkToken = false;
                    boolean isAutoLogin = false;
                    valitoken(loginData,isAutoLogin);
                }else{
                    mLoginListener.onLoginSuccess(loginData);
                }
            }

            @Override
            public void onLoginFail(String msg) {
                Log.d("DALVADEXPlatform doLogin onLoginFail");
                // Failure marks the logged-out state, so the next doLogin goes straight to the
                // login UI.
                isLogout = true;
                mLoginListener.onLoginFail(msg);
            }

            @Override
            public void onLoginCancel() {
                Log.d("DALVADEXPlatform doLogin onLoginCancel");
                mLoginListener.onLoginCancel();
            }
        };

        /*判断是否是登出状态*/
        if (isLogout) {
            // Logged out: show the login UI and ignore any stored token.
            norLogin(mActivity, loginListener);
        } else {
            /*判断本地是否保存了登录状态*/
            boolean hasLocalToken = localLogin();
            // localLogin returns true as soon as it starts validation; its result arrives later at
            // mLoginListener through valitoken.
            if (!hasLocalToken) {
                DHLogger.d("430027::SDK_CLIENT_LOGIN_BY_NO_TOKEN","401", DHLogJson.Json().log("非token登录").toJson());
                // With no stored token, auto-login config chooses between guest sign-in and the
                // login UI.
                boolean isAutoLogin = DALVADEXUrlUtils.getInstance().isAutoLogin(activity);
                if (isAutoLogin) {
                    guestLogin();
                } else {
                    norLogin(mActivity, loginListener);
                }
            }
        }
    }

    /**
     * 执行登出,但是保留原有的登记状态
     */
    public void doLogout(Activity activity) {
        // Only the flag changes; the stored login result is kept, but the next doLogin skips it
        // and shows the UI.
        isLogout = true;
        Log.d("doLogout");
        IDHIdcardUtils.getInstance().befor();
        // The listener is null if logout comes before any login call.
        if (null != mLoginListener) {
            mLoginListener.onLogoutSuccess();
        }
    }

    /**
     * 登录
     */
    @Override
    public void login(Activity activity,LoginListener loginListener) {
        // Both fields are used by every later callback of this login attempt.
        this.mActivity = activity;
        this.mLoginListener = loginListener;

        Log.d("login mLoginListener:"+mLoginListener.toString());

        // When an announcement URL exists, doLogin runs only from the dialog's onSuccess;
        // otherwise it runs at once.
        String url = DALVADEXUrlUtils.getInstance().getGameAnnouncement(mActivity);
        if(!TextUtils.isEmpty(url)){
            UnderageTipsDialog dialog = UnderageTipsDialog.newInstance(DALVADEXUrlUtils.getInstance().getGameAnnouncement(mActivity));
            dialog.setDialogCallBack(new UnderageTipsDialog.DialogCallBack() {
                @Override
                public void onSuccess() {
                    doLogin(mActivity);
                }
            });
            dialog.showDialog(mActivity,"UnderageTipsDialog");
        }else{
            doLogin(mActivity);
        }

    }

    /**
     * 支付
     */
    @Override
    public void pay(Activity activity, PayListening dalvadexPayCallback, PayInfo payInfo) {
        mActivity = activity;
        DHPaySDKHelper.getInstance().OpenPay(activity, dalvadexPayCallback, payInfo);
    }

    /**
     * 登出
     */
    @Override
    public void logout(Activity activity) {
        doLogout(activity);
        // TapTap logout is called only when TapTap was initialized.
        if(TapApi.getInstance().isInited()) {
            TapApi.getInstance().logout(activity);
        }
    }

    /**
     * 获取上次登录结果
     */
    private LoginReturn getCurrentLoginResult(Activity activity) {
        /*保留上次登录结果*/
        String loginResult = LoginUtils.getInstance().queryLoginResult(activity);
        // Returns null when no result is stored; otherwise the saved JSON is parsed into a
        // LoginReturn.
        if (DHTextUtils.isEmpty(loginResult)) {
            return null;
        } else {
            return DHJsonUtils.fromJson(loginResult, LoginReturn.class);
        }
    }

    /**
     * 验证账号的合法性
     */
    private void valitoken(String loginTmp,boolean isAutoLogin) {
        LoginReturn tmp = DHJsonUtils.fromJson(loginTmp, LoginReturn.class);
        valitoken(tmp,isAutoLogin);
    }

    /**
     * Public flag read by the doLogin wrapper; it is cleared there when used.
     */
    public boolean checkToken = false;
    private void valitoken(final LoginReturn tmp, final boolean isAutoLogin) {
        Log.d("verify account: " + tmp.getShowAccount());
        // Captured now, so a later login call that replaces mLoginListener does not redirect this
        // response.
        final LoginListener loginListener = mLoginListener;
        LoginUtils.getInstance().valitoken(mActivity, tmp.getAccountid(), tmp.getToken(), new DHHttpCallBack<String>(mActivity, !isAutoLogin) {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Any network failure reaches the game as the same fixed message.
                loginListener.onLoginFail("网络异常");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JSONObject obj = new JSONObject(t);
                    int resultCode = obj.optInt("resultCode");

                    // For code 11006 the datum is replaced with the account id of the result being
                    // checked; other codes, and responses that fail to parse, pass on unchanged.
                    if (resultCode == 11006) {
                        obj.remove("datum");
                        obj.put("datum", tmp.getAccountid());
                        t = obj.toString();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // callbackGameLoginResult decides which of the four callbacks fires; each one is
                // relayed to the captured listener.
                LoginUtils.getInstance().callbackGameLoginResult(mActivity, t, new LoginListener() {
                    @Override
                    public void onLoginCancel() {
                        loginListener.onLoginCancel();
                    }

                    @Override
                    public void onLogoutSuccess() {
                        loginListener.onLogoutSuccess();
                    }

                    @Override
                    public void onLoginFail(String msg) {
                        loginListener.onLoginFail(msg);
                    }

                    @Override
                    public void onLoginSuccess(String loginData) {

                        // Only the stored-token path passes isAutoLogin as true, so only that path
                        // shows the welcome dialog.
                        if (isAutoLogin) {/*自动登录需要显示欢迎*/
                            WelcomeDialog dialog = WelcomeDialog.newInstance(tmp.getShowAccount(), "");
                            dialog.showDialog(mActivity, "autoLogin");
                        }

                        loginListener.onLoginSuccess(loginData);
                    }
                });
            }
        });
    }

    /**
     * 本地token登录
     */
    private boolean localLogin() {
        Log.d("localLogin");
        LoginReturn result = getCurrentLoginResult(mActivity);
        // A stored result also needs a non-empty timestamp; otherwise this returns false and
        // doLogin falls back to guest sign-in or the UI.
        if (result == null || DHTextUtils.isEmpty(result.getTimestamp())) {
            return false;
        } else {
            DHLogger.d("430026::SDK_CLIENT_LOGIN_BY_TOKEN","401", DHLogJson.Json().log("token登录").toJson());
            // Passing true marks this as auto-login, which shows the welcome dialog on success.
            valitoken(result,true);

            return true;
        }
    }

    /**
     * 游客登录
     */
    private void guestLogin() {
        Log.d("guestLogin mLoginListener:"+mLoginListener.toString());
        AnalysisUtils.getInstance().trackLogin(mActivity, "guest");
        LoginUtils.getInstance().domesticGuestSignin(mActivity, new DHHttpCallBack<String>(mActivity) {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mLoginListener.onLoginFail("网络异常");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JSONObject jsonObject = new JSONObject(t.toString());

                    int resultCode = jsonObject.optInt("resultCode");
                    // For result code 11007 the flow restarts in logged-out mode (login UI). The
                    // response is then not passed to callbackGameLoginResult, so only the login UI
                    // reports.
                    if(resultCode == 11007){
                        // The flag is set before re-entering doLogin so the retry takes the login
                        // UI path instead of signing in as a guest again.
                        isLogout = true;
                        doLogin(mActivity);
                        return;
                    }
                    // Every other result code is interpreted by callbackGameLoginResult, which
                    // reports to mLoginListener.
                    LoginUtils.getInstance().callbackGameLoginResult(mActivity, t, mLoginListener);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that is not valid JSON is reported as a login failure.
                    mLoginListener.onLoginFail("登录返回数据异常");
                }
            }
        });
    }

    /**
     * 调登录界面
     */
    private void norLogin(final Activity activity, final LoginListener loginListener) {
        ArrayList<UserInfo> list = (ArrayList<UserInfo>) DBUserHelper.getIntance().find(mActivity);
        // History login runs with two or more saved users, or with exactly one while not logged
        // out; for example, one saved user with isLogout true falls through to the branches below.
        if (null != list && list.size() != 0 && (list.size() != 1 || !isLogout)) {
            Log.d("历史账号登录");
            PhoneLoginActivity.login(mActivity,true,loginListener);
        } else {
            Log.d("size:"+(null == list ? 0 : list.size())+",isInitShanyan:"+isInitShanyan);
            // When flash-login init succeeded, quick login wins even when exactly one saved user
            // exists.
            if(isInitShanyan){
                PhoneLoginActivity.quickLogin(mActivity,loginListener);
            } else if (null != list && list.size() == 1) {
                Log.d("历史登录");

                String destroyedAccount = "false";
                // Only the exact string "true" counts as destroyed; an empty or missing value
                // means not destroyed.
                Object obj = CacheManager.getString("destroyedAccount");
                if("true".equals(obj)){
                    destroyedAccount = "true";
                }

                boolean isDestroyed = false;
                if(destroyedAccount.equals("true")){
                    isDestroyed = true;
                }else{
                    isDestroyed = false;
                }
                Log.d("check destroyAccount cache: "+ isDestroyed);
                // A destroyed account gets the same false-flag screen as the empty-list path;
                // otherwise the true-flag history screen opens.
                if(isDestroyed){
                    Log.d("注销账号首次登录");
                    PhoneLoginActivity.login(mActivity,false,loginListener);
                }else{

                    PhoneLoginActivity.login(mActivity,true,loginListener);
                }
            } else {
                // No saved users and no quick login available.
                Log.d("列表登录");
                PhoneLoginActivity.login(mActivity,false,loginListener);
            }
        }
    }

    /**
     * 快速绑定一个渠道
     */
    @Override
    public void link(Activity activity, LinkListener listener) {

        // The stored result is read through mActivity, while the activity argument is used only
        // for the toasts.
        final LoginReturn result = getCurrentLoginResult(mActivity);
        if (result == null) {
            Log.d("未登录无法绑定");
            DHUIHelper.ShowToast(activity, "无法绑定");
            return;
        }

        // Only guest accounts can be bound to another channel.
        if (!result.isGuest()) {
            Log.d("当前账号不是游客账号无法绑定");
            DHUIHelper.ShowToast(activity, "当前账号不是游客账号无法绑定");
            return;
        }

        queryLinkedInfo(mActivity, result, new LinkListener() {

            @Override
            public void onSuccess(String loginData) {
                ArrayList<AccountBean> bandChannel = new ArrayList<>();
                // An empty datum or the string "null" gives an empty list; malformed JSON keeps
                // the items parsed before the error.
                if (!TextUtils.isEmpty(loginData) && !"null".equals(loginData)) {
                    try {
                        JSONArray array = new JSONArray(loginData);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            AccountBean item = new AccountBean();
                            item.account = obj.optString("account");
                            item.accountid = obj.optString("accountid");
                            item.channel = obj.optString("channel");
                            bandChannel.add(item);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Log.d("loginData:"+loginData);
                Log.d("accountId:"+result.getAccountid());

                //跳转至登录页面，绑定账号
                PhoneLoginActivity.link(mActivity,result.getAccountid(), result.getToken(),bandChannel, new LinkListener() {
                    @Override
                    public void onSuccess(String loginData) {
                        if (listener != null) {
                            listener.onSuccess(loginData);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        if (listener != null) {
                            listener.onFail(msg);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
            }

            // Query failures are forwarded to the caller's listener.
            @Override
            public void onFail(String msg) {
                if (listener != null) {
                    listener.onFail(msg);
                }
            }

            @Override
            public void onCancel() {
            }

        });

    }

    private void queryLinkedInfo(final Activity activity, LoginReturn result, final LinkListener listener) {
        // A null result returns without calling the listener.
        if (result == null) {
            return;
        }

        LoginUtils.getInstance().getbindchannel(activity, result.getAccountid(), result.getToken(), new DHHttpCallBack<String>(mActivity) {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                listener.onFail("网络异常");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                if (!TextUtils.isEmpty(t)) {
                    try {
                        JSONObject obj = new JSONObject(t);
                        int code = obj.optInt("resultCode");
                        String msg = obj.optString("resultInfo");
                        // Code 10000 passes the datum string on; code 20001 only shows resultInfo
                        // as a toast; other codes and JSON errors produce no callback.
                        if (code == 10000) {
                            listener.onSuccess(obj.optString("datum"));
                        } else if (code == 20001) {
                            DHUIHelper.ShowToast(activity, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty response body is reported as an interface failure.
                    listener.onFail("接口异常");
                }
            }

        });
    }


    /**
     * 保存绑定关系
     */
    @Override
    public void save(Activity activity, String extra, SaveListener listener) {
        // extra is JSON with "accountId" and "accountObj"; the saved user with that id is deleted
        // before the bind result is forwarded, and any throwable, including bad JSON, goes to
        // listener.onFailure with its message.
        try {
            JSONObject obj = new JSONObject(extra);
            String idToken = obj.optString("accountId");
            DBUserHelper.getIntance().delete(activity, idToken);
            String savStr = obj.optString("accountObj");
            LoginUtils.getInstance().callbackGameBindResult(activity, savStr, listener);
        } catch (Throwable e) {
            e.printStackTrace();
            listener.onFailure(e.getMessage());
        }
    }

    @Override
    public void onCreate(Activity activity) {
        Log.d("DALVADEX onCreate");
    }

    @Override
    public void onResume(Activity activity) {
        Log.d("DALVADEX onResume");
        // The login setup runs again on every resume, not only at init.
        LoginUtils.getInstance().sdkInit(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d("DALVADEX onDestroy");
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d("DALVADEX onActivityResult");
        /*QQ渠道需要在回调中处理*/
        if(QQApi.getInstance().isInited()){
            // QQ needs activity results; they are forwarded only after QQ was initialized.
            QQApi.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
