/*
 * Rewarded-video adapter around the WindMillAd SDK, kept as one shared instance. init configures
 * the SDK once with values from CacheManager; couldPlayAd then builds one WMRewardAd and starts a
 * load, and playAd shows it only when the SDK reports it ready. Outcomes arrive through the shared
 * listener, which turns SDK events into IDHSDKCallback results and remote log entries. Each public
 * call overwrites the activity and callback fields, so results go to the callback stored last.
 */
package com.dh.ad.channel.tobid;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.text.TextUtils;

import com.dh.DALVADEXConst;
import com.dh.ad.entities.IDHADBase;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHTextUtils;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.velrilio.sdk.WMAdConfig;
import com.velrilio.sdk.WMCustomController;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.reward.WMRewardAd;
import com.velrilio.sdk.reward.WMRewardAdListener;
import com.velrilio.sdk.reward.WMRewardAdRequest;
import com.velrilio.sdk.reward.WMRewardInfo;

import java.util.List;

public class DHAd2tobid extends IDHADBase {
    /**
     * Volatile, so a value set in the SDK's init listener is visible to later calls made on other
     * threads; it stays true after onDestroy.
     */
    private volatile boolean initialized;
    private Activity activity;
    private IDHSDKCallback callback;
    private static final DHAd2tobid INSTANCE = new DHAd2tobid();

    private static final String TAG = "DHUnion#tobid";

    /**
     * Set before loadAd and cleared by either load outcome; while it is true, couldPlayAd refuses
     * to start a second load.
     */
    private boolean loading = false;

    /**
     * Set by onVideoRewarded and read in onVideoAdClosed to choose between a success and a failure
     * result, then cleared so the next show starts from false.
     */
    private boolean rewarded = false;

    private WMRewardAdListener listener = new WMRewardAdListener() {


        @Override
        public void onVideoAdLoadSuccess(String s) {
            Log.d(TAG, "onRewardVideoAdLoad");
            loading = false;
            // Readiness is reported with result 0 under REQ_AD_READY, answering the earlier
            // couldPlayAd.
            notifyCallback(DALVADEXConst.REQ_AD_READY, 0, "ad ready");
        }

        @Override
        public void onVideoAdLoadError(WindMillError windMillError, String s) {
            loading = false;
            // Stays empty when no error object is given, which yields the message "ad load fail:"
            // and skips the remote log below.
            String msg = "";
            if (windMillError != null) {
                msg = windMillError.getMessage();
            }
            Log.e(TAG, "load error:" + msg);
            notifyCallback(DALVADEXConst.REQ_AD_READY, 1, "ad load fail:" + msg);
            if (!TextUtils.isEmpty(msg)) {
                DHLogger.e("000000::SDK_CLIENT_TOBID_LOADERROR", "401", DHLogJson.Json().log(msg).toJson());
            }
        }

        @Override
        public void onVideoAdPlayStart(AdInfo adInfo) {
            String loadid = adInfo.getLoadId();
            logEvent("PLAYSTART", loadid);
        }

        @Override
        public void onVideoAdPlayError(WindMillError windMillError, String s) {
            String msg = "";
            if (windMillError != null) {
                msg = windMillError.getMessage();
                if (!DHTextUtils.isEmpty(msg)) {
                    DHLogger.e("000000::SDK_CLIENT_TOBID_PLAYERROR", "401", DHLogJson.Json().log(msg).toJson());
                }
            }
            // Clears any reward flag so this failed show reports failure under REQ_AD.
            rewarded = false;
            notifyCallback(DALVADEXConst.REQ_AD, 1, "ad play fail:" + msg);
        }

        @Override
        public void onVideoAdPlayEnd(AdInfo adInfo) {
            String loadid = adInfo.getLoadId();
            logEvent("PLAYEND", loadid);
        }

        @Override
        public void onVideoAdClicked(AdInfo adInfo) {
            String loadid = adInfo.getLoadId();
            logEvent("CLICK", loadid);
        }

        @Override
        public void onVideoAdClosed(AdInfo adInfo) {
            String loadid = adInfo.getLoadId();
            Log.d(TAG, "ad close");
            // Example: a reward event followed by a close gives REQ_AD with 0 and "ad reward"; a
            // close with no reward event gives REQ_AD with 1 and "ad close".
            if (rewarded) {
                notifyCallback(DALVADEXConst.REQ_AD, 0, "ad reward");
            } else {
                notifyCallback(DALVADEXConst.REQ_AD, 1, "ad close");
            }
            rewarded = false;
            logEvent("CLOSE", loadid);
        }


        @Override
        public void onVideoRewarded(AdInfo adInfo, WMRewardInfo wmRewardInfo) {
            Log.d(TAG, "onRewardArrived");
            rewarded = true;
            String loadid = adInfo.getLoadId();
            logEvent("REWARD", loadid);
        }
    };

    private void logEvent(String function, String loadid) {
        // The event name is upper-cased into the tag, so "close" or "CLOSE" both log under
        // 000000::SDK_CLIENT_TOBID_CLOSE, with the load id as payload.
        DHLogger.d("000000::SDK_CLIENT_TOBID_" + function.toUpperCase(), "401", DHLogJson.Json().log(loadid).toJson());
    }

    /**
     * Created once by couldPlayAd and dropped by onDestroy; playAd needs it non-null.
     */
    private WMRewardAd rewardAd = null;

    private DHAd2tobid() {

    }

    public static DHAd2tobid getInstance() {
        return INSTANCE;
    }

