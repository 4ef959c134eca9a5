/*
 * Routes the game's SDK calls (init, login, bind, pay, logout, exit, lifecycle events and
 * extension commands) to a channel implementation that is loaded by name. Each game callback is
 * wrapped so that results are normalized, cached and reported as tracking events before they are
 * posted to the game on the UI thread. A static observer registered with CacheManager creates the
 * device ids and sets up two log pipelines once the application context is available. Pending
 * login, bind and pay requests are held in static maps keyed by callback. Those maps drive
 * multi-click blocking, forced cancellation in onNewIntent and the unique-id getters. Most entry
 * points must first pass checkReady, which lazily loads the channel implementation into union.
 */
package com.dh.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.dh.DALVADEXConst;
import com.dh.DALVADEXHelper;
import com.dh.api.DHApiManager;
import com.dh.callback.IDHSDKCallback;
import com.dh.callback.IDHUnionSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.exception.DHException;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.manager.ConfigManager;
import com.dh.framework.utils.DHAPPUtils;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHHookUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHSPUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUnionUtils;
import com.dh.log.DHLogAgent;
import com.dh.log.DHLogInit;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.log.base.util.DHUtils;
import com.dh.log.error.DHErrorBaseInfo;
import com.dh.log.error.DHErrorHandler;
import com.dh.log.game.DHGameBaseInfo;
import com.dh.log.game.DHGameHandler;
import com.dh.manager.PluginsManager;
import com.dh.platform.config.LoginPayManager;
import com.dh.platform.common.AdvertPlatform;
import com.dh.platform.flow.LoginManager;
import com.dh.platform.flow.LostOrderUploader;
import com.dh.platform.entities.DHPlatformGameUserInfo;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.entities.SDKCallbackBean;
import com.dh.platform.utils.DHLogcat;
import com.dh.platform.utils.PlatformUtils;
import com.dh.platform.utils.sandbox.SandboxChecker;
import com.dh.platform.widget.AlertDialogFragment;
import com.dh.plugin.StackPrintUtils;
import com.dh.plugin.UnifiedFieldConverter;
import com.dh.plugin.base.platform.DHBasePlatform;
import com.dh.server.DHServer;
import com.dh.server.DHUrl;
import com.dh.update.DHUpdateManager;
import com.google.gson.Gson;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class DHPlatform extends DHBasePlatform {
    /**
     * Eagerly created singleton; the private constructor leaves getInstance as the only way to
     * reach it, so all state below is shared by every caller in the process.
     */
    private static DHPlatform instance          = new DHPlatform();
    /**
     * Channel implementation, null until loadUnion succeeds inside checkReady. Once set it is
     * never replaced. Methods that skip checkReady (openUserCenter, showFloat, hideFloat,
     * reservatMethod, onRequestPermissionsResult) rely on an earlier call having loaded it.
     */
    private IDHPlatformUnion  union;                                               //渠道union
    /**
     * Milliseconds since the epoch, captured when the CacheManager observer's init runs; it reads
     * 0 before that.
     */
    private static long launchTime = 0;                                                                                     //SDK启动的时间
    /**
     * Keeps the lost-order retry in init to once per session. exit resets it, so the next init
     * after an exit retries again.
     */
    private static boolean consumeStarted = false;                                                                          //慢单补单开启标识
    private LoginPayManager sdkCfg                       = new LoginPayManager(); //sdk配置
    /**
     * Set by init only; onConfigurationChanged pushes screen-size changes through it and does
     * nothing while it is null.
     */
    private IDHSDKCallback   gameCallback            = null;                                              //游戏callback
    /**
     * Written by init and by the plain login overload, so it holds the most recent activity from
     * either path.
     */
    private Activity   gameActivity            = null;                                              //游戏activity
    /**
     * Baseline size captured in init; onConfigurationChanged compares new sizes against it and
     * overwrites it when they differ.
     */
    private DHDeviceUtils.Screen screenSize;
    /**
     * Created lazily in init and shut down and nulled in exit; executeTransThread drops tasks
     * while it is null.
     */
    private static ExecutorService        transThreadPool = null;
    /**
     * Time of the last accepted exit call, used by exit's 100 ms debounce; 0 means no exit has
     * been accepted yet.
     */
    private static long lastExitTime = 0;
    /**
     * Request duration per URL; a second entry for the same URL replaces the first, so only the
     * latest timing is kept.
     */
    private static ConcurrentHashMap<String, Long> requestTakenMap = new ConcurrentHashMap<>();
    /**
     * Pending logins, mapping the wrapped callback to the login unique id. A non-empty map blocks
     * a new login, a single entry is what getLoginUniqueId and the onNewIntent cancel path read,
     * and it is cleared when a login result reaches the game.
     */
    private static ConcurrentHashMap<IDHSDKCallback,String> loginCallbacks = new ConcurrentHashMap<>();
    /**
     * Pending pays, mapping the wrapped callback to the parsed pay info so onNewIntent can report
     * the cancelled order's details; cleared on a pay result, on validation failure removal, and
     * on onDestroy.
     */
    private static ConcurrentHashMap<IDHSDKCallback,DHPlatformPayInfo> payCallbacks = new ConcurrentHashMap<>();
    /**
     * Pending binds, mapping the wrapped callback to the bind unique id; cleared as soon as a
     * REQ_LINK result arrives.
     */
    private static ConcurrentHashMap<IDHSDKCallback,String> bindCallbacks = new ConcurrentHashMap<>();

    static {

        // Registered from the static initializer, so it is in place when the class loads; the
        // logging setup runs only when CacheManager later calls init with the application context.
        CacheManager.registerObserver(new CacheManager.Observer() {

            @Override
            public void init(Context applicationContext) {
                // Recorded before anything else, so getLaunchTime reflects the start of this setup
                // rather than its end.
                DHPlatform.launchTime = System.currentTimeMillis();

                Log.d("DHUnion", "DHPlatform static init call," + launchTime);

                // The device id is computed once and reused: when the cache is empty it is derived
                // from the device, cached, and written to the dh_hot_setting preferences with
                // commit, which writes synchronously before setup continues.
                String dev_id = CacheManager.getString("dev_id");
                if (TextUtils.isEmpty(dev_id)) {
                    dev_id = DHDeviceUtils.getDeviceMD5(applicationContext);
                    CacheManager.put("dev_id", dev_id);
                    //cache shared preference
                    SharedPreferences preferences = DHSPUtils.getInstance(applicationContext).getSharedPreferences("dh_hot_setting");
                    preferences.edit().putString("dev_id", dev_id).commit();
                }
                // When no separate uuid is cached, the device id doubles as the uuid, so both log
                // pipelines receive the same value in both fields.
                String dev_uuid = CacheManager.getString("dev_uuid");
                if (TextUtils.isEmpty(dev_uuid)) {
                    dev_uuid = dev_id;
                    CacheManager.put("dev_uuid", dev_id);
                }
                // The Wi-Fi MAC is read only when the app is not in China mode, or in China mode
                // only after user_perm_confirm is "true"; otherwise an empty string is logged.
                String dev_mac = "";
                if( DHAPPUtils.isChina(applicationContext) ){
                    if( "true".equals( CacheManager.getString("user_perm_confirm"))){
                        dev_mac = DHDeviceUtils.getWifiMac(applicationContext, 10);
                    }
                }
                else{
                    dev_mac = DHDeviceUtils.getWifiMac(applicationContext, 10);
                }
                DHDeviceUtils.getStringRandom(64);
                // First pipeline, tagged "401": error handling, the logUrl endpoint, channel
                // fields, a fresh random 32-character session id per process, and device ids.
                // Every DHLogger call in this class that passes "401" goes to it.
                DHLogInit.builder()
                        .context(applicationContext)
                        .tag("401")
                        .loggerType(1)
                        .errorHandle(2)
                        .baseInfo(DHErrorBaseInfo.class)
                        .register(new DHErrorHandler())
                        .url(DHUrl.queryUrl(applicationContext, "logUrl", null))
                        .put("ad_channel", CacheManager.getString("dh_mainchannel"))
                        .put("ad_subchannel", CacheManager.getString("dh_secochannel"))
                        .put("session_id", DHDeviceUtils.getStringRandom(32))
                        .put("dev_id", dev_id)
                        .put("dev_uuid", dev_uuid)
                        .put("dev_oaid", CacheManager.getString("dev_oaid"))
                        .put("dev_mac", dev_mac)
                        .config(CacheManager.getString("log"))
                        .fileDirectory(DHUtils.getAppCacheDir(applicationContext).toString())
                        .build();

                // The second pipeline, tagged "101", sits in its own try block, so a failure here
                // only logs the exception's cause and leaves the "401" pipeline working.
                try
                {
                    // String.valueOf turns a null version lookup into the text "null" rather than
                    // failing.
                    String sdkVerison = DALVADEXHelper.query("dh_packtool_version");
                    DHLogInit.builder()
                            .context(DHFramework.getInstance().getContext())
                            .tag("101")
                            .baseInfo(DHGameBaseInfo.class)
                            .register(new DHGameHandler())
                            .url(DHUrl.queryUrl(DHFramework.getInstance().getContext(), "trackUrl", null))
                            .put("dev_uuid", dev_uuid)
                            .put("dev_id", dev_id)
                            .put("dev_imei", DHDeviceUtils.GetPhoneIEMI(DHFramework.getInstance().getContext()))
                            .put("sdk_ver", String.valueOf(sdkVerison))
                            .put("ad_channel", CacheManager.getString("dh_mainchannel"))
                            .put("ad_subchannel", CacheManager.getString("dh_secochannel"))
                            .put("gps_adid", CacheManager.getString("gps_adid"))
                            .put("dev_oaid", CacheManager.getString("dev_oaid"))
                            .put("dev_mac", dev_mac)
                            .config(CacheManager.getString("track"))
                            .fileDirectory(DHPlatform.getCacheDirPath(DHFramework.getInstance().getContext()))
                            .build();
                    com.dh.logsdk.log.Log.d("DHPlatform register handler finish");
                }
                catch (Exception e)
                {
                    com.dh.logsdk.log.Log.e("DHPlatform init exception"+String.valueOf(e.getCause()));
                }
            }

            @Override
            public int initType() {
                return 1001;
            }

        });
    }

    /**
     * Private so that the static instance is the only object ever built.
     */
    private DHPlatform(){
    }

    public static DHPlatform getInstance() {
        return instance;
    }

    /**
     * 获取sdk 配置对象
     */
    public LoginPayManager getSDKCfg() {
        return sdkCfg;
    }

    /**
     * 获取游戏层callback
     *
     * @return callback
     */
    public IDHSDKCallback getGameCallback() {
        return gameCallback;
    }

    public Activity getGameActivity() {
        return gameActivity;
    }
    /**
     * 初始化第三方Application
     *
     * @param context -- Application对象
     */
    @Override
    public void initApplication(Application context) {
        // Fails quietly: a null callback means an invalid config or missing channel just skips the
        // channel's Application setup.
        if (!checkReady(context, 0, null)) {
            return;
        }
        union.initApplication(context);
    }
    @Override
    public void setGameUserInfo(Activity activity, String type, String gameUserInfoString) {
        String baseInfoString = gameUserInfoString;
        // The raw role JSON is first run through UnifiedFieldConverter under the ROLE_INFO type;
        // everything after this line, including the cached copy, uses the converted text.
        baseInfoString = UnifiedFieldConverter.convertTypedRequest("ROLE_INFO",baseInfoString);
        StackPrintUtils.callFunc( null,activity,type,baseInfoString);
        com.dh.logsdk.log.Log.d("type:"+type + ";gameUserInfo: " + baseInfoString);
        if (!checkReady(activity, 0, null)) {
            return;
        }
        // Parsed into the static gameUserInfo. If parsing yields null the method returns before
        // caching or notifying the channel, and the static field is left null for getGameUserInfo.
        gameUserInfo = DHJsonUtils.fromJson(baseInfoString, DHPlatformGameUserInfo.class);
        if (null == gameUserInfo) {
            com.dh.logsdk.log.Log.e("gameUserInfo不能为空");
            return;
        }
        String log = type + ":" + baseInfoString;
        // Reports the role id, zone and area with the event type and converted JSON on the "401"
        // pipeline.
        DHLogger.d("000000::SDK_CLIENT_GAME_INFO","401",DHLogJson.Json()
                .base("role_id",gameUserInfo.getRoleId())
                .base("zid",gameUserInfo.getZoneId())
                .base("sid",gameUserInfo.getAreaId()+"")
                .log(log)
                .toJson());
        // The converted string is cached so handlePayResult can rebuild role details after a
        // successful payment.
        CacheManager.put("gameUserInfo",baseInfoString);

        // 游戏登录游戏服上报 开启心跳
        if( DHPlatformGameUserInfo.LOGIN_GAME.equals(type)) {
            // Only the LOGIN_GAME type marks the player as on a game server and restarts the
            // heartbeat; the flag is cleared by logout or by an anti-addiction logout in
            // handleSdkResult.
            loginGameServer = true;
            PlatformUtils.setHeartbeatStopped(false);
            PlatformUtils.startHeartbeat();
        }
        union.setGameUserInfo(activity, type, gameUserInfo);
    }

    @Override
    public void init(Activity activity, IDHSDKCallback callback) {
        if (!checkReady(activity, 0, callback)) {
            return;
        }
        // Activity, screen baseline and game callback are stored before any channel work, so
        // onConfigurationChanged can compare sizes even if the channel init is still pending.
        gameActivity = activity;
        screenSize = DHDeviceUtils.getScreenRatio(activity);
        com.dh.logsdk.log.Log.d("screenSize :"+screenSize.getWidth() + "x" + screenSize.getHeight());
        gameCallback = callback;
        DHFramework.DHConfig dhConfig = DHFramework.getInstance().getConf(activity);
        String channelName = dhConfig.DATA.getString("dh_channelName");
        boolean isUserBugly = dhConfig.DATA.getBoolean("dh_use_bugly");
        com.dh.logsdk.log.Log.d(channelName != null ? channelName : "");
        // Sandbox checks run only when the dh_eng config flag is true; login, pay and
        // switchAccount repeat the same check.
        boolean sandboxMode = dhConfig.DATA.getBoolean("dh_eng");
        if (sandboxMode) {
            SandboxChecker.checkSandbox(activity);
        }
        DHServer.getInstance().initCommonCfg(activity);
        com.dh.logsdk.log.Log.d("game call sdk init");
        // 检查更新
        try {
            com.dh.logsdk.log.Log.d(activity.getClass().getSimpleName());
            // The update check is skipped for activities whose simple class name is SplashActivity
            // or VideoSplashActivity; any exception from the check is printed and init continues.
            if (activity.getClass().getSimpleName().equals("SplashActivity") || activity.getClass().getSimpleName().equals("VideoSplashActivity")) {
                com.dh.logsdk.log.Log.d("SplashActivity not check update");
            } else {
                com.dh.logsdk.log.Log.d("request update app");
                DHUpdateManager.updateApp(activity, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ConfigManager.initActivity(activity);
        com.dh.logsdk.log.Log.d("isStartConsume:" + consumeStarted);
        // Lost orders are retried once per session; the thread pool is made first so
        // executeTransThread has somewhere to run work. consumeStarted is set even if the retry
        // throws, so a failing retry is not repeated on the next init.
        if (!consumeStarted) {
            if (transThreadPool == null) {
                transThreadPool = Executors.newCachedThreadPool();
            }
            try {
                LostOrderUploader.retryLostOrders(activity);
            } catch (Exception e) {
                new DHException(e).log();
            }
            consumeStarted = true;
        }
        // Runs before the channel init is posted, independent of the channel-consistency check
        // below.
        NetCheckHelper.checkNetwork(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Builds channelId_main_secondary from the cache, e.g. "12", "a" and "b" give
                // "12_a_b", and compares it with the stored dh_channels value. Init proceeds
                // directly when they match, when nothing is stored, or when self-test is "false";
                // otherwise a dialog is shown and the mismatch is logged.
                String originalChannels = CacheManager.getString("dh_channels");
                String currentChannels = CacheManager.getString("dh_channelId") + "_"
                        + CacheManager.getString("dh_mainchannel") + "_"
                        + CacheManager.getString("dh_secochannel");
                if (currentChannels.equals(originalChannels) || TextUtils.isEmpty(originalChannels) || ("false".equals(CacheManager.getString("self-test")))) {
                    com.dh.logsdk.log.Log.w("channels: " + currentChannels);
                    initChannel();
                } else {
                    com.dh.logsdk.log.Log.e("channels: " + originalChannels + " to " + currentChannels);
                    AlertDialogFragment alertDialog = new AlertDialogFragment();
                    alertDialog.setTitleAndMessage(DHResourceUtils.getString("dh_check_chan_title", activity), DHResourceUtils.getString("dh_check_chan_alert", activity))
                            .setPositiveAndNegativeButtons(DHResourceUtils.getString("dh_check_chan_exit", activity), DHResourceUtils.getString("dh_check_chan_skip", activity), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Exit button: finishes the activity and kills the
                                            // process, so no init callback ever reaches the game
                                            // on this path.
                                            activity.finish();
                                            try {
                                                System.runFinalization();
                                                android.os.Process.killProcess(android.os.Process.myPid());
                                            } catch (Throwable throwable) {
                                                throwable.printStackTrace();
                                            }
                                            break;
                                        // Skip button: storing self-test "false" makes later init
                                        // calls pass the check without the dialog, and this call
                                        // continues into initChannel.
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            dialog.dismiss();
                                            CacheManager.put("self-test", "false");
                                            initChannel();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }).showInActivity(activity);
                    DHLogger.e("000000::SDK_CLIENT_ERROR_UPDATE","401", DHLogJson.Json()
                            .log("wrong channels: " + originalChannels + " to " + currentChannels)
                            .toJson());
                }
            }

            // Optionally initialises the extra platform enabled by dh_use_bugly with the game's
            // raw callback. It then initialises the main channel through a wrapper that updates
            // the login state in handleSdkResult before forwarding each result to the game on the
            // UI thread.
            public void initChannel() {
                if (isUserBugly) {
                    IDHPlatformUnion buglyImp = PlatformUtils.getChannelPlatform("bugly");
                    if (buglyImp != null) {
                        buglyImp.init(activity, callback);
                    }
                }
                union.init(activity, new IDHSDKCallback() {
                    @Override
                    public void onDALVADEXResult(int requestCode, int resultCode, String resultStr) {
                        handleSdkResult(requestCode,resultCode,resultStr);
                        callbackToGame(activity, callback, requestCode, resultCode, resultStr);
                    }
                });
            }
        });
    }

    /**
     * 检查SDK是否可用，包括初始化参数、渠道等信息
     */
    private boolean checkReady(Context activity, int requestCode, IDHSDKCallback callback) {
        // Called with the request code of the operation being guarded. On failure the callback, if
        // any, gets that code with result 1 and a text reason, e.g. a pay call with no channel
        // name gets (2, 1, "init params fail").
        DHFramework.DHConfig dhConfig = DHFramework.getInstance().getConf(activity);
        String channelName = dhConfig.DATA.getString("dh_channelName");
        if (!isConfigValid(dhConfig, channelName)) {
            if (callback != null) {
                callback.onDALVADEXResult(requestCode, 1, "init params fail");
            }
            return false;
        }
        // loadUnion is reached only after the config is valid, so union is never loaded using an
        // empty channel name.
        if (!loadUnion(channelName)) {
            if (callback != null) {
                callback.onDALVADEXResult(requestCode, 1, "fail to init platform");
            }
            return false;
        }
        return true;
    }

    /**
     * 初始化渠道参数
     *
     * @param channelName 渠道名
     * @return 若初始化失败则返回false，反之true
     */
    private boolean loadUnion(String channelName) {
        // Fetched once; later calls reuse the cached instance even if the configured channel name
        // changes.
        if (union == null) {
            union = PlatformUtils.getChannelPlatform(channelName);
        }
        // Accepts the implementation only when its fully qualified class name contains the channel
        // name, case-sensitively; e.g. channel "xyz" matches a class under a package or name
        // containing "xyz" but not one spelled "Xyz" only.
        return union != null && union.getClass().getName().contains(channelName);
    }


    /**
     * 检查配置是否有效，即init SDK是否成功，以及渠道名是否为空
     */
    private boolean isConfigValid(DHFramework.DHConfig dhConfig, String aplhaCode) {
        // Both conditions are needed: the framework config must report initialized, and the
        // channel name must be non-empty.
        return dhConfig.isInit() && !DHTextUtils.isEmpty(aplhaCode);
    }

    /**
     * 是否阻止多次点击游戏按钮
     */
    private boolean isMultiClickBlocked(int methodType){
        // methodType 1 is login, 2 is pay and 3 is bind, matching the pending maps. A true result
        // makes the caller return silently, with no callback to the game.
        boolean isBlocked = false;
        switch ( methodType ){
            // Login is blocked while any login is pending, unless dh_jump_multi_login_check is
            // "true".
            case 1:
                String dh_jump_multi_login_check = CacheManager.getString("dh_jump_multi_login_check");

                if( "true".equals( dh_jump_multi_login_check)){
                    isBlocked = false;
                }
                else{
                    if(loginCallbacks.size() != 0  ){
                        isBlocked = true;
                    }
                }
                break;
            // Pay is never blocked for the literal channel ids 3494 and 3497 or when
            // dh_jump_multi_pay_check is "true"; pay() applies the same test when deciding whether
            // to record the pending entry.
            case 2:
                String channelId = CacheManager.getString("dh_channelId");
                String dh_jump_multi_pay_check = CacheManager.getString("dh_jump_multi_pay_check");

                if ("3494".equals(channelId) || "3497".equals(channelId) || "true".equals(dh_jump_multi_pay_check)) {
                } else{
                    if (payCallbacks.size() != 0) {
                        isBlocked = true;
                    }
                }
                break;
            // Bind has no bypass flag: any pending bind blocks a new one.
            case 3:
                if (bindCallbacks.size() != 0) {
                    isBlocked = true;
                }
                break;
        }
        return isBlocked;
    }


    /**
     * Shared by both login overloads and switchAccount. The raw result passes through
     * DHApiManager.intercepor under the "login" key, and the callback given there normalizes the
     * JSON, binds the push account, answers the game, clears pending logins and finishes with
     * handleLoginResult.
     */
    private void handleLoginCallback(final Activity activity, final IDHSDKCallback dalvadexCallback, final int requestCode, final int resultCode, final String resultStr, String loginUniqueId){
        DHApiManager.intercepor(activity, union, "login",
                new IDHSDKCallback() {
                    @Override
                    public void onDALVADEXResult(int requestCode, int resultCode, String content) {

                        com.dh.logsdk.log.Log.d("DHPlatform login callback:{requestCode:" + requestCode + ",resultCode:" + resultCode + ",resultData:" + content);

                        String resultData = content;
                        // A null result becomes an empty string, which does not parse as JSON, so
                        // it is passed on unchanged with an empty accountId.
                        resultData = resultData == null ? "" : resultData;
                        String accountId = "";
                        JSONObject json = DHJsonUtils.fromJson(resultData);
                        if (json != null) {
                            // A userinfo string is replaced by a nested object, e.g.
                            // "userinfo":"{\"a\":1}" becomes "userinfo":{"a":1}; an empty or
                            // "null" string becomes {}. If the string is not valid JSON the key
                            // stays removed.
                            if (json.has("userinfo")) {
                                String str = null;
                                try {
                                    str = json.getString("userinfo");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (str != null) {
                                    json.remove("userinfo");
                                    if (!"".equals(str) && !"null".equals(str)) {
                                        try {
                                            JSONObject userinfojson = new JSONObject(str);
                                            json.put("userinfo", userinfojson);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            //如果userinfo是空的 直接置为空对象
                                            JSONObject userinfojson = new JSONObject();
                                            json.put("userinfo", userinfojson);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            // accountid is read as a string, with an int read as fallback, and
                            // written back as a string. If the key is absent both reads fail and
                            // "" is written, so the game always sees an accountid key.
                            try {
                                accountId = json.getString("accountid");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                try {
                                    accountId = json.getInt("accountid") + "";
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                            try {
                                json.remove("accountid");
                                json.put("accountid", accountId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // logintype gets the same treatment, so e.g. {"logintype":2} reaches
                            // the game as {"logintype":"2"} and a missing key becomes "".
                            String logintype = "";
                            try {
                                logintype = json.getString("logintype");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                try {
                                    logintype = json.getInt("logintype") + "";
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                            json.remove("logintype");
                            try {
                                json.put("logintype", logintype);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            resultData = json.toString();
                        }

                        // The push account is bound only for a successful request code 1;
                        // Throwable is caught so a push failure cannot stop the game callback
                        // below.
                        if( resultCode == 0 && requestCode == 1 ){
                            try {
                                DALVADEXHelper.getInstance().getPush().setAccount(activity, accountId,null);
                            } catch ( Throwable e ) {
                                e.printStackTrace();
                                com.dh.logsdk.log.Log.e(e.getMessage());
                            }
                        }

                        // Pending logins are cleared only after the game has been answered and
                        // only when there is a callback; handleLoginResult then runs regardless.
                        if( dalvadexCallback !=null ){
                            callbackToGame(activity, dalvadexCallback, requestCode, resultCode, resultData);
                            loginCallbacks.clear();
                        }
                        handleLoginResult(activity, requestCode, resultCode, resultData, loginUniqueId);
                    }
                }
                , requestCode, resultCode, resultStr);
    }

    /**
     * 登录
     */
    @Override
    public void login(Activity activity, IDHSDKCallback callback) {
        // The callback returned by StackPrintUtils.callFunc, not the game's original, is what is
        // stored as pending, set on the channel and answered.
        IDHSDKCallback dalvadexCallback = StackPrintUtils.callFunc( callback,activity,callback);
        String log = "login";
        com.dh.logsdk.log.Log.d(log);
        // Stored before checkReady, so even a rejected login updates gameActivity.
        gameActivity = activity;
        if (!checkReady(activity, 1, dalvadexCallback)) {
            return;
        }
        DHFramework.DHConfig dhConfig = DHFramework.getInstance().getConf(activity);
        boolean sandboxMode = dhConfig.DATA.getBoolean("dh_eng");
        if( sandboxMode ){
            SandboxChecker.checkSandbox(activity);
        }
        // Checked before a unique id is created, so a blocked click leaves no start event and no
        // pending entry.
        boolean isMultiClick = isMultiClickBlocked(1);
        if( isMultiClick ){
            Log.e("DHUnion", "login 登录禁止连点");
            return;
        }
        // Unique id is the cached device id followed by a random UUID, e.g. "abc" + "1b4e…" with
        // the full 36-character UUID; it ties the start event, the logcat capture and the result
        // event together.
        String loginUniqueId = CacheManager.getString("dev_id") + UUID.randomUUID().toString();
        // 回调缓存，登录状态机
        loginCallbacks.put(dalvadexCallback, loginUniqueId);
        DHLogger.d("430002::SDK_CLIENT_LOGIN_START","401", DHLogJson.Json()
                .log("login start")
                .data("sdk_login_unique_id",loginUniqueId)
                .toJson()
        );

        // When enabled, logcat capture starts under the login unique id with the label used for
        // login result lines.
        boolean loginLogcatEnabled = PlatformUtils.isLoginLogcatEnabled();
        if (loginLogcatEnabled) {
            DHLogcat.getInstance().begin(loginUniqueId, "登录结果:");
        }

        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The channel receives the wrapped callback before login, so results it sends
                // through that path reach the same callback held in loginCallbacks.
                union.setDALVADEXCallback(dalvadexCallback);
                union.login(activity,new IDHSDKCallback() {

                    @Override
                    public void onDALVADEXResult(int requestCode, int resultCode, String resultStr) {
                        // Only REQ_LOGIN goes through normalization and login bookkeeping; any
                        // other code the channel sends during login goes straight to the game and
                        // then updates the login state in handleSdkResult.
                        if( requestCode == DALVADEXConst.REQ_LOGIN ){
                            String log = "登录结果:" + (resultCode != 0 ? "失败" : "成功") + "," + resultStr;
                            com.dh.logsdk.log.Log.d(log);
                            handleLoginCallback(activity,dalvadexCallback,requestCode, resultCode, resultStr, loginUniqueId);
                        }
                        else{
                            if (dalvadexCallback != null) {
                                callbackToGame(activity, dalvadexCallback, requestCode, resultCode, resultStr);
                                String log = "回调码" + requestCode + "结果：" + (resultCode == 0 ? "成功" : "失败") + "," + resultStr;
                                com.dh.logsdk.log.Log.d(log);
                                handleSdkResult(requestCode,resultCode,resultStr);
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * 上报SDK结果日志，包括登录、支付、绑定结果上报日志
     * @param isSuccess true:表示成功，false：表示失败
     * @param requestCode 功能类型，1:登录，2:支付，3:绑定
     * @param resultData 结果
     * @param uniqueLoginId loginstart 提交的唯一码
     */
    private void uploadSdkResult( boolean isSuccess, int requestCode,String resultData, String uniqueLoginId,String accountId){
        // Maps the request code to a normal and a cancel event id: 1 login, 2 pay, 3 bind. Any
        // other code leaves the id empty and nothing is logged. Login and pay use one id for both
        // outcomes and tell them apart by debug versus error level, while bind picks separate
        // success and fail ids.
        String defaultEventId = "";
        String defaultCancelEventId = "";
        switch (requestCode) {
            case 1:
                defaultEventId = "430000::SDK_CLIENT_LOGIN";
                defaultCancelEventId = "430001::SDK_CLIENT_LOGIN_CANCEL";
                break;
            case 3:
                defaultEventId =  isSuccess ? "430018::SDK_CLIENT_BIND_SUCCESS" : "430019::SDK_CLIENT_BIND_FAIL";
                defaultCancelEventId = "430020::SDK_CLIENT_BIND_CANCEL";
                break;
            case 2:
                defaultEventId = "530000::SDK_CLIENT_PAY";
                defaultCancelEventId = "530004::SDK_CLIENT_PAY_CANCEL";
                break;
        }
        if(!TextUtils.isEmpty( defaultEventId)){
            String errorCode ="";
            String errorMsg = "";
            String oriPayInfo = "";
            String sdkClientOrder = "";
            String sdkServerOrder = "";
            String cpMemo = "";
            String channelType = "";
            Gson gson = new Gson();
            try{
                // A result that Gson cannot read, or that yields null, falls into the catch; there
                // only channel_type is tried with org.json, and every other extra field stays
                // empty.
                SDKCallbackBean sdkCallbackBean = gson.fromJson(resultData,SDKCallbackBean.class);

                // 取消事件拼接
                String isCancel = sdkCallbackBean.getIsCancel();
                // An isCancel of "true" swaps in the cancel event id, which is how
                // handleNewIntent's forced cancellations are reported as cancels, not failures.
                if( isCancel != null && isCancel.equals("true")){
                    defaultEventId = defaultCancelEventId;
                }

                ////////// 埋点扩展属性add start //////////

                // 错误码
                if( !TextUtils.isEmpty( sdkCallbackBean.getErrCode())){
                    errorCode = sdkCallbackBean.getErrCode();
                }
                // 错误信息
                if( !TextUtils.isEmpty( sdkCallbackBean.getErrMsg())){
                    errorMsg = sdkCallbackBean.getErrMsg();
                }
                // 支付业务逻辑层
                if( !TextUtils.isEmpty( sdkCallbackBean.getOriPayInfo())){
                    oriPayInfo = sdkCallbackBean.getOriPayInfo();
                }
                // sdk侧定单号
                if(!TextUtils.isEmpty( sdkCallbackBean.getSdkClientOrder())){
                    sdkClientOrder = sdkCallbackBean.getSdkClientOrder();
                }
                // sdk服务器侧定单号
                if( !TextUtils.isEmpty( sdkCallbackBean.getSdkServerOrder())){
                    sdkServerOrder = sdkCallbackBean.getSdkServerOrder();
                }
                // cp备注信息属性
                if( !TextUtils.isEmpty( sdkCallbackBean.getCpMemo())){
                    cpMemo = sdkCallbackBean.getCpMemo();
                }
                // 渠道结果
                if ( !TextUtils.isEmpty( sdkCallbackBean.getChannelType())){
                    channelType = sdkCallbackBean.getChannelType();
                }
                ////////// 埋点扩展属性add end //////////
            }
            catch (Exception e){
                com.dh.logsdk.log.Log.e("DHPlatform handleUploadErrorLog exception: "+e.toString());
                try {
                    JSONObject jsonData = new JSONObject( resultData);
                    if( jsonData.has("channel_type")){
                        channelType = jsonData.getString("channel_type");
                    }
                }
                catch (Exception e1){
                    com.dh.logsdk.log.Log.e("DHPlatform handleUploadErrorLog exception: "+e.toString());
                }
            }
            com.dh.logsdk.log.Log.d("DHPlatform uploadSDKResultToLog ori:"
                    +"errorCode:"+errorCode
                    +",errorMsg:"+errorMsg
                    +",oriPayInfo:"+oriPayInfo
                    +",sdkClientOrder:"+sdkClientOrder
                    +",sdkServerOrder:"+sdkServerOrder
                    +",cpMemo:"+cpMemo
                    +",channelType:"+channelType);
            // Payloads differ by code: login carries the login unique id, plus account_id on
            // success only; pay carries the order fields and memo; bind carries the bind unique
            // id. Failures add error_code and error_msg.
            switch ( requestCode ){
                case 1:
                    if( isSuccess){
                        DHLogger.d(defaultEventId,"401", DHLogJson.Json()
                                .log(resultData)
                                .base("account_id",accountId)
                                .data("sdk_login_unique_id",uniqueLoginId)
                                .data("channel_type",channelType)
                                .toJson()
                        );
                    }
                    else{
                        DHLogger.e(defaultEventId,"401",DHLogJson.Json()
                                .log(resultData)
                                .data("sdk_login_unique_id",uniqueLoginId)
                                .data("channel_type",channelType)
                                .data("error_code",errorCode)
                                .data("error_msg",errorMsg)
                                .toJson()
                        );
                    }
                    break;
                case 2:
                    if( isSuccess ){
                        DHLogger.d(defaultEventId,"401",DHLogJson.Json()
                                .log(resultData)
                                .data("ori_pay_info",oriPayInfo)
                                .data("sdk_client_order",sdkClientOrder)
                                .data("sdk_server_order",sdkServerOrder)
                                .data("channel_type",channelType)
                                .data("cp_memo",cpMemo)
                                .toJson()
                        );
                    }
                    else{
                        DHLogger.e(defaultEventId,"401",DHLogJson.Json()
                                .log(resultData)
                                .data("ori_pay_info",oriPayInfo)
                                .data("sdk_client_order",sdkClientOrder)
                                .data("sdk_server_order",sdkServerOrder)
                                .data("channel_type",channelType)
                                .data("cp_memo",cpMemo)
                                .data("error_code",errorCode)
                                .data("error_msg",errorMsg)
                                .toJson()
                        );
                    }
                    break;
                case 3:
                    if( isSuccess ){
                        DHLogger.d(defaultEventId,"401",DHLogJson.Json()
                                .log(resultData)
                                .data("sdk_bind_unique_id",uniqueLoginId)
                                .data("channel_type",channelType)
                                .toJson()
                        );
                    }
                    else{
                        DHLogger.e(defaultEventId,"401",DHLogJson.Json()
                                .log(resultData)
                                .data("sdk_bind_unique_id",uniqueLoginId)
                                .data("channel_type",channelType)
                                .data("error_code",errorCode)
                                .data("error_msg",errorMsg)
                                .toJson()
                        );
                    }
                    break;
            }
        }
    }


    /**
     * 处理登录后续的流程，包括上报埋点的信息
     */
    private void handleLoginResult(final Activity activity,final int requestCode, final int resultCode, final String resultString,final String uniqueLoginId) {
        // Everything is inside one try, so any exception in caching, tracking or saving is only
        // logged and the remaining steps are skipped.
        try{
            String accountId  = "";
            String accountName = "";
            String logintype = "";
            String token = "";
            int loginCount = 0;
            Map<String, Object> data = null;

            if( DHAPPUtils.isChina(activity) ){
                if( "true".equals( CacheManager.getString("user_perm_confirm"))){
                    DHDeviceUtils.getWifiMac(activity, 10);
                }
            }
            else{
                DHDeviceUtils.getWifiMac(activity, 10);
            }

            // A failed result reports a login failure for request code 1 and returns before
            // touching the cached account fields.
            if (resultCode != 0) {
                switch ( requestCode){
                    case 1:
                        uploadSdkResult(false,1,resultString,uniqueLoginId,null);
                        break;
                }
                return;
            }

            // Repeats handleLoginCallback's userinfo and accountid normalization on the string it
            // produced, and also drops accountview before the values are read.
            JSONObject json = DHJsonUtils.fromJson(resultString);
            if( json !=null ){
                if( json.has("userinfo")){
                    String str = null;
                    try {
                        str = json.getString("userinfo");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if( str != null){
                        json.remove("userinfo");
                        if( !"".equals(str) && !"null".equals(str) ){
                            try {
                                JSONObject userinfojson = new JSONObject(str);
                                json.put("userinfo",userinfojson);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            try {
                                //如果userinfo是空的 直接置为空对象
                                JSONObject userinfojson = new JSONObject();
                                json.put("userinfo",userinfojson);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
                json.remove("accountview");
                try {
                    accountId = json.getString("accountid");
                } catch (JSONException e) {
                    e.printStackTrace();
                    try {
                        accountId = json.getInt("accountid")+"";
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                json.remove("accountid");
                try {
                   json.put("accountid",accountId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // account, token and logintype are read in one try, so the first missing key
                // leaves it and every later one empty; e.g. a result without account leaves token
                // and logintype "" even if present.
                try {
                    accountName = json.getString("account");
                    token = json.getString("token");
                    logintype = json.getString("logintype");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // 缓存,包括 accountId accountName token
            CacheManager.put("accountid", accountId);
            // The four account values are cached even when the result was not JSON, in which case
            // each is overwritten with an empty string.
            CacheManager.put("account", accountName);
            CacheManager.put("logintype", logintype);
            CacheManager.put("token", token);
            // 上报登录日志
            loginCount = DHSPUtils.getInstance(activity).getInt("login_count", 1);

            // verify_type reports the stored login count; account_type comes from the cached
            // login_channelId, not from this result.
            data = new HashMap<String, Object>();
            data.put("track_platform", "dianhun");
            data.put("account_id", accountId);
            data.put("account_name", accountName);
            data.put("account_type", CacheManager.getString("login_channelId"));
            data.put("verify_type", String.valueOf(loginCount));

            // The count defaults to 1 and only the value 1 is bumped and saved, so the first
            // successful login on a device reports "1" and every later one reports "2".
            switch (loginCount) {

                case 1:
                    ++loginCount;
                    DHSPUtils.getInstance(activity).setInt("login_count", loginCount);
                    break;
            }
            DALVADEXHelper.getInstance().getAnalysis().trackEvent(activity, "account_login", data);
            // The full result string is saved, including userinfo as an object but not the
            // accountview removal, which only affected the local copy.
            LoginManager.saveLoginResult(activity,resultString);
            uploadSdkResult(true,1,resultString,uniqueLoginId,accountId);

            // The channel id is stored only when dh_mode is 1, which is also the default when the
            // key is absent.
            int channelId = DHFramework.getInstance().getConf(activity).DATA.getInt("dh_channelId");
            int mode = DHFramework.getInstance().getConf(activity).DATA.getInt("dh_mode", 1);
            if (mode == 1) {
                PlatformUtils.setChannelId(activity, channelId);
            }
            com.dh.logsdk.log.Log.d("当前登录的渠道ID:"+ PlatformUtils.getChannelId(activity));
        }
        catch (Exception e){
            Log.e("DHUnion","handlerLoginResult exception:"+e.toString());
        }
    }

    /**
     * 指定渠道登录
     */
    @Override
    public void login(final Activity activity, final String channel, IDHSDKCallback callback) {
        // Same flow as the plain login except that it passes the channel name to the channel,
        // updates neither gameActivity nor the sandbox check, and starts no logcat capture.
        IDHSDKCallback dalvadexCallback = StackPrintUtils.callFunc( callback,activity,channel,callback);
        if (!checkReady(activity, 1, dalvadexCallback)) {
            return;
        }

        boolean isMultiClick = isMultiClickBlocked(1);
        if( isMultiClick ){
            Log.e("DHUnion", "login 登录禁止连点");
            return;
        }
        String loginUniqueId = CacheManager.getString("dev_id") + UUID.randomUUID().toString();
        // 回调缓存，登录状态机
        loginCallbacks.put(dalvadexCallback, loginUniqueId);
        DHLogger.d("430002::SDK_CLIENT_LOGIN_START","401", DHLogJson.Json()
                .log("login start")
                .data("sdk_login_unique_id",loginUniqueId)
                .toJson()
        );

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                union.setDALVADEXCallback(dalvadexCallback);
                union.login(activity,channel, new IDHSDKCallback() {

                    @Override
                    public void onDALVADEXResult(int requestCode, int resultCode, String resultStr) {
                        // REQ_LOGIN results go through the shared normalization; other codes go to
                        // the game and then update the login state.
                        if( requestCode == DALVADEXConst.REQ_LOGIN ){
                            handleLoginCallback( activity,dalvadexCallback, requestCode, resultCode, resultStr, loginUniqueId);
                        }
                        else{
                            if (dalvadexCallback != null) {
                                callbackToGame(activity, dalvadexCallback, requestCode, resultCode, resultStr);
                                String log = "回调码" + requestCode + "结果：" + (resultCode == 0 ? "成功" : "失败") + "," + resultStr;
                                com.dh.logsdk.log.Log.d(log);

                                handleSdkResult(requestCode,resultCode,resultStr);
                            }
                        }
                    }
                });

            }
        });
    }

    @Override
    public void logout(final Activity activity, IDHSDKCallback callback) {
        IDHSDKCallback dalvadexCallback = StackPrintUtils.callFunc(callback,activity,callback);
        // Request code 4 is what a rejected logout reports back to the game.
        if (!checkReady(activity, 4, dalvadexCallback)) {
            return;
        }
        String log = "logout";
        // The logout event is logged before the channel is asked, so it is recorded even when the
        // channel later fails.
        DHLogger.d("430021::SDK_CLIENT_LOGOUT","401",DHLogJson.Json()
                .log(log)
                .toJson());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                union.setDALVADEXCallback(dalvadexCallback);
                union.logout(activity, new IDHSDKCallback() {

                    @Override
                    public void onDALVADEXResult(int requestCode, int resultCode, String resultStr) {
                        // Only a successful REQ_LOGIN_OUT clears the saved login result, marks the
                        // player as off the game server, hides the VIP plugin and unbinds the push
                        // account. Every result, success or not, is then forwarded to the game.
                        if (requestCode == DALVADEXConst.REQ_LOGIN_OUT && resultCode == 0) {
                            PlatformUtils.saveLoginResult(activity, "");
                            loginGameServer = false;
                            PlatformUtils.hideVipPlugin(activity,dalvadexCallback);
                        }

                        if (resultCode == 0 && requestCode == DALVADEXConst.REQ_LOGIN_OUT ) {
                            try {
                                DALVADEXHelper.getInstance().getPush().delAccount(activity, null);
                            } catch ( Throwable e ) {
                                e.printStackTrace();
                                com.dh.logsdk.log.Log.e(e.getMessage());
                            }
                        }
                        callbackToGame(activity, dalvadexCallback, requestCode, resultCode, resultStr);
                    }
                });

            }
        });
    }

    @Override
    public boolean clearLogin(Activity activity) {
        com.dh.logsdk.log.Log.d("clearLogin");
        // Needs no loaded channel; the result comes straight from PlatformUtils.
        return PlatformUtils.clearLastLoginInfo(activity);
    }

    /**
     * 实名检查
     */
    @Override
    public void checkRealName(Activity activity, IDHSDKCallback dalvadexCallback){
        // Without a loaded channel nothing happens and the callback is never called.
        if( union != null ) {
            union.checkRealName(activity,dalvadexCallback);
        }

    }

    /**
     * 唤起联运实名认证
     */
    @Override
    public void realNameAuth(Activity activity, IDHSDKCallback dalvadexCallback){
        com.dh.logsdk.log.Log.d("realNameAuth");
        // Rejections report request code 22.
        if (!checkReady(activity, 22, dalvadexCallback)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                union.realNameAuth(activity,dalvadexCallback);
            }
        });
    }

    /**
     * 绑定逻辑，通过指定某个渠道绑定
     */
    @Override
    public void link(final Activity activity, final String channel, IDHSDKCallback dalvadexCallback) {
        // The parameter is replaced by the wrapped callback and copied into a final local, because
        // the anonymous classes below need an effectively final reference.
        dalvadexCallback = StackPrintUtils.callFunc( dalvadexCallback,activity,channel,dalvadexCallback);
        if (!checkReady(activity, 23, dalvadexCallback)) {
            return;
        }

        // Blocked binds return silently, before any unique id or start event is created.
        boolean isMultiClick = isMultiClickBlocked(3);
        if( isMultiClick ){
            Log.e("DHUnion", "bind 绑定禁止连点");
            return;
        }
        // Bind unique id has the same shape as the login id: device id plus random UUID.
        String bindUniqueId = CacheManager.getString("dev_id") + UUID.randomUUID().toString();
        // 回调缓存，绑定状态机
        bindCallbacks.put(dalvadexCallback, bindUniqueId);
        DHLogger.d("430013::SDK_CLIENT_BIND_START","401", DHLogJson.Json()
                .log("bind start")
                .data("sdk_bind_unique_id",bindUniqueId)
                .toJson()
        );

        final IDHSDKCallback dalvadexCallbackFinal = dalvadexCallback;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                union.setDALVADEXCallback(dalvadexCallbackFinal);
                union.link(activity,channel, new IDHSDKCallback() {

                    @Override
                    public void onDALVADEXResult(int requestCode, int resultCode, String resultStr) {
                        // On REQ_LINK the pending bind is cleared before the result is handled, so
                        // a new bind can start right away. A successful bind result is saved as
                        // the login result, and the bind event is reported before the game is
                        // answered.
                        if( requestCode == DALVADEXConst.REQ_LINK){
                            bindCallbacks.clear();
                            if (resultCode == 0) {
                                PlatformUtils.saveLoginResult(activity, resultStr);
                                handleBindResult(true,bindUniqueId,resultStr);
                            }
                            else{
                                handleBindResult(false,bindUniqueId,resultStr);
                            }
                            callbackToGame(activity, dalvadexCallbackFinal, requestCode, resultCode, resultStr);
                        }
                        else{
                            if (dalvadexCallbackFinal != null) {
                                callbackToGame(activity, dalvadexCallbackFinal, requestCode, resultCode, resultStr);
                                String log = "回调码" + requestCode + "结果：" + (resultCode == 0 ? "成功" : "失败") + "," + resultStr;
                                com.dh.logsdk.log.Log.d(log);

                                handleSdkResult(requestCode,resultCode,resultStr);
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * 处理绑定结果
     * @param isSuccess true:绑定成功，false绑定失败
     * @param bindUniqueId 绑定唯一码
     * @param resultStr 绑定结果信息
     */
    private void handleBindResult(boolean isSuccess,String bindUniqueId,String resultStr){
        // The bind event payload always carries a bind unique id. An id the channel already
        // supplied is kept; otherwise the one from link is filled in.
        Gson gson = new Gson();
        String gsonStr = null;
        try{
            SDKCallbackBean sdkCallbackBean = gson.fromJson(resultStr, SDKCallbackBean.class);
            String uniqueId = sdkCallbackBean.getSdkBindUniqueId();
            if( TextUtils.isEmpty( uniqueId)){
                sdkCallbackBean.setSdkBindUniqueId(bindUniqueId);
            }
            gsonStr = gson.toJson(sdkCallbackBean);
        }
        catch (Exception e){
            // Reached when the result is not JSON; a fresh bean carries the raw text as errMsg for
            // failures only, so a successful non-JSON result is reported without it.
            SDKCallbackBean sdkCallbackBean = new SDKCallbackBean();
            if( !isSuccess){
                sdkCallbackBean.setErrMsg(resultStr);
            }
            sdkCallbackBean.setSdkBindUniqueId(bindUniqueId);
            gsonStr = gson.toJson(sdkCallbackBean);
        }
        uploadSdkResult(isSuccess, 3,gsonStr,bindUniqueId,null);

    }

    /**
     * 绑定查询逻辑
     */
    @Override
    public void queryLinkedInfo(final Activity activity, IDHSDKCallback dalvadexCallback) {
        com.dh.logsdk.log.Log.d("queryLinkedInfo");
        // Rejections report request code 24; the channel answers the game's callback directly,
        // without a wrapper.
        if (!checkReady(activity, 24, dalvadexCallback)) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                union.queryLinkedInfo(activity,dalvadexCallback);
            }
        });

    }

    /**
     * 绑定逻辑，不指定渠道
     */
    @Override
    public void link(final Activity activity, IDHSDKCallback dalvadexCallback) {
        // Same flow as the channel-specific link, without the channel name, and each result is
        // logged before it is routed.
        dalvadexCallback = StackPrintUtils.callFunc( dalvadexCallback,activity,dalvadexCallback);
        if (!checkReady(activity, 23, dalvadexCallback)) {
            return;
        }

        boolean isMultiClick = isMultiClickBlocked(3);
        if( isMultiClick ){
            Log.e("DHUnion", "bind 绑定禁止连点");
            return;
        }
        String bindUniqueId = CacheManager.getString("dev_id") + UUID.randomUUID().toString();
        // 回调缓存，绑定状态机
        bindCallbacks.put(dalvadexCallback, bindUniqueId);
        DHLogger.d("430013::SDK_CLIENT_BIND_START","401", DHLogJson.Json()
                .log("bind start")
                .data("sdk_bind_unique_id",bindUniqueId)
                .toJson()
        );
        final IDHSDKCallback dalvadexCallbackFinal = dalvadexCallback;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                union.setDALVADEXCallback(dalvadexCallbackFinal);
                union.link(activity,new IDHSDKCallback() {

                    @Override
                    public void onDALVADEXResult(int requestCode, int resultCode, String resultStr) {
                        com.dh.logsdk.log.Log.d("DHPlatform link callback:{requestCode:" + requestCode + ",resultCode:" + resultCode + ",resultData:" + resultStr);
                        if( requestCode == DALVADEXConst.REQ_LINK){
                            bindCallbacks.clear();
                            if (resultCode == 0) {
                                PlatformUtils.saveLoginResult(activity, resultStr);
                                handleBindResult( true,bindUniqueId,resultStr);
                            }
                            else{
                                handleBindResult(false,bindUniqueId,resultStr);
                            }
                            callbackToGame(activity, dalvadexCallbackFinal, requestCode, resultCode, resultStr);
                        }
                        else{
                            if (dalvadexCallbackFinal != null) {
                                callbackToGame(activity, dalvadexCallbackFinal, requestCode, resultCode, resultStr);
                                String log = "回调码" + requestCode + "结果：" + (resultCode == 0 ? "成功" : "失败") + "," + resultStr;
                                com.dh.logsdk.log.Log.d(log);

                                handleSdkResult(requestCode,resultCode,resultStr);
                            }
                        }

                    }
                });

            }
        });

    }

    @Override
    public void openUserCenter(final Activity activity) {
        com.dh.logsdk.log.Log.d("openUserCenter");

        // No checkReady here: union must already be loaded by an earlier call. The same holds for
        // showFloat and hideFloat.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                union.openUserCenter(activity);
            }
        });
    }

    @Override
    public void showFloat(final Activity activity) {
        com.dh.logsdk.log.Log.d("showFloat");

        activity.runOnUiThread(new Runnable() {
            public void run() {
                union.showFloat(activity);
            }
        });
    }

    @Override
    public void hideFloat(final Activity activity) {
        com.dh.logsdk.log.Log.d("hideFloat");

        activity.runOnUiThread(new Runnable() {
            public void run() {
                union.hideFloat(activity);
            }
        });
    }

    @Override
    public void querySkus(final Activity activity, final ArrayList<String> skus, IDHSDKCallback dalvadexCallback) {
        com.dh.logsdk.log.Log.d("querySkus:" + skus);
        // The list is logged before the callback is wrapped; rejections report request code 20.
        dalvadexCallback = StackPrintUtils.callFunc( dalvadexCallback,activity,dalvadexCallback);
        if (!checkReady(activity, 20, dalvadexCallback)) {
            return;
        }

        final IDHSDKCallback finalCallback = dalvadexCallback;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                union.querySkus(activity, skus, new IDHSDKCallback() {
                    @Override
                    public void onDALVADEXResult(int requestCode, int resultCode, String resultStr) {
                        // Code 20 results always reach the game; a failure is also sent as an
                        // Event_Pay analytics event with the raw SKU list.
                        if (requestCode == 20 ) {
                            callbackToGame(activity, finalCallback, requestCode, resultCode, resultStr);
                            if ( resultCode != 0 ) {
                                DHLogAgent.getInstance().onEvent(activity , "Event_Pay", "querySkus" ,"fail:"+resultStr+", raw list:"+skus);
                                return;
                            }
                        }else{

                            if (finalCallback != null) {
                                callbackToGame(activity, finalCallback, requestCode, resultCode, resultStr);
                                String log = "回调码" + requestCode + "结果：" + (resultCode == 0 ? "成功" : "失败") + "," + resultStr;
                                com.dh.logsdk.log.Log.d(log);
                                handleSdkResult(requestCode,resultCode,resultStr);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Does nothing unless both activity and callback are non-null. Activity.runOnUiThread runs the
     * callback at once when already on the UI thread and otherwise posts it.
     */
    public void callbackToGame(final Activity activity,final IDHSDKCallback callback, final int requestCode, final int resultCode, final String resultStr) {
        if (activity != null && callback != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onDALVADEXResult(requestCode, resultCode, resultStr);
                }
            });
        }
    }

    @Override
    public void pay(final Activity activity, String payInfoString, IDHSDKCallback dalvadexCallback) {
        String INFO = payInfoString;
        // Converted under the PAY_INFO type before the wrapper is made, so the wrapper, the log
        // line and the parsed info all see the converted JSON.
        INFO = UnifiedFieldConverter.convertTypedRequest("PAY_INFO",INFO);
        final IDHSDKCallback finalCallback = StackPrintUtils.callFunc( dalvadexCallback,activity,INFO,dalvadexCallback);
        com.dh.logsdk.log.Log.d("payInfo: " + INFO);
        // Rejections report request code 2.
        if (!checkReady(activity, 2, finalCallback)) {
            return;
        }
        DHFramework.DHConfig dhConfig = DHFramework.getInstance().getConf(activity);
        boolean sandboxMode = dhConfig.DATA.getBoolean("dh_eng");
        if( sandboxMode ){
            SandboxChecker.checkSandbox(activity);
        }
        // 停服检查
        Object openPayObj =  CacheManager.getString("openPay");
        com.dh.logsdk.log.Log.d("openPay:"+openPayObj);
        // An openPay value of "0" turns pay off and answers (2, 1) at once, before parsing or
        // recording anything.
        if( "0".equals(openPayObj)){
            com.dh.logsdk.log.Log.d("支付功能已屏蔽");
            callbackToGame(activity,finalCallback,2, 1,"支付功能已屏蔽");
            return;
        }

        // Unparseable pay JSON answers (2, 1, "payInfo is null") without recording a pending pay.
        final DHPlatformPayInfo info = DHJsonUtils.fromJson(INFO, DHPlatformPayInfo.class);
        if (null == info) {
            callbackToGame(activity, finalCallback, 2, 1, "payInfo is null");
            return;
        }

        String uid = CacheManager.getString("dev_id");
        // A new client order id, device id plus random UUID, is made on every call. It is set on
        // the info before serializing, so payInfoStringFinal and the start event carry it.
        String sdkClientOrder = uid + UUID.randomUUID().toString();
        info.setSdkClientOrder(sdkClientOrder);
        final String payInfoStringFinal = new Gson().toJson(info);

        // Checked after the order id is made, so a blocked click discards its id and returns
        // without answering the game.
        boolean isMultiClick = isMultiClickBlocked(2);
        if( isMultiClick ){
            Log.e("DHUnion", "pay 支付禁止连点");
            return;
        }

        String channelId = CacheManager.getString("dh_channelId");
        String jumpMultiPayClickCheck = CacheManager.getString("dh_jump_multi_pay_check");

        // The pending pay entry is not recorded for channels 3494 and 3497, or when
        // "dh_jump_multi_pay_check" is "true". For those payCallbacks stays empty,
        // so onNewIntent has no pay to cancel.
        if (!("3494".equals(channelId) || "3497".equals(channelId) || "true".equals(jumpMultiPayClickCheck))) {
            payCallbacks.put(finalCallback, info);
        }

        // In China mode the info is validated field by field. Each failure answers (2, 1, "fail to
        // get pay info") and removes the pending entry just added. The order is area id 0, empty
        // role id, empty currency, then empty uid or a price of 0 or less.
        if( DHAPPUtils.isChina(activity)){
            if( info!=null &&  info.getAreaId() == 0 ){
                callbackToGame(activity, finalCallback, 2, 1, "fail to get pay info");
                payCallbacks.remove(finalCallback);
                com.dh.logsdk.log.Log.e("payinfo : areaId error");
                return;
            }
            if( info!=null &&  TextUtils.isEmpty(info.getRoleId()) ){
                callbackToGame(activity, finalCallback, 2, 1, "fail to get pay info");
                payCallbacks.remove(finalCallback);
                com.dh.logsdk.log.Log.e("payinfo : roleId error");
                return;
            }
            if( info!=null &&  TextUtils.isEmpty(info.getCurrency()) ){
                callbackToGame(activity, finalCallback, 2, 1, "fail to get pay info");
                payCallbacks.remove(finalCallback);
                com.dh.logsdk.log.Log.e("payinfo : currency error");
                return;
            }
            if( info == null || DHTextUtils.isEmpty(info.getUid()) || info.getPrice() <= 0){
                callbackToGame(activity, finalCallback, 2, 1, "fail to get pay info");
                payCallbacks.remove(finalCallback);
                return;
            }
            // The start event and logcat capture begin only after validation, so rejected pays
            // leave no start record.
            uploadPayStart(info);
            boolean payLogcatEnabled = PlatformUtils.isPayLogcatEnabled();
            if (payLogcatEnabled) {
                DHLogcat.getInstance().begin(sdkClientOrder, "支付结果:");
            }
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    IDHSDKCallback dhPaySDKCallback = new IDHSDKCallback() {
                        @Override
                        public void onDALVADEXResult(int requestCode, int resultCode, String resultStr) {
                            // A code 2 result is forwarded and pending pays are cleared only when
                            // there is a callback. handlePayResult reports the result either way.
                            if( requestCode == 2){
                                if( finalCallback != null ){
                                    callbackToGame(activity, finalCallback, requestCode, resultCode, resultStr);
                                    String log = "支付结果:" + (resultCode != 0 ? "失败" : "成功") + "," + resultStr;
                                    com.dh.logsdk.log.Log.d(log);
                                    payCallbacks.clear();
                                }
                                handlePayResult( activity,info, requestCode, resultCode, resultStr);
                            }
                            else{
                                if (finalCallback != null) {
                                    callbackToGame(activity, finalCallback, requestCode, resultCode, resultStr);
                                    String log = "回调码" + requestCode + "结果：" + (resultCode == 0 ? "成功" : "失败") + "," + resultStr;
                                    com.dh.logsdk.log.Log.d(log);

                                    handleSdkResult(requestCode,resultCode,resultStr);
                                }
                            }
                        }
                    };

                    // When the channel is an AdvertPlatform its wrapper is used, but only for the
                    // official pay path; union.pay below always receives the unwrapped
                    // dhPaySDKCallback.
                    boolean isAdv = AdvertPlatform.class.isInstance(union);

                    IDHSDKCallback payCallback = null;

                    if (isAdv) {
                        payCallback = ((AdvertPlatform) union).getCallback( dhPaySDKCallback,info);
                    } else {
                        payCallback = dhPaySDKCallback;
                    }
                    // Channel pay runs only when payWithOfficial returns false, and the channel
                    // gets the wrapped game callback set first.
                    if ( !payWithOfficial( activity,info,payCallback) ){
                        union.setDALVADEXCallback(finalCallback);
                        union.pay(activity, info, dhPaySDKCallback);
                    }
                }
            });
        }
        else{
            // Outside China no field validation is done. The serialized info with its client order
            // id goes through DHApiManager.intercepor under the "pay" key as request 2, result 0.
            uploadPayStart(info);
            boolean payLogcatEnabled = PlatformUtils.isPayLogcatEnabled();
            if (payLogcatEnabled) {
                DHLogcat.getInstance().begin(sdkClientOrder, "支付结果:");
            }
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    DHApiManager.intercepor(activity, union, "pay", new IDHSDKCallback(){
                        @Override
                        public void onDALVADEXResult(int requestCode, int resultCode, String resultStr) {
                            if( requestCode == 2){
                                if( finalCallback != null ){
                                    callbackToGame(activity, finalCallback, requestCode, resultCode, resultStr);
                                    String log = "支付结果:" + (resultCode != 0 ? "失败" : "成功") + "," + resultStr;
                                    com.dh.logsdk.log.Log.d(log);
                                    payCallbacks.clear();
                                }
                                handlePayResult(activity ,info, requestCode, resultCode, resultStr);
                            }
                            else{
                                if (finalCallback != null) {
                                    callbackToGame(activity, finalCallback, requestCode, resultCode, resultStr);
                                    String log = "回调码" + requestCode + "结果：" + (resultCode == 0 ? "成功" : "失败") + "," + resultStr;
                                    com.dh.logsdk.log.Log.d(log);

                                    handleSdkResult(requestCode, resultCode, resultStr);
                                }
                            }
                        }
                    }, 2, 0, payInfoStringFinal);
                }
            });

        }
    }

    /**
     * 上报支付开始埋点
     */
    private void uploadPayStart(DHPlatformPayInfo payInfo){
        // Serializes the whole pay info, including the generated client order id, and logs it with
        // the order id and memo on the "401" pipeline.
        Gson gson = new Gson();
        String oriPayInfo = gson.toJson(payInfo);
        String startEventId = "530001::SDK_CLIENT_PAY_START";
        DHLogger.d(startEventId,"401",DHLogJson.Json()
                .log("pay start,"+ oriPayInfo)
                .data("ori_pay_info",oriPayInfo)
                .data("sdk_client_order",payInfo.getSdkClientOrder())
                .data("cp_memo",payInfo.getMemo())
                .toJson()
        );
    }

    /**
     * 处理支付结果，包括上报支付统计埋点
     */
    private void handlePayResult(Activity activity,DHPlatformPayInfo dhPlatformPayInfo,int requestCode,int resultCode,String resultData){
        Gson gson = new Gson();
        // Only code 2 with non-null info is handled; anything else returns without any event.
        if( requestCode == 2 && dhPlatformPayInfo != null){
            String gsonStr = resultData;
            if( resultCode == 0 ){
                // On success the amount cached is price times quantity; e.g. price 600 and proNum
                // 2 cache "1200" as pay_amount, next to the currency and a currency_unit of "100".
                CacheManager.put("pay_amount", String.valueOf(dhPlatformPayInfo.getPrice() * dhPlatformPayInfo.getProNum()));
                CacheManager.put("currency_type", dhPlatformPayInfo.getCurrency());
                CacheManager.put("currency_unit", String.valueOf("100"));

                // The analytics pay event is sent only when role info cached by setGameUserInfo
                // still parses; without it the amounts are cached but no event is tracked.
                String gameUserInfoStr = CacheManager.getString("gameUserInfo");
                if( !TextUtils.isEmpty(gameUserInfoStr)){
                    DHPlatformGameUserInfo dhPlatformGameUserInfo = DHJsonUtils.fromJson(gameUserInfoStr,DHPlatformGameUserInfo.class);
                    if( dhPlatformGameUserInfo != null){
                        Map<String, Object> data = new HashMap<>();
                        data.put("track_platform", "dianhun");
                        data.put("pay_channel", CacheManager.getString("dh_channelId"));
                        data.put("pay_time",DHDeviceUtils.getCurrentDate());
                        data.put("order_id",CacheManager.getString("orderId"));
                        data.put("pay_type","");
                        data.put("pay_amount",String.valueOf(dhPlatformPayInfo.getPrice() * dhPlatformPayInfo.getProNum()));
                        data.put("currency_type", dhPlatformPayInfo.getCurrency());
                        data.put("zid",String.valueOf(dhPlatformGameUserInfo.getAreaId()) );
                        data.put("role_id",String.valueOf(dhPlatformGameUserInfo.getRoleId()));
                        data.put("user_id",dhPlatformPayInfo.getUid());
                        data.put("item_id",dhPlatformPayInfo.getProId()); //道具ID
                        data.put("role_level ",String.valueOf(dhPlatformGameUserInfo.getRoleLevel()));
                        data.put("vip_level",String.valueOf(dhPlatformGameUserInfo.getRoleVipLevel()));
                        // 支付成功
                        DALVADEXHelper.getInstance().getAnalysis().trackEvent(activity, "pay", data);
                    }

                }
            }

            // Looks up a server order id stored in preferences under the client order id; "" when
            // none was stored.
            String dhOrder = DHSPUtils.getInstance(activity).getString(dhPlatformPayInfo.getSdkClientOrder(), "");

            try{
                SDKCallbackBean sdkCallbackBean = gson.fromJson(gsonStr,  SDKCallbackBean.class);
                boolean isNeedReformJson = false;
                // Each missing field is filled from the request: original pay info, client order
                // id and memo. The server order is taken from the stored value or else from the
                // info's own order. The JSON is rebuilt only if something was filled, so a
                // complete result is passed on as sent.
                if( TextUtils.isEmpty( sdkCallbackBean.getOriPayInfo() )){
                    isNeedReformJson = true;
                    sdkCallbackBean.setOriPayInfo(gson.toJson(dhPlatformPayInfo));
                }
                if( TextUtils.isEmpty( sdkCallbackBean.getSdkClientOrder() ) ){
                    isNeedReformJson = true;
                    sdkCallbackBean.setSdkClientOrder(dhPlatformPayInfo.getSdkClientOrder());
                }
                if( TextUtils.isEmpty( sdkCallbackBean.getCpMemo() )){
                    isNeedReformJson = true;
                    sdkCallbackBean.setCpMemo(dhPlatformPayInfo.getMemo());
                }
                if( TextUtils.isEmpty( sdkCallbackBean.getSdkServerOrder())){
                    isNeedReformJson = true;

                    if( !TextUtils.isEmpty( dhOrder)){
                        com.dh.logsdk.log.Log.d("缓存信息已经包含服务端订单号："+dhOrder);
                        sdkCallbackBean.setSdkServerOrder(dhOrder);
                    }
                    else{
                        sdkCallbackBean.setSdkServerOrder(dhPlatformPayInfo.getDhorder());
                    }
                }
                if( isNeedReformJson){
                    gsonStr = gson.toJson(sdkCallbackBean);
                }
            }
            catch (Exception e){
                // Reached when the result is not JSON or parses to null; the raw text becomes
                // errMsg and every order field is filled from the request, for successes as well
                // as failures.
                SDKCallbackBean sdkCallbackBean = new SDKCallbackBean();
                sdkCallbackBean.setErrMsg(resultData);
                sdkCallbackBean.setOriPayInfo(gson.toJson(dhPlatformPayInfo));
                sdkCallbackBean.setSdkClientOrder(dhPlatformPayInfo.getSdkClientOrder());
                sdkCallbackBean.setCpMemo(dhPlatformPayInfo.getMemo());

                if( !TextUtils.isEmpty(dhOrder)){
                    com.dh.logsdk.log.Log.d("缓存信息已经包含服务端订单号："+dhOrder);
                    sdkCallbackBean.setSdkServerOrder(dhOrder);
                }
                else{
                    sdkCallbackBean.setSdkServerOrder(dhPlatformPayInfo.getDhorder());
                }
                gsonStr = gson.toJson(sdkCallbackBean);
            }

            // No unique id is passed for pay, so the event carries only the order fields from the
            // JSON.
            uploadSdkResult( resultCode == 0 ,requestCode,gsonStr,null,null);
        }
    }

    @Override
    public void exit(Activity activity, IDHSDKCallback dalvadexCallback) {
        // The thread pool and retry flag are reset before checkReady, so they are released even
        // when the exit itself is rejected.
        consumeStarted = false;
        releaseTransThreadPool();
        com.dh.logsdk.log.Log.d("shut down trans thread pool");
        if (!checkReady(activity, 3, dalvadexCallback)) {
            return;
        }

        //防连点
        if (lastExitTime != 0) {
            // Calls within 100 ms of the last accepted exit are dropped without touching the
            // timestamp; e.g. accepted at 1000, a call at 1050 is ignored, and a call at 1200 goes
            // through and becomes the new mark.
            long now = System.currentTimeMillis();
            if (now - lastExitTime < 100) {
                return;
            }
            lastExitTime = now;
        } else {
            lastExitTime = System.currentTimeMillis();
        }

        com.dh.logsdk.log.Log.v("exit");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                union.exit(activity,dalvadexCallback);
            }
        });
    }

    public void executeTransThread(Runnable cmd) {
        // Tasks submitted after exit or before the first init are dropped silently, as are those
        // after the pool finishes terminating.
        if (transThreadPool != null && !transThreadPool.isTerminated()) {
            transThreadPool.execute(cmd);
        }
    }

    public void releaseTransThreadPool() {
        if (transThreadPool != null) {
            //强制停止线程
            transThreadPool.shutdownNow();
            // shutdownNow interrupts running tasks and discards queued ones; nulling the field
            // lets the next init create a fresh pool.
            transThreadPool = null;
        }
    }

    @Override
    public void onCreate(Activity activity) {
        com.dh.logsdk.log.Log.d("DHPlatform onCreate");
        // Lifecycle forwards pass code 0 and a null callback to checkReady, so an unready SDK
        // skips the channel call silently.
        if (!checkReady(activity, 0, null)) {
            return;
        }
        com.dh.logsdk.log.Log.d("DHPlatform onCreate11");
        union.onCreate(activity);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        com.dh.logsdk.log.Log.d("DHPlatform onCreate Bundle");
        if (!checkReady(activity, 0, null)) {
            return;
        }
        com.dh.logsdk.log.Log.d("DHPlatform onCreate Bundle11");
        union.onCreate(activity, savedInstanceState);
    }

    @Override
    public void onStart(Activity activity) {
        if (!checkReady(activity, 0, null)) {
            return;
        }
        com.dh.logsdk.log.Log.v("onStart");
        union.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        if (!checkReady(activity, 0, null)) {
            return;
        }
        com.dh.logsdk.log.Log.v("onReStart");
        union.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        com.dh.logsdk.log.Log.v("DHPlatform onResume");
        if (!checkReady(activity, 0, null)) {
            return;
        }

        DHLogger.d("120001::SDK_CLIENT_ANDROID_ONRESUME","401",DHLogJson.Json()
                .log("onResume")
                .toJson());
        union.onResume(activity);
        // The heartbeat is resumed after the channel's onResume, while onPause stops it before the
        // channel's onPause.
        PlatformUtils.setHeartbeatStopped(false);
    }

    @Override
    public void onPause(Activity activity) {
        if (!checkReady(activity, 0, null)) {
            return;
        }

        com.dh.logsdk.log.Log.v("onPause");
        PlatformUtils.setHeartbeatStopped(true);
        DHLogger.d("120002::SDK_CLIENT_ANDROID_ONPAUSE","401",DHLogJson.Json()
                .log("onRause")
                .toJson());
        union.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        if (!checkReady(activity, 0, null)) {
            return;
        }
        com.dh.logsdk.log.Log.v("onStop");
        union.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        // Pending maps are cleared before checkReady, so they are emptied even when the channel
        // was never loaded.
        loginCallbacks.clear();
        payCallbacks.clear();
        bindCallbacks.clear();
        if (!checkReady(activity, 0, null)) {
            return;
        }
        com.dh.logsdk.log.Log.v("onDestroy");
        union.onDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, final int resultCode, Intent data) {
        com.dh.logsdk.log.Log.v("onActivityResult, requestCode:" + requestCode + ", resultCode" + resultCode + ", data:" + data);
        if (!checkReady(activity, 0, null)) {
            return;
        }
        union.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded without checkReady, so union must already be loaded.
        union.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (!checkReady(activity, 0, null)) {
            return;
        }
        union.onNewIntent(activity, intent);
        // The channel handles the intent first; only then are still-pending requests
        // force-cancelled.
        handleNewIntent(intent);
    }

    private void handleNewIntent(Intent intent) {
        try
        {
            if( intent!=null ){
                int currentFlag = intent.getFlags();
                com.dh.logsdk.log.Log.v("onNewIntent currentFlag:" + currentFlag);
            }
            com.dh.logsdk.log.Log.d("触发了onNewIntent");

            // One cancel bean is shared by the three branches. The pay fields are added in the
            // last branch, so login and bind payloads are serialized without them.
            SDKCallbackBean sdkCallbackBean = new SDKCallbackBean();
            sdkCallbackBean.setIsCancel("true");
            sdkCallbackBean.setErrMsg("onNewIntent 取消");
            Gson gson = new Gson();
            // Only a map with exactly one entry is cancelled; an empty one is skipped. The
            // callback is invoked directly on the current thread with code 1 and result 1, then a
            // cancel event is logged and the map cleared.
            if( loginCallbacks.size() == 1){
                com.dh.logsdk.log.Log.d("触发了onNewIntent login强制取消");
                Map.Entry<IDHSDKCallback,String> entry =  loginCallbacks.entrySet().iterator().next();
                IDHSDKCallback dalvadexCallback = entry.getKey();
                String loginUniqueId = entry.getValue();
                dalvadexCallback.onDALVADEXResult( 1,1,"onNewIntent 取消");
                String gsonStr = gson.toJson(sdkCallbackBean);
                uploadSdkResult(false,1,gsonStr,loginUniqueId,null);
                loginCallbacks.clear();
            }

            // Bind cancellation answers with request code 23 and logs the bind cancel event with
            // the stored bind id.
            if( bindCallbacks.size() == 1 ){
                com.dh.logsdk.log.Log.d("触发了onNewIntent bind强制取消");
                Map.Entry<IDHSDKCallback,String> entry =  bindCallbacks.entrySet().iterator().next();
                IDHSDKCallback dalvadexCallback = entry.getKey();
                String bindUniqueId = entry.getValue();
                dalvadexCallback.onDALVADEXResult( 23,1,"onNewIntent 取消");
                String gsonStr = gson.toJson(sdkCallbackBean);
                uploadSdkResult(false,3,gsonStr,bindUniqueId,null);
                bindCallbacks.clear();
            }

            if( payCallbacks.size() == 1 ){
                com.dh.logsdk.log.Log.d("触发了onNewIntent pay强制取消");
                Map.Entry<IDHSDKCallback,DHPlatformPayInfo> entry =  payCallbacks.entrySet().iterator().next();
                IDHSDKCallback dalvadexCallback = entry.getKey();
                DHPlatformPayInfo payInfo = entry.getValue();
                // The stored pay info supplies the original pay JSON, memo and client order id,
                // and the client order id doubles as the unique id passed to the report.
                sdkCallbackBean.setOriPayInfo(gson.toJson(payInfo));
                sdkCallbackBean.setCpMemo(payInfo.getMemo());
                String uniqueId = payInfo.getSdkClientOrder();
                sdkCallbackBean.setSdkClientOrder(uniqueId);
                dalvadexCallback.onDALVADEXResult( 2,1,"onNewIntent 取消");
                String gsonStr = gson.toJson(sdkCallbackBean);
                uploadSdkResult(false,2,gsonStr,uniqueId,null);
                payCallbacks.clear();
            }
        }
        catch (Exception e){
            com.dh.logsdk.log.Log.e("DHPlatform handleMultiClickCallback exception:"+e.toString());
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        if (!checkReady(activity, 0, null)) {
            return;
        }
        com.dh.logsdk.log.Log.v("onBackPressed");
        union.onBackPressed(activity);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        com.dh.logsdk.log.Log.v("DHPlatform onConfigurationChanged");
        // Returns before anything when no channel is loaded; screen-size reporting also needs init
        // to have set gameCallback.
        if ( union == null ) {
            return;
        }
        union.onConfigurationChanged(newConfig);
        if (gameCallback != null ) {
            DHDeviceUtils.Screen newSize = DHDeviceUtils.getScreenRatio(DHFramework.getInstance().getContext());
            com.dh.logsdk.log.Log.d("onConfigurationChanged newsize:" +newSize.getWidth()+"x"+newSize.getHeight() );
            // A size that differs from the baseline in either dimension replaces it and is sent,
            // e.g. 1080x1920 turning into 1920x1080 sends REQ_SCREEN_CHANGED with
            // {"width":1920,"height":1080}. The call goes straight to gameCallback on the current
            // thread.
            if ( newSize.getWidth() != screenSize.getWidth() || newSize.getHeight() != screenSize.getHeight()
                    ) {
                screenSize = newSize;
                // size change, callback to game
                JSONObject json = new JSONObject();
                try {
                    json.put("width",screenSize.getWidth());
                    json.put("height",screenSize.getHeight());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                gameCallback.onDALVADEXResult(DALVADEXConst.REQ_SCREEN_CHANGED,0, json.toString());
            }
        }
    }

    @Override
    public String sdkVersion() {
        // "0" is returned until a channel has been loaded.
        if (union != null) {
            return union.sdkVersion();
        }
        return "0";
    }

    @Override
    public float pluginVersion(){
        return 3.54F;
    }

    /**
     * 预留接口，方便扩展
     */
    @Override
    public void reservatMethod(String method, String params, final IDHSDKCallback dalvadexCallback) {
        final IDHSDKCallback dalvadexCallbackFinal = dalvadexCallback;
        // No checkReady or thread switch: the game callback is invoked on whatever thread the
        // channel uses, and only when it is non-null.
        union.reservatMethod(method, params, new IDHSDKCallback() {
            @Override
            public void onDALVADEXResult(int requestCode, int resultCode, String resultStr) {
                if (dalvadexCallbackFinal != null) {
                    dalvadexCallbackFinal.onDALVADEXResult(requestCode, resultCode, resultStr);
                }
            }
        });
    }

    @Override
    public void exec(Activity activity, String cmd, IDHUnionSDKCallback callback) {
        // Dispatched to the DHPlatform2 plugin with a false flag and the union-style callback,
        // where execExtended passes true and an IDHSDKCallback.
        PluginsManager.dispatchDetailPlugin(activity, "DHPlatform2", cmd, false, null, callback);
    }

    /**
     * 扩展命令，用于切换帐号等
     * @param activity  activity
     * @param cmd       命令参数，event_type:["switchAccount", "showVip", "hideVip"]  切换账号、显示vip、隐藏vip
     * @param dalvadexCallback 回调
     */
    @Override
    public void execExtended(final Activity activity, final String cmd, IDHSDKCallback dalvadexCallback) {
        try {
            // A cmd that is not JSON or lacks event_type is caught below and only logged; the
            // callback is never answered.
            JSONObject cmdJson = new JSONObject(cmd);
            String eventType = cmdJson.getString("event_type");

            if ("switchAccount".equals(eventType)) {

                // switchAccount repeats the login flow: readiness with code 1, sandbox check,
                // multi-click block, a new unique id, the pending entry and the start event
                // labelled as a switch login.
                if (!checkReady(activity, 1, dalvadexCallback)) {
                    return;
                }
                DHFramework.DHConfig dhConfig = DHFramework.getInstance().getConf(activity);
                boolean sandboxMode = dhConfig.DATA.getBoolean("dh_eng");
                if( sandboxMode ){
                    SandboxChecker.checkSandbox(activity);
                }
                boolean isMultiClick = isMultiClickBlocked(1);
                if( isMultiClick ){
                    Log.e("DHUnion", "切换login 登录禁止连点");
                    return;
                }

                final String loginUniqueId = CacheManager.getString("dev_id") + UUID.randomUUID().toString();
                // 回调缓存，登录状态机
                final IDHSDKCallback dalvadexCallbackFinal = dalvadexCallback;
                loginCallbacks.put(dalvadexCallback, loginUniqueId);
                DHLogger.d("430002::SDK_CLIENT_LOGIN_START","401", DHLogJson.Json()
                        .log("switch login start")
                        .data("sdk_login_unique_id",loginUniqueId)
                        .toJson()
                );
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        union.setDALVADEXCallback(dalvadexCallbackFinal);
                        // The plugin's REQ_LOGIN result goes through the shared login handling, so
                        // switched accounts are normalized, cached and reported like normal
                        // logins.
                        PluginsManager.dispatchDetailPlugin(activity, "DHPlatform2", cmd, true, new IDHSDKCallback() {
                            @Override
                            public void onDALVADEXResult(int requestCode, int resultCode, String resultStr) {
                                if (requestCode == DALVADEXConst.REQ_LOGIN ){
                                    handleLoginCallback( activity,dalvadexCallbackFinal, requestCode, resultCode, resultStr, loginUniqueId);
                                }
                                else {
                                    if (dalvadexCallback != null) {
                                        callbackToGame(activity, dalvadexCallbackFinal, requestCode, resultCode, resultStr);
                                        String log = "回调码" + requestCode + "结果：" + (resultCode == 0 ? "成功" : "失败") + "," + resultStr;
                                        com.dh.logsdk.log.Log.d(log);
                                        handleSdkResult(requestCode,resultCode,resultStr);
                                    }
                                }
                            }
                        }, null);
                    }
                });
            } else {
                String dispatchCmd = cmd;
                // showVip and hideVip get plugin_type "tools" added before dispatch; every other
                // event type is sent unchanged with the game's callback.
                if ("showVip".equals(eventType) || "hideVip".equals(eventType)) {
                    cmdJson.put("plugin_type", "tools");
                    dispatchCmd = cmdJson.toString();
                }

                final String finalCmd = dispatchCmd;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PluginsManager.dispatchDetailPlugin(activity, "DHPlatform2", finalCmd, true, dalvadexCallback, null);
                    }
                });

            }
        } catch (Exception e) {
            com.dh.logsdk.log.Log.e("DHPlatform execExtended:" + e.toString());
        }
    }

    private static String getCacheDirPath(Context context) {
        // Falls back from the external cache dir to the internal cache, then the files dir, then
        // external storage; "" if all are null.
        if (context.getExternalCacheDir() != null) {
            return context.getExternalCacheDir().toString();
        } else if (context.getCacheDir() != null) {
            return context.getCacheDir().toString();
        } else if (context.getFilesDir() != null) {
            return context.getFilesDir().toString();
        } else if (Environment.getExternalStorageDirectory() != null) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return "";
    }

    /**
     * 记录接口请求耗时
     */
    public static void addRequestTaken(String url, long time) {
        requestTakenMap.put(url, time);
    }

    /**
     * Returns "{}" when nothing was recorded, otherwise the map as Gson JSON, e.g. {"u":120} after
     * addRequestTaken("u", 120).
     */
    public static String getRequestTakenJson() {
        String requestTakenJson = "{}";
        if (!requestTakenMap.isEmpty()) {
            Gson gson = new Gson();
            requestTakenJson = gson.toJson(requestTakenMap);
        }
        return requestTakenJson;
    }
    /**
     * Set only by setGameUserInfo, including to null when its JSON fails to parse.
     */
    private static DHPlatformGameUserInfo gameUserInfo = null;
    /**
     * Set true by a LOGIN_GAME report and false by a successful logout or an anti-addiction
     * logout.
     */
    private static boolean loginGameServer = false;


    public static String getLoginUniqueId(){
        String uniqueLoginId = "";
        // Returns the pending login id only when exactly one login is pending; "" otherwise.
        if( loginCallbacks.size() == 1){
            Map.Entry<IDHSDKCallback,String> entry =  loginCallbacks.entrySet().iterator().next();
            uniqueLoginId = entry.getValue();
        }
        return uniqueLoginId;
    }

    /**
     * Same rule for binds: the id only when exactly one bind is pending, else "".
     */
    public static String getBindUniqueId(){
        String uniqueLoginId = "";
        if( bindCallbacks.size() == 1){
            Map.Entry<IDHSDKCallback,String> entry =  bindCallbacks.entrySet().iterator().next();
            uniqueLoginId = entry.getValue();
        }
        return uniqueLoginId;
    }

    /**
     * Adds channelType to a JSON object result, e.g. "{\"a\":1}" with "x" gives a:1 plus
     * channelType "x". Non-JSON text such as "oops" becomes an object with channelType "x" and
     * errMsg "oops".
     */
    public static String getMergeChannelTypeResult( String channelType,String resultData){
        String desResult = null;
        try{
            JSONObject jsonObject = new JSONObject(resultData);
            jsonObject.put("channelType",channelType);
            desResult = jsonObject.toString();
        }
        catch (Exception e){
            com.dh.logsdk.log.Log.e("DHPlatformUtils getMergeChannelTypeResult exception:"+e.toString());
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("channelType",channelType);
                jsonObject.put("errMsg",resultData);
            } catch (JSONException e1) {
                com.dh.logsdk.log.Log.e("DHPlatformUtils getMergeChannelTypeResult exception:"+e.toString());
            }
            desResult = jsonObject.toString();
        }
        return desResult;
    }

    public static long getLaunchTime() {
        return launchTime;
    }

    public static DHPlatformGameUserInfo getGameUserInfo(){
        return gameUserInfo;
    }

    public static  boolean isLoginGameServer(){
        return  loginGameServer;
    }

    /**
     * Called after each non-primary result is forwarded to the game, and by init's channel
     * callback, to keep loginGameServer in step. A successful REQ_LOGIN_OUT clears it outright.
     */
    private static void handleSdkResult(int requestCode,int resultCode,String resultStr){
        try {
            if (requestCode == DALVADEXConst.REQ_LOGIN_OUT && resultCode == 0) {
                loginGameServer = false;
            } else if (requestCode == DALVADEXConst.REQ_ADDICTED && resultCode == 0) {
                // REQ_ADDICTED with action "logout" marks the game server as left. A body without
                // "action" is caught as a JSONException and ignored.
                String status = new JSONObject(resultStr).getString("action");
                // 登出
                if ("logout".equals(status)) {
                    com.dh.logsdk.log.Log.d("防沉迷登出");
                    loginGameServer = false;
                }
            }
        } catch ( JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the official pay helper class is absent or dh_pay_with_official is not
     * "true". Otherwise it returns true as soon as the flag is seen, even if the reflective call
     * below throws, and pay() then skips the channel.
     */
    private static boolean payWithOfficial(Activity activity,DHPlatformPayInfo info,IDHSDKCallback payCallback ){
        boolean isPayWithOfficial = false;
        try {
            Class.forName("com.dh.platform.channel.dhofficialpay.DHPaySDKHelper");
            String dh_pay_with_official = CacheManager.getString("dh_pay_with_official");
            if( "true".equals(dh_pay_with_official) ){
                isPayWithOfficial = true;
                // 已单例模式获取instance
                Object object = DHHookUtils.getClassSingleton("com.dh.platform.channel.dhofficialpay.DHPaySDKHelper");
                Class cls = object.getClass();
                Method method = cls.getMethod("OpenPay", Activity.class, IDHSDKCallback.class, DHPlatformPayInfo.class);
                if( method != null ){
                    method.invoke( object,activity,payCallback,info);
                }
            }
        }
        catch ( ClassNotFoundException e){
            e.printStackTrace();
        }
        catch ( NoSuchMethodException e){
            e.printStackTrace();
        }
        catch ( SecurityException e ){
            e.printStackTrace();
        }
        catch ( IllegalAccessException e){
            e.printStackTrace();
        }
        catch ( IllegalArgumentException e){
            e.printStackTrace();
        }
        catch ( InvocationTargetException e){
            e.printStackTrace();
        } catch ( Throwable e ) {
            Log.e( "DHUnion","payWithOfficial exception:"+e.toString() );
        }
        return isPayWithOfficial;
    }

    //appStart时上报埋点
    public static void uploadAppStartEvent(int appStart, Context context) {
        DHLogJson json = DHLogJson.Json();
        // start_type comes from preferences and defaults to 1. appStart 1 reports the stored
        // value, appStart 2 reports 3, and any other value adds no start_type field.
        int dh_start_type = DHSPUtils.getInstance(DHFramework.getInstance().getContext()).getInt("start_type", 1);
        int dh_start_type_tmp = dh_start_type;
        if (appStart == 1) {
            json = DHLogJson.Json().data("start_type", String.valueOf(dh_start_type_tmp));
        } else if (appStart == 2) {
            dh_start_type_tmp = 3;
            json.data("start_type", String.valueOf(dh_start_type_tmp));
        }
        // 头条渠道的channel信息放入extend_param_json
        try {
            // The ad plugin that DHUnionUtils returns for this fixed key is asked for a channel
            // through getChannel(Context). A non-empty answer is cached and sent inside
            // extend_param_json; any failure is printed and the event is still logged.
            Object advToutiaoObj = DHUnionUtils.getPlatformUnionImpl("advToutiao");
            if( advToutiaoObj != null ){
                // 反射调用getChannel(Context context)
                Method method = advToutiaoObj.getClass().getMethod("getChannel",Context.class);
                Object toutiaoChannelObj = method.invoke( advToutiaoObj,context);
                if( toutiaoChannelObj != null){
                    String toutiaoChannelId = toutiaoChannelObj.toString();
                    if( toutiaoChannelId.length()>0){
                        CacheManager.put("dh_toutiao_channelid", toutiaoChannelId);
                        json = json.data("extend_param_json",new JSONObject().put("toutiaoChannel" ,toutiaoChannelId).toString());
                    }
                }
            }
        } catch ( Exception e) {
            e.printStackTrace();
        }
        // Logged on the "101" pipeline under the appstart event name.
        DHLogger.log("appstart", "101", json.toJson());
        int saveTypeTmp = dh_start_type;
        // Only appStart 1 saves, turning a stored 1 into 2: the first launch reports 1 and later
        // ones report 2.
        if (appStart == 1) {
            saveTypeTmp = dh_start_type == 1 ? dh_start_type + 1 : dh_start_type;
            DHSPUtils.getInstance(DHFramework.getInstance().getContext()).setInt("start_type", saveTypeTmp);
        }
    }
}
