/*
 * A base splash activity that captures launch parameters, gates start-up on a user agreement or
 * consent prompt, reports launch events and then hands over to the game activity. onCreate loads
 * the configuration bundle and records the intent parameters. It goes full screen and runs
 * onScreen only when a subclass returns bit 1 from getFlags, and only for the task root or a
 * restartApp relaunch. onScreen calls the setScreen hook, prompts on a first install with checks
 * enabled, and continues to onProcess, which runs onPrepare (event reporting) and then the
 * onSplash hook. A subclass calls onComplete to start the game activity and finish; the
 * permissionsListener field carries the continuation shared by the prompts and the permission
 * result.
 */
package com.dh.platform.widget.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dh.DALVADEXHelper;
import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.manager.ConfigManager;
import com.dh.framework.utils.DHHookUtils;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHMetaDataUtils;
import com.dh.framework.utils.DHPermissionUtils;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHDeviceUtils;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.utils.PlatformUtils;
import com.dh.plugin.base.analysis.DHBaseAnalysis;
import com.dh.server.DHServer;

import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动画面Activity基类
 */
public class BaseSpashActivity extends Activity {
    /**
     * Set to this at construction, so the inner callbacks and the UserAgreedUtils calls can reach
     * the activity.
     */
    protected Activity mActivity = this;
    /**
     * The game activity class. A subclass may set it; otherwise onComplete resolves it from the
     * gameAcitivityName meta-data.
     */
    protected Class<?> mGame;
    /**
     * The configuration bundle from DHFramework. onScreen, isCheck and getPeriod read their
     * switches from it.
     */
    protected Bundle mData;
    /**
     * Filled on the first optResources call and reused afterwards.
     */
    protected Resources mResources = null;
    private String[] permissionName = {"android.permission.READ_PHONE_STATE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before anything else because the flow started below reads its switches from
        // mData.
        mData = DHFramework.getInstance().getConf(this).DATA;
        saveLaunchParams(getIntent());
        // getFlags returns 0 here, so without a subclass override only the configuration and
        // launch parameters are handled and no splash flow starts.
        int flag = getFlags();
        if ((flag & 1) == 1) {
            Log.d("BaseSplashActivity onCreate");
            // A window feature has to be requested before any content view is set, which is why
            // this comes ahead of the subclass hooks.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setFullScreen();
            // When another activity already roots this task, the second splash is finished instead
            // of run, unless the intent carries restartApp set to true.
            if (isTaskRoot()||getIntent().getBooleanExtra("restartApp",false)) {
                //这里面是父类方法，子类可以继承
                onScreen();
            } else {
                Log.e("Repeat splash screen");
                finish();
            }
        }
    }

    protected void onScreen() {
        Log.d("BaseSplashActivity onScreen");
        setScreen();
        // isFristInstall is evaluated first, so its side effects, such as fetching a new
        // agreement, happen even when isCheck returns false.
        if (isFristInstall(this) && isCheck()) {
            Log.d("首次安装，且需要弹温馨提示");
            // dh_mode picks the prompt: 1 goes through the user agreement dialog and any other
            // value through the consent alert; a refusal ends the process.
            hasBasicPermission(mData.getInt("dh_mode"), new PermissionsListener() {
                @Override
                public void onSuccess() {
                    onProcess();
                }

                @Override
                public void onFail() {
                    killProcess();
                }
            });
        } else {
            Log.d("非首次安装或不需要检测温馨提示");
            onProcess();
        }
    }

    protected void onPrepare() {
        Log.d("BaseSplashActivity onPrepare");
        uploadLaunchAndSplashStart();
    }

    protected void onSplash() {
        Log.d("BaseSplashActivity onSplash");
    }

    /**
     * Runs on both the prompted and the unprompted path; reporting in onPrepare always comes
     * before the onSplash hook.
     */
    protected void onProcess() {
        Log.d("BaseSplashActivity onProcess");
        onPrepare();
        onSplash();
    }

    protected void onComplete() {
        Log.d("BaseSplashActivity onComplete");
        uploadSplashFinish();
        // If the class name cannot be resolved, the stack trace is printed and the splash stays
        // open without starting anything.
        if (mGame == null) {
            try {
                mGame = Class.forName(DHMetaDataUtils.getString(this, "gameAcitivityName"));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                return;
            }
        }
        startActivity(new Intent(this, mGame));
        // Zero animations make the switch to the game activity immediate.
        overridePendingTransition(0, 0);
        finish();
    }

    protected int getFlags() {
        return 0;
    }

    /**
     * Looks the name up in the app package through optResources, retrying up to three times while
     * the id is 0; it returns 0 when nothing is found.
     */
    protected int getId(String type, String name) {
        String packageName = getPackageName();
        int id = 0;
        Resources resources = optResources();
        for (int i = 0; id == 0 && i < 3; i++) {
            id = resources.getIdentifier(name, type, packageName);
        }
        return id;
    }