    public String sdkVersion() {
        return "5.5.6";
    }

    @Override
    public void init(final Activity activity, IDHSDKCallback callback) {
        this.activity = activity;
        this.callback = callback;
        Log.d(TAG, "start init");
        // A repeat call skips SDK setup and reports success through notifyCallback with request
        // code 0, the same code the init listener uses.
        if (initialized) {
            Log.w(TAG, "already init");
            notifyCallback(0, 0, "init succces");
            return;
        }
        //使用oaid
        final String oaid = CacheManager.getString("dev_oaid");

        String appid = CacheManager.getString("tobid_appid");
        Log.d("tobid appid:" + appid);

        //对应游戏配置中的 AppId
        WindMillAd windMillAd = WindMillAd.sharedAds();
        windMillAd.setAdult(true);  //是否是成人，必填
        windMillAd.setPersonalizedAdvertisingOn(true); //广告是否个性化，必填
        String dhLog = CacheManager.getString("dh_log");
        // Only the exact string "true" turns on SDK debug output; a missing value or any other
        // text turns it off.
        if("true".equals(dhLog)){
            windMillAd.setDebugEnable(true);
        }else{
            windMillAd.setDebugEnable(false);
        }
        windMillAd.setSupportMultiProcess(true);

        // The controller denies location, phone state, app list, MAC address, external writes and
        // audio recording. It allows Android ID and Wi-Fi state, and hands the SDK the OAID read
        // above.
        WMAdConfig adConfigc = new WMAdConfig.Builder()
                .customController(new WMCustomController() {
                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public Location getLocation() {
                        return null;
                    }

                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    public String getDevImei() {
                        return null;
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return true;
                    }

                    @Override
                    public String getAndroidId() {
                        return null;
                    }

                    @Override
                    public String getDevOaid() {
                        return oaid;
                    }

                    @Override
                    public boolean isCanUseOaid() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseAppList() {
                        return false;
                    }

                    @Override
                    public List<PackageInfo> getInstalledPackages() {
                        return null;
                    }

                    public boolean isCanUseWifiState() {
                        return true;
                    }

                    public String getMacAddress() {
                        return null;
                    }

                    public boolean isCanUseMacAddress() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return false;
                    }

                    @Override
                    public boolean isCanUsePermissionRecordAudio() {
                        return false;
                    }
                })
                .build();

        windMillAd.startWithAppId(activity, appid, adConfigc, new WindMillAd.WindMillAdInitListener() {
            @Override
            public void onInitSuccess() {
                // Set before the callback runs, so a couldPlayAd made from inside the callback
                // already sees init as complete.
                initialized = true;
                DHAd2tobid.this.callback.onDALVADEXResult(0, 0, "success");
            }

            @Override
            public void onInitFailed(int i, String s) {
                initialized = false;
                DHAd2tobid.this.callback.onDALVADEXResult(0, 1, "init fail:" + i + "," + s);
            }
        });

    }

    @Override
    public void couldPlayAd(Activity activity, String placement_id, int adType, IDHSDKCallback callback) {
        this.activity = activity;
        this.callback = callback;
        if (!initialized) {
            notifyCallback(DALVADEXConst.REQ_AD_READY, 1, "not init");
            return;
        }
        if (rewardAd == null) {
            // The ad unit comes from the cached tobid_placementId value; the placement_id argument
            // is not used here.
            String placementId = CacheManager.getString("tobid_placementId");
            Log.d("tobid:placementId:" + placementId);
            WMRewardAdRequest rq = new WMRewardAdRequest(placementId, null, null);
            rewardAd = new WMRewardAd(activity, rq);
            rewardAd.setRewardAdListener(listener);
        }
        // While a load is in flight the caller gets result 1 with "ad loading" at once; the
        // pending load's result then arrives on the callback just stored.
        if (loading) {
            notifyCallback(DALVADEXConst.REQ_AD_READY, 1, "ad loading");
            return;
        }
        // The result arrives later via onVideoAdLoadSuccess or onVideoAdLoadError with
        // REQ_AD_READY.
        loading = true;
        rewardAd.loadAd();
    }

    @Override
    public void playAd(Activity activity, String placement_id, int adType, IDHSDKCallback callback) {
        this.activity = activity;
        this.callback = callback;
        if (!initialized) {
            notifyCallback(DALVADEXConst.REQ_AD_READY, 1, "not init");
            return;
        }
        // Failures here are reported under REQ_AD_READY, while the outcome of a started show comes
        // later under REQ_AD from the listener.
        if (rewardAd == null) {
            notifyCallback(DALVADEXConst.REQ_AD_READY, 1, "rewardad is null,call couldPlayAd first");
            return;
        }
        if (!rewardAd.isReady()) {
            notifyCallback(DALVADEXConst.REQ_AD_READY, 1, "not ready");
            return;
        }
        // No callback is sent here; the listener reports play error, reward and close.
        rewardAd.showAd(activity, null);
    }

    @Override
    public void onDestroy(Activity activity) {
        this.activity = null;
        this.callback = null;
        // initialized and loading are left as they are, so a later couldPlayAd rebuilds the reward
        // ad without another init.
        rewardAd = null;
    }

    private void notifyCallback(int requestCode, int result, String msg) {
        // Copies the field once so the null check and the call use the same reference even if
        // onDestroy clears the field meanwhile.
        IDHSDKCallback callback = this.callback;
        if (callback != null) {
            callback.onDALVADEXResult(requestCode, result, msg);
        }
    }
}
