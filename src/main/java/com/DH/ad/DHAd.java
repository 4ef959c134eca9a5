/*
 * Routes the game's ad requests to one ad-channel implementation, an AdChannel loaded by name from
 * the "dh_adName" config value through AdChannelLoader and kept in a static field. init and
 * couldPlayAd first pass checkAdReady, which needs an initialized config, a non-empty channel name
 * and a loaded platform whose class name contains that name; on failure it reports result 1 to the
 * callback. couldPlayAd and playAd run the platform call on the UI thread, and playAd wraps the
 * caller's callback so that play and close events, with elapsed seconds, reach the analysis
 * plugin. onDestroy releases the platform so the next check loads it again.
 */
package com.dh.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dh.DALVADEXConst;
import com.dh.DALVADEXHelper;
import com.dh.ad.factory.AdChannelLoader;
import com.dh.callback.IDHSDKCallback;
import com.dh.callback.IDHUnionSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.plugin.StackPrintUtils;
import com.dh.plugin.base.ad.DHBaseAd;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ad - 广告插件
 *
 */
public class DHAd extends DHBaseAd {
    private static final DHAd INSTANCE = new DHAd();
    /**
     * Overwritten on every checkAdReady call with the current "dh_adName" value.
     */
    private static String currentChannel = "";

    private DHAd() {
    }

    public static DHAd getInstance() {
        return INSTANCE;
    }

    //广告平台
    private static AdChannel platform;

    @Override
    public String sdkVersion() {
        // Before a platform is loaded the answer is the string "0.0f", not a real SDK version.
        if (platform != null) {
            return platform.sdkVersion();
        } else {
            return "0.0f";
        }
    }

    @Override
    public float pluginVersion() {
        return 0.8f;
    }

    /**
     * 检测是否初始化正确以及判断广告实现类是否已加载
     */
    private boolean checkAdReady(Context context, int action, IDHSDKCallback callback) {
        DHFramework.DHConfig conf = DHFramework.getInstance().getConf(context);
        currentChannel = conf.DATA.getString("dh_adName");
        // Both callers pass action 0, so a failure reaches the callback as requestCode 0,
        // resultCode 1.
        if (!checkConfig(conf, currentChannel)) {
            if (callback != null) {
                callback.onDALVADEXResult(action, 1, "init params fail");
            }
            return false;
        }

        if (!hasPlatformImpl(currentChannel)) {
            if (callback != null) {
                callback.onDALVADEXResult(action, 1, "ad sdk not init");
            }
            return false;
        }
        return true;
    }

    /**
     * 判断AD实现自定义类是否被反射加载
     */
    private boolean hasPlatformImpl(String channel) {
        Log.d("DHAd hasPlatformImpl,channel:" + channel);
        if (platform == null) {
            // Loaded only the first time. If the config later names another channel, the old
            // platform stays and the class-name test below fails; for example, a platform loaded
            // for "x" with config now "y" gives "ad sdk not init" until onDestroy clears it.
            platform = AdChannelLoader.loadChannel(channel);
        }
        // A substring test: the channel name must appear somewhere in the implementing class's
        // fully qualified name.
        return platform != null && platform.getClass().getName().contains(channel);
    }

    /**
     * 检测配置
     */
    private boolean checkConfig(DHFramework.DHConfig config, String name) {
        Log.d("DHAd config.isInit():" + config.isInit() + ",name:" + name);
        return config.isInit() && !DHTextUtils.isEmpty(name);
    }

    @Override
    public void init(final Activity activity, final IDHSDKCallback callback) {
        if (!checkAdReady(activity, 0, callback)) {
            return;
        }
        Log.d("AD init");

        platform.init(activity, callback);
    }