    /**
     * Example: splash_time missing or 0 gives 3000 ms, 5000 gives 5000, and 12000 is capped at
     * 8000; any value below 8000 passes through unchanged. With open_splash false,
     * Integer.MIN_VALUE marks the splash as off.
     */
    protected int getPeriod() {
        Bundle data = mData;
        if (data.getBoolean("open_splash", true)) {
            int time = data.getInt("splash_time", 0);
            return (time == 0) ? 3000 : (time < 8000) ? time : 8000;
        } else {
            return Integer.MIN_VALUE;
        }
    }

    protected Drawable optDrawable(String drawable) {
        // A name that is not found yields id 0, which Resources.getDrawable rejects with
        // NotFoundException; the null theme loads the drawable without theme attributes.
        return optResources().getDrawable(getId("drawable", drawable),null);
    }

    protected Resources optResources() {
        Resources defaultResources = getResources();
        Resources r = mResources;
        // Computed only once; later locale changes are not picked up because the cached object is
        // returned.
        if (r == null) {
            r = defaultResources;
            try {
                Locale defaultLocale = defaultResources.getConfiguration().locale;
                // Chinese with any country other than CN, for example zh_TW, loads the package's
                // Resources through PackageManager and updates their configuration to zh_CN, so
                // lookups resolve against zh-CN.
                if ("zh".equals(defaultLocale.getLanguage()) && !"CN".equals(defaultLocale.getCountry())) {
                    r = getPackageManager().getResourcesForApplication(getPackageName());
                    Configuration c = r.getConfiguration();
                    c.locale = new Locale("zh", "CN");
                    r.updateConfiguration(c, null);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            mResources = r;
        }
        return r;
    }

    protected void setScreen() {
    }

    /**
     * Bars are made translucent from KITKAT and given transparent colours from LOLLIPOP below
     * VANILLA_ICE_CREAM. From KITKAT they are hidden with the immersive flag; lower levels hide
     * them without immersive mode.
     */
    protected void setFullScreen(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //状态栏透明
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);//导航栏透明
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {//透明状态栏与导航栏
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){//设置沉浸式全屏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE);
        }else{//设置全屏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An intent delivered to the running instance gets the same parameter capture as the
        // launching one.
        super.onNewIntent(intent);
        saveLaunchParams(intent);
    }

    /**
     * Builds a JSON object of launch parameters and a key for it. The key is dh plus the cached
     * app id when the fromPackage extra names the fixed package checked here, and the data URI's
     * scheme overrides it. Example: scheme abc with query a=1&b=2 gives key abc and value
     * {"a":"1","b":"2"}.
     */
    private void saveLaunchParams(Intent intent) {
        if (intent != null) {
            final Uri data = intent.getData();
            JSONObject paramsObj = new JSONObject();
            String paramKey = "";
            if ("com.vivo.game".equals(intent.getStringExtra("fromPackage"))) {
                System.out.println("openGame Uri vivotequan");
                paramKey = "dh" + CacheManager.getString("dh_appId");
                try {
                    paramsObj.put("fromPackage", "com.vivo.game");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Every query parameter name is added; a repeated name keeps the first value, which is
            // the one getQueryParameter returns.
            if (data != null) {
                System.out.println("openGame Uri:" + data.toString());
                Set<String> queryParamNames = data.getQueryParameterNames();
                paramKey = data.getScheme();
                for (String name : queryParamNames) {
                    String param = data.getQueryParameter(name);
                    try {
                        paramsObj.put(name, param);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Nothing is delivered when neither source set a key.
            if (!TextUtils.isEmpty(paramKey)) {
                System.out.println("openGame Uri launch Param Name: " + paramKey + ", Value: " + paramsObj.toString());
                JSONObject obj = new JSONObject();
                try {
                    obj.put("key", paramKey);
                    obj.put("value", paramsObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // With a game callback and a game activity already registered, the parameters go
                // to the game at once with code 131. Otherwise they are stored in CacheManager
                // under the key through putByNotSaveToSP.
                if (DHPlatform.getInstance().getGameCallback() != null && DHPlatform.getInstance().getGameActivity() != null) {
                    DHPlatform.getInstance().callbackToGame(DHPlatform.getInstance().getGameActivity(), DHPlatform.getInstance().getGameCallback(), 131, 0, obj.toString());
                } else {
                    CacheManager.putByNotSaveToSP(paramKey, paramsObj.toString());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        //屏蔽返回事件
    }

    /**
     * 权限回调
     *
     * @param requestCode  回调的requestCode
     * @param permissions  回调的权限数组
     * @param grantResults 请求权限后结果集
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 65670 is handled; other codes get just the super call.
        if (requestCode == 65670) {
            int i = 0;
            // i walks grantResults in step with permissions. A permission counts as missing if it
            // was refused or its rationale should be shown, and the three permissions named here
            // also send a denial event.
            for (String permission : permissions) {
                if (DHPermissionUtils.shouldShowPermissionRational(this, permission) || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (permission.equals("android.permission.READ_PHONE_STATE")) {
                        DHLogger.d("211012::SDK_CLIENT_PERMISSION_READ_PHONE_STATE_DENIED", "401", DHLogJson.Json().log("用户未赋予 READ_PHONE_STATE 权限").toJson());
                    } else if (permission.equals("android.permission.READ_EXTERNAL_STORAGE")) {
                        DHLogger.d("211013::SDK_CLIENT_PERMISSION_READ_EXTERNAL_STORAGE_DENIED", "401", DHLogJson.Json().log("用户未赋予 READ_EXTERNAL_STORAGE 权限").toJson());
                    } else if (permission.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                        DHLogger.d("211014::SDK_CLIENT_PERMISSION_WRITE_EXTERNAL_STORAGE_DENIED", "401", DHLogJson.Json().log("用户未赋予 WRITE_EXTERNAL_STORAGE 权限").toJson());
                    }
                    Log.d(permission + ":未获取");
                } else {
                    Log.d(permission + ":已获取");
                }
                i++;
            }
            //无论是否授权，请求结束后继续流程
            permissionsListener.onSuccess();
        }
    }

    public void killProcess(){
        Log.e("killProcess");
        try {
            finish();
            // finish is requested first and then the process kills itself; an exception along the
            // way is only logged.
            System.runFinalization();
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            Log.e("killApp", e.getLocalizedMessage());
        }
    }

    public boolean isCheck(){
        // Checks are on unless close_permission_check is true in mData.
        return !mData.getBoolean("close_permission_check", false);
    }

    /**
     * Returns true when UserAgreedUtils reports an agreement index update or a first install.
     * Otherwise it initializes ConfigManager with the parameter activity and, unless the cached
     * dh_dont_update_agreement equals true, asks UserAgreedUtils for the new agreement before
     * returning false. The UserAgreedUtils calls use the field this.mActivity, not the parameter.
     */
    public boolean isFristInstall(Activity mActivity){
        if (UserAgreedUtils.getInstance(this.mActivity).isUserAgreedUpdataIndex(this.mActivity)) {
            return true;
        }
        if (UserAgreedUtils.getInstance(this.mActivity).isFristInstall(this.mActivity)) {
            return true;
        } else {
            ConfigManager.initActivity(mActivity);
            boolean closeAgreementUpdate = "true".equals(CacheManager.getString("dh_dont_update_agreement"));
            if (!closeAgreementUpdate) {
                UserAgreedUtils.getInstance(this.mActivity).getNewAgreement(this.mActivity);
            }
            return false;
        }
    }

    public void callLebianPrivacyChecked(Activity mActivity) {
        Log.d("callLebianPrivacyChecked");
        UserAgreedUtils.getInstance(mActivity).setPrivacyChecked(mActivity.getApplication(), mActivity.getApplicationContext());
    }

////////////////PermissionsListener/////////

    public interface PermissionsListener {
        /**
         * Continues the start-up flow; onScreen routes it to onProcess and routes onFail to
         * killProcess.
         */
        void onSuccess();

        void onFail();
    }

    /**
     * The shared continuation. hasBasicPermission or setPermissionsListener sets it, and the
     * agreement dialog, the consent alert and onRequestPermissionsResult call it.
     */
    private PermissionsListener permissionsListener;

    public void setPermissionsListener(PermissionsListener listener) {
        permissionsListener = listener;
    }

    public boolean isMNC() {
        // True from API 23, where runtime permissions apply.
        return Build.VERSION_CODES.M <= Build.VERSION.SDK_INT;
    }

    public void hasBasicPermission(PermissionsListener permissionsListener) {
        this.permissionsListener = permissionsListener;
        // The dialog is shown only when this is a first install, otherwise the listener succeeds
        // at once.
        boolean isNeedUserAgreed = isFristInstall(mActivity);
        if (!isNeedUserAgreed) {
            permissionsListener.onSuccess();
        } else {
            showDialog();
        }
    }

    /**
     * Both branches leave the listener in the field before prompting, because the prompts report
     * through that field.
     */
    public void hasBasicPermission(int dh_mode, PermissionsListener permissionsListener) {
        if (dh_mode == 1) {
            hasBasicPermission(permissionsListener);
        } else {
            this.permissionsListener = permissionsListener;
            showAlert();
        }
    }

    private void showAlert() {
        // Wraps the caller's listener. Acceptance saves user_perm_confirm as true and, when the
        // dh_eea_compliance meta-data is set, initializes ConfigManager before continuing.
        PermissionsListener listener = new PermissionsListener() {
            @Override
            public void onSuccess() {
                CacheManager.put("user_perm_confirm", "true");
                if (DHMetaDataUtils.getBoolean(mActivity, "dh_eea_compliance")) {
                    ConfigManager.initActivity(mActivity);
                }
                permissionsListener.onSuccess();
            }

            @Override
            public void onFail() {
                permissionsListener.onFail();
            }
        };
        String dh_eea_user = CacheManager.getString("dh_eea_user");
        // The alert appears only when the cached dh_eea_user is "1". Any other value continues at
        // once through the same success path, so the confirmation is still stored.
        if (dh_eea_user.equals("1")) {
            UserAgreedAlert userAgreedAlert = new UserAgreedAlert(listener);
            userAgreedAlert.show(getFragmentManager(), "alert");
        } else {
            listener.onSuccess();
        }
    }

    private void showDialog() {
        Log.e(CacheManager.getString("dh_channelName"));
        // The channel at the time of the first prompt is recorded once and never overwritten
        // afterwards.
        if (TextUtils.isEmpty(CacheManager.getString("user_agreed_channel"))) {
            CacheManager.put("user_agreed_channel", CacheManager.getString("dh_channelName"));
        }
        UserAgreedUtils.getInstance(mActivity).showUserAgreedsDialog(mActivity, new UserAgreedDialog.MessageListener() {
                    @Override
                    public void onBack(int code, String msg) {
                        Log.d("" + code);
                        // Code 0 accepts: the confirmation is stored, the configuration
                        // initialized and the privacy check marked before the flow continues. Any
                        // other code stores false and ends the process.
                        if (code == 0) {
                            CacheManager.put("user_perm_confirm", "true");
                            ConfigManager.initActivity(mActivity);
                            callLebianPrivacyChecked(mActivity);
                            permissionsListener.onSuccess();
                        } else {
                            CacheManager.put("user_perm_confirm", "false");
                            killProcess();
                        }
                    }
                }
        );
    }

    protected void uploadLaunchAndSplashStart() {
        // Reports the launch with the packtool version name, then sends the signing certificate
        // MD5 and the CPU ABI as separate events.
        String versionCode = CacheManager.getString("dh_packtool_version_name");
        DHLogger.d("100100::SDK_CLIENT_LAUNCH", "401", DHLogJson.Json().log(versionCode).toJson());

        String signatureMd5 = PlatformUtils.getSignatureMd5(this);
        DHLogger.d("000000::SDK_CLIENT_SIGN_INFO", "401", DHLogJson.Json().log(signatureMd5).toJson());
        DHLogger.d("000000::SDK_CLIENT_CPU_ABI", "401", DHLogJson.Json().log(DHDeviceUtils.getCpuAbi()).toJson());
        android.util.Log.d("DHUnion", "cpuabi: " + DHDeviceUtils.getCpuAbi());

        // 上报游戏启动事件
        DHPlatform.uploadAppStartEvent(1, this);

        // 抖音 adSDK 初始化
        try {
            String clazzName = "com.dh.analysis.channel.tiktok.DHAnalysis2tiktok";
            // Looked up by class name at run time and initialized only if the result is a
            // DHBaseAnalysis; any throwable is printed and ignored, so the splash goes on.
            Object obj = DHHookUtils.getClassSingleton(clazzName);
            if (obj instanceof DHBaseAnalysis) {
                ((DHBaseAnalysis)obj).init(this, null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // 请求zid
        try {
            String appId = CacheManager.getString("dh_appId");
            // The request is sent only when the cached app id equals this literal. It posts an
            // empty parameter map and, on success, logs the response body as an event.
            if (appId.equals("YOUR_APP_ID")) {
                ConcurrentHashMap<String, String> mParams = new ConcurrentHashMap<>();
                DHHttpUtils.post(mActivity, "https://zid-service.example/getzid", mParams, new DHHttpCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        Log.d("Getzid success: " + t);
                        DHLogger.d("111103::SDK_CLIENT_ZID", "401", DHLogJson.Json().data("extend_param_json", t).toJson());
                    }

                    @Override
                    public void onFailure(Throwable e, int errorNo, String strMsg) {
                        Log.d("Getzid failure: " + strMsg);
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Runs after the guarded blocks above, so their failures do not stop it.
        DHServer.getInstance().initAliyunDNS(this);
        Log.d("DHPlatform set start_type finish");

        // Asks DHHookUtils for this class's singleton by name; nothing is done with the return
        // value.
        DHHookUtils.getClassSingleton("com.dh.platform.channel.shumeng.DHPlatform2shumeng");
    }

    /**
     * The first step of onComplete; it only sets DALVADEXHelper.debugEnabled to true.
     */
    protected void uploadSplashFinish() {
        DALVADEXHelper.debugEnabled = true;
    }

}