    @Override
    public void couldPlayAd(final Activity activity, final String placement_id, final int adType, final IDHSDKCallback sdkCallback) {
        // The callback returned by StackPrintUtils.callFunc, not sdkCallback itself, is the one
        // that receives every result below.
        final IDHSDKCallback callback = StackPrintUtils.callFunc(sdkCallback, activity, placement_id, adType, sdkCallback);
        // The readiness check runs on the caller's thread, while the platform call is posted to
        // the UI thread.
        if (!checkAdReady(activity, 0, callback)) {
            return;
        }
        Log.d("AD couldPlayAd");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                platform.couldPlayAd(activity, placement_id, adType, callback);
            }
        });
    }


    /**
     * Unlike couldPlayAd, this skips checkAdReady; if platform was never loaded, the callback is
     * told the ad sdk is not initialized.
     */
    @Override
    public void playAd(final Activity activity, final String placement_id, final int adType, final IDHSDKCallback sdkCallback) {

        Log.d("AD playAd");
        final IDHSDKCallback callback = StackPrintUtils.callFunc(sdkCallback, activity, placement_id, adType, sdkCallback);

        // The play event is recorded, and playStartTime reset, before the platform null check, so
        // a failed play still moves the start time.
        trackAdEvent(activity, AdEvents.playEvent, 0);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (platform == null) {
                    if (callback != null) {
                        callback.onDALVADEXResult(0, 1, "ad sdk not init");
                    }
                    return;
                }
                platform.playAd(activity, placement_id, adType, new IDHSDKCallback() {
                    @Override
                    public void onDALVADEXResult(int requestCode, int resultCode, String msg) {
                        // Tracking depends on the pair: REQ_AD with result 0 logs a close with
                        // result 0 and forwards the cached "gameUserInfo" under "AD_REWARDED";
                        // REQ_AD with result 1 logs a close with 1; REQ_AD_READY with result 1
                        // logs a close with 2. Other pairs are only forwarded.
                        if (requestCode == DALVADEXConst.REQ_AD) {
                            //奖励
                            if (resultCode == 0) {
                                trackAdEvent(activity, AdEvents.closeEvent, resultCode);
                                String userInfoJsonString = CacheManager.getString("gameUserInfo");
                                DALVADEXHelper.getInstance().getPlatform().setGameUserInfo(activity, "AD_REWARDED", userInfoJsonString);
                            }
                            //关闭
                            else if (resultCode == 1) {
                                trackAdEvent(activity, AdEvents.closeEvent, resultCode);
                            }
                        } else if (requestCode == DALVADEXConst.REQ_AD_READY) {
                            if (resultCode == 1) {
                                trackAdEvent(activity, AdEvents.closeEvent, 2);
                            }
                        }
                        // Every outcome, tracked or not, is passed on unchanged once tracking is
                        // done.
                        callback.onDALVADEXResult(requestCode, resultCode, msg);
                    }
                });
            }
        });
    }

    /**
     * The game's json command "isReady" (methodName or event_type, with uid or adUnitId and
     * adType): whether the placement's ad can play, answered as couldPlayAd answers, in the form
     * {"requestCode":..,"resultCode":..,"resultData":..}.
     */
    @Override
    public void exec(Activity activity, String cmd, final IDHUnionSDKCallback callback) {
        try {
            JSONObject json = new JSONObject(cmd);
            // "methodName" wins; "event_type" is read only when "methodName" is absent.
            String method = json.optString("methodName", json.optString("event_type"));
            if (!"isReady".equals(method)) {
                callback.onFailure(null, 1, "unknown ad command: " + method);
                return;
            }
            // "uid" wins over "adUnitId", which defaults to "0"; adType defaults to 0.
            String uid = json.has("uid") ? json.getString("uid") : json.optString("adUnitId", "0");
            couldPlayAd(activity, uid, json.optInt("adType", 0), new IDHSDKCallback() {
                @Override
                public void onDALVADEXResult(int requestCode, int resultCode, String msg) {
                    try {
                        // A readiness failure from checkAdReady becomes
                        // {"requestCode":0,"resultCode":1,"resultData":"ad sdk not init"}.
                        callback.onSuccess(new JSONObject().put("requestCode", requestCode)
                                .put("resultCode", resultCode).put("resultData", msg).toString());
                    } catch (JSONException e) {
                        callback.onFailure(e, 1, e.toString());
                    }
                }
            });
        } catch (JSONException e) {
            callback.onFailure(e, 1, e.toString());
        }
    }

    /**
     * Whole seconds, shared by every play, so overlapping plays measure from the most recent play
     * event.
     */
    private static long playStartTime = 0;

    private void trackAdEvent(Activity activity, String event, int result) {

        DHFramework.DHConfig config = DHFramework.getInstance().getConf(activity);
        String ad_platform = config.DATA.getString("dh_adName");
        // Only for the channel name "variable" does a non-empty "dh_ad_platform" replace the
        // reported platform.
        if (ad_platform.equals("variable")) {
            if (!TextUtils.isEmpty(config.DATA.getString("dh_ad_platform"))) {
                ad_platform = config.DATA.getString("dh_ad_platform");
            }
        }
        Map<String, Object> trackData = new HashMap<>();
        trackData.put("track_platform", "dianhun");
        trackData.put("advert_plat", ad_platform);
        trackData.put("advert_type", "1");
        int ad_time = 0;
        // A play event at second 1000 and a close at second 1030 give play_time 30; play and any
        // other event report 0.
        if (event.equals(AdEvents.playEvent)) {
            playStartTime = System.currentTimeMillis() / 1000;
        } else if (event.equals(AdEvents.closeEvent)) {
            ad_time = (int) (System.currentTimeMillis() / 1000 - playStartTime);
        }
        trackData.put("advert_event", event);
        trackData.put("result", result);
        trackData.put("play_time", ad_time);
        Log.d("track ad_platform:" + ad_platform + " , advert_event:" + event + " , result:" + result + " , play_time:" + ad_time);
        // Every ad event goes out under the single event name "advert_event", with the kind
        // carried in advert_event inside the data.
        DALVADEXHelper.getInstance().getAnalysis().trackEvent(activity, "advert_event", trackData);
    }


    @Override
    public void onDestroy(Activity activity) {
        if (platform != null) {
            platform.onDestroy(activity);
        }
        // Cleared after release so the next hasPlatformImpl call loads the channel again from the
        // config.
        platform = null;
    }


    /**
     * These strings are the advert_event values sent by trackAdEvent.
     */
    public interface AdEvents {
        String playEvent = "ad_play";
        String closeEvent = "ad_close";
        String inClickEvent = "ad_inclick";
    }
}
