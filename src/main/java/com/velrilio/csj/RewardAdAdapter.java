/*
 * Adapts one ad SDK's rewarded video to the WMCustomRewardAdapter base class and turns the SDK's
 * callbacks into that class's call* events. loadAd builds an AdSlot from the server and local
 * extras and requests a video with this object as listener. onRewardVideoAdLoad stores the ad,
 * attaches the interaction, play-again and download listeners, and reports bidding price and load
 * success according to bidding and fill type. showAd plays the ad only while isReady holds. The
 * isShown, callClosed and activityRefArray fields are shared so that a close is reported at most
 * once per show, from onAdClose, from onDestroy or from destroyAd, and destroyAd detaches the
 * listeners and drops the ad.
 */
package com.velrilio.csj;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.pangle.activity.GenerateProxyActivity;
import com.bytedance.pangle.activity.GenerateProxyAppCompatActivity;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.obbezo.sdk.common.json.JSONSerializer;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.custom.WMCustomRewardAdapter;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.models.WMBidResult;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RewardAdAdapter extends WMCustomRewardAdapter implements TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {
    private static final String TAG = "csj.RewardAdAdapter";

    /**
     * Set in onRewardVideoAdLoad and cleared in destroyAd; methods copy it to a local before the
     * null check so the check and the call see the same reference.
     */
    private TTRewardVideoAd ttRewardVideoAd;
    /**
     * Read from serverExtra in loadAd and only used in log lines.
     */
    private String placementId;

    // 是否已回调关闭
    private boolean callClosed;
    // 视频是否展示了
    private boolean isShown;
    // 记录 activity ，判断页面是否全部 destroy
    private final ArrayList<WeakReference<Activity>> activityRefArray = new ArrayList<>();
    // 用于在 onDestroy 判断是否补调 onAdClose 的标记
    private boolean enableAutoClose;

    private final String ttNamePrefix = "com.bytedance";

    public RewardAdAdapter() {
    }


    @Override
    public Object getChannelObject() {
        // Null before a successful load and after destroyAd.
        return ttRewardVideoAd;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        try {
            // A non-String value throws ClassCastException here, which the outer catch turns into
            // a LOAD_EXCEPTION load failure.
            placementId = (String) serverExtra.get("placementId");
            LogFactory.getLogger().i(TAG, () -> "loadAd: " + placementId);
            // TextUtils.isEmpty is true for both a missing key (null) and "", so either fails the
            // load before the SDK is contacted.
            if (TextUtils.isEmpty(placementId)) {
                TBError error = TBError.ERROR_ADN_LOAD.copy();
                error.setInternalCode(TBError.EMPTY_PLACEMENT_ID);
                error.setMessage(error.getMessage() + ": 传入的渠道代码位等参数为空");
                callLoadFail(new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
                return;
            }
            TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(context);

            AdSlot.Builder builder = new AdSlot.Builder()
                    .setCodeId(placementId)
                    .setSupportDeepLink(true)
                    .setUserID(getUserId());

            if (localExtra != null) {
                // The same JSON string is used twice: as the slot's media extra and as the extra
                // object of the mediation slot below.
                String extraJson = JSONSerializer.Serialize(localExtra);
                builder.setMediaExtra(extraJson);
                // The mediation slot classes are looked up by name, so any failure here, such as a
                // missing class or method, is only logged and the load continues without a
                // mediation slot.
                try {
                    Class slotClass = Class.forName("com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot$Builder");
                    Method build = slotClass.getMethod("build");
                    Method setExtraObject = slotClass.getMethod("setExtraObject", String.class, Object.class);

                    // Chains builder creation, setExtraObject and build, each invoked on the
                    // result of the previous step.
                    Object obj = slotClass.newInstance();
                    Object mediationOne = setExtraObject.invoke(obj, "pangle", extraJson);
                    Object mediationSlot = build.invoke(mediationOne);

                    Class iMediationSlotClass = Class.forName("com.bytedance.sdk.openadsdk.mediation.ad.IMediationAdSlot");
                    // The setter is resolved on the builder's runtime class with the interface
                    // type as its parameter, so getMethod only finds it if the declared parameter
                    // is exactly that interface.
                    Method setMediationAdSlot = builder.getClass().getMethod("setMediationAdSlot", iMediationSlotClass);

                    setMediationAdSlot.invoke(builder, mediationSlot);
                } catch (Throwable e) {
                    LogFactory.getLogger().e(TAG, () -> "not support setMediationAdSlot method");
                }
            }
            Object object = serverExtra.get("templateType");
            // A missing templateType, "" or the String "0" sets a 500 by 500 express size; any
            // other value, for example "1", leaves the size unset, and an Integer 0 does not match
            // the String comparisons.
            if (object == null || object.equals("") || object.equals("0")) {
                builder.setExpressViewAcceptedSize(500, 500);
            }

            LogFactory.getLogger().i(TAG, () -> "load Server getBiddingType " + getBiddingType());
            // Bidding type 0 passes the stored bid response to the SDK; type 1 is handled instead
            // when the ad loads and when it is shown.
            if (getBiddingType() == 0) {
                LogFactory.getLogger().i(TAG, () -> "load Server bidding " + getHbResponseStr());
                builder.withBid(getHbResponseStr());
            }

            AdSlot adSlot = builder.build();
            // Results come back on this object through onError, onRewardVideoAdLoad and
            // onRewardVideoCached.
            ttAdNative.loadRewardVideoAd(adSlot, this);
        } catch (Throwable e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }

            TBError error = TBError.ERROR_ADN_LOAD.copy();
            error.setInternalCode(TBError.LOAD_EXCEPTION);
            error.setMessage(error.getMessage() + ": 调用三方 load 方法异常崩溃: " + e.getMessage());
            callLoadFail(new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
        }
    }


    @Override
    public boolean isReady() {
        // 广告已加载且未过期才可展示
        TTRewardVideoAd ttRewardVideoAdSnapshot = ttRewardVideoAd;
        // False after destroyAd clears the ad, and false once SystemClock.elapsedRealtime reaches
        // the expiration value the ad reports.
        return ttRewardVideoAdSnapshot != null
                && SystemClock.elapsedRealtime() < ttRewardVideoAdSnapshot.getExpirationTimestamp();
    }

    @Override
    public Map<String, String> getBiddingToken(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        return AdapterProxy.getBiddingToken(context, localExtra, serverExtra);
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        TTRewardVideoAd ttRewardVideoAdSnapshot = ttRewardVideoAd;
        if (ttRewardVideoAdSnapshot != null) {
            // Derives the request id from the loaded ad's media extra info; before load or after
            // destroy the base class result is used.
            return AdapterProxy.getRequestId(ttRewardVideoAdSnapshot.getMediaExtraInfo());
        }
        return super.getMediaExtraOption();
    }

    @Override
    public void notifyBiddingResult(WMBidResult bidResult) {
        LogFactory.getLogger().i(TAG, () -> "notifyBiddingResult: " + bidResult.isWin + ":" + bidResult.winEcpm);
        try {
            // AdapterProxy decides win or loss from bidResult and calls one of these methods; if
            // the ad was destroyed meanwhile, the result is dropped.
            AdapterProxy.notifyBiddingResult(bidResult, new BidResultCallback() {
                @Override
                public void win(Double loseEcpm) {
                    TTRewardVideoAd ttRewardVideoAdSnapshot = ttRewardVideoAd;
                    if (ttRewardVideoAdSnapshot == null) {
                        return;
                    }
                    ttRewardVideoAdSnapshot.win(loseEcpm);
                }

                @Override
                public void loss(Double winEcpm, String lossReason2, String victoryAdnId) {
                    TTRewardVideoAd ttRewardVideoAdSnapshot = ttRewardVideoAd;
                    if (ttRewardVideoAdSnapshot == null) {
                        return;
                    }
                    ttRewardVideoAdSnapshot.loss(winEcpm, lossReason2, victoryAdnId);
                }
            });
        } catch (Throwable e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> localExtra, Map<String, Object> serverExtra) {
        try {
            LogFactory.getLogger().i(TAG, () -> "showAd: " + placementId);
            // Nothing below changes state unless the ad is loaded and not expired.
            if (isReady()) {
                // The flag is only updated when the key is present, so a show without the key
                // keeps the value from an earlier show; "1" enables it and any other value
                // disables it.
                if(serverExtra.containsKey("auto_close_callback")) {
                    enableAutoClose = "1".equals(serverExtra.get("auto_close_callback"));
                }
                // With bidding type 1 the eCpm string is parsed and set as the ad's price; a
                // non-numeric string throws NumberFormatException and ends in the catch below as a
                // show error.
                if (getBiddingType() == 1) {
                    Object mapPrice = serverExtra.get("eCpm");
                    if (mapPrice != null) {
                        ttRewardVideoAd.setPrice(Double.parseDouble((String) mapPrice));
                    }
                }
                // 重置展示状态
                isShown = true;
                callClosed = false;
                // Proxy activities recorded during an earlier show must not keep the list
                // non-empty and block the automatic close for this one.
                activityRefArray.clear();
                ttRewardVideoAd.showRewardVideoAd(activity);
            } else {
                // A not-ready ad reports a play error without touching isShown, callClosed or the
                // activity list.
                TBError error = TBError.ERROR_ADN_NOT_READY.copy();
                callVideoAdPlayError(new WMAdapterError(error.getErrorCode(), error.getMessage()));
            }
        } catch (Throwable e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }

            TBError error = TBError.ERROR_ADN_SHOW.copy();
            error.setInternalCode(TBError.SHOW_TRY_CATCH);
            error.setMessage(error.getMessage() + "; 渠道展示崩溃异常");
            error.setInternalMsg(e.getMessage());
            // The second argument carries the internal code SHOW_TRY_CATCH as a string, unlike the
            // not-ready path which passes no extra code.
            callVideoAdPlayError(new WMAdapterError(error.getErrorCode(), String.valueOf(error.getInternalCode()), error.getMessage()));
        }
    }


    @Override
    public void destroyAd() {
        // With auto close enabled, a show that never reported a close gets one here, before the ad
        // is torn down.
        if (enableAutoClose && isShown && !callClosed) {
            isShown = false;
            callClosed = true;
            callVideoAdClosed();
        }
        super.destroyAd();
        TTRewardVideoAd ttRewardVideoAdSnapshot = ttRewardVideoAd;
        if (ttRewardVideoAdSnapshot != null) {
            // Detaching both listeners stops the SDK from calling back into this adapter after
            // destroy.
            ttRewardVideoAdSnapshot.setRewardAdInteractionListener(null);
            ttRewardVideoAdSnapshot.setDownloadListener(null);
            // 兼容穿山甲的多激励清理引用处理
            try {
                // Looked up by reflection because the method may not exist; the (Object) cast
                // passes one null argument instead of a null varargs array, which invoke would
                // treat as no arguments.
                Method setRewardPlayAgainInteractionListener = ttRewardVideoAdSnapshot.getClass().getMethod("setRewardPlayAgainInteractionListener", TTRewardVideoAd.RewardAdInteractionListener.class);
                setRewardPlayAgainInteractionListener.invoke(ttRewardVideoAdSnapshot, (Object)null);
            } catch (Throwable e) {
                if (LogFactory.getLogger().isDebug()) {
                    e.printStackTrace();
                }
            }
            // 销毁穿山甲聚合广告
            try {
                // Runs in its own try so a failure here still lets the field be cleared below.
                ttRewardVideoAdSnapshot.getMediationManager().destroy();
            } catch (Throwable e) {
                if (LogFactory.getLogger().isDebug()) {
                    e.printStackTrace();
                }
            }
            // After this, isReady returns false, getChannelObject returns null and bidding results
            // are ignored.
            this.ttRewardVideoAd = null;
        }
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        try {
            // Records only the SDK's proxy activities, only during a show and only with auto close
            // enabled; weak references keep the list from holding the activities alive.
            if (enableAutoClose
                    && isShown
                    && (activity instanceof GenerateProxyActivity || activity instanceof GenerateProxyAppCompatActivity)) {
                LogFactory.getLogger().i(TAG, () -> "onCreate: " + activity);
                activityRefArray.add(new WeakReference<>(activity));
            }
        } catch (Throwable e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        try {
            // Removes only the first reference whose activity equals the destroyed one.
            if (enableAutoClose
                    && (activity instanceof GenerateProxyActivity || activity instanceof GenerateProxyAppCompatActivity)) {
                Iterator<WeakReference<Activity>> iterator = activityRefArray.iterator();
                while (iterator.hasNext()) {
                    WeakReference<Activity> weakReferenceActivity = iterator.next();
                    if (activity.equals(weakReferenceActivity.get())) {
                        LogFactory.getLogger().i(TAG, () -> " onDestroy: remove " + activity);
                        iterator.remove();
                        break;
                    }
                }
                // 广告页面已全部销毁且之前没有回调关闭时补调关闭
                if (activityRefArray.isEmpty() && isShown && !callClosed) {
                    // For example, a show that opened proxy activities A and B emits no close when
                    // A is destroyed, but does when B is destroyed if onAdClose has not already
                    // closed it; if nothing was recorded, the first proxy activity destroyed
                    // closes it.
                    isShown = false;
                    callClosed = true;
                    callVideoAdClosed();
                }
            }
        } catch (Throwable e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }
        }
        // The base class is notified after the close check, so the close event comes first.
        super.onDestroy(activity);
    }

    @Override
    public void onError(int code, String message) {
        LogFactory.getLogger().i(TAG, () -> "onError " + code + ":" + message);
        // SDK load errors keep their code and raw message, with the reason mapped by
        // AdapterProxy.getReason.
        callLoadFail(new WMAdapterError(code, AdapterProxy.getReason(message), message));
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
        LogFactory.getLogger().i(TAG, () -> "onRewardVideoAdLoad");
        // A null ad is treated as a failed load with internal code EMPTY_CALLBACK.
        if (ttRewardVideoAd == null) {
            TBError error = TBError.ERROR_ADN_LOAD.copy();
            error.setInternalCode(TBError.EMPTY_CALLBACK);
            error.setMessage(error.getMessage() + ": 加载回调的参数广告对象/列表为空");
            callLoadFail(new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
            return;
        }

        this.ttRewardVideoAd = ttRewardVideoAd;
        // This object receives the first play's show, click, close, complete, error, reward and
        // skip callbacks.
        ttRewardVideoAd.setRewardAdInteractionListener(this);
        // 再玩一次 - 激励视频广告回调
        TTRewardVideoAd.RewardAdInteractionListener playAgainListener = new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                LogFactory.getLogger().i(TAG, () -> "---playAgain onAdShow");
                callVideoAdShow();
            }

            @Override
            public void onAdVideoBarClick() {
                LogFactory.getLogger().i(TAG, () -> "---playAgain onAdVideoBarClick");
                callVideoAdClick();
            }

            @Override
            public void onAdClose() {
                // 再玩一次的关闭不回调关闭事件
                LogFactory.getLogger().i(TAG, () -> "----playAgain onAdClose");
            }

            @Override
            public void onVideoComplete() {
                LogFactory.getLogger().i(TAG, () -> "---playAgain onVideoComplete");
                callVideoAdPlayComplete();
            }

            @Override
            public void onVideoError() {
                LogFactory.getLogger().i(TAG, () -> "----playAgain onVideoError");
                LogFactory.getLogger().i(TAG, () -> "----playAgain onVideoError");
                TBError error = TBError.ERROR_ADN_SHOW.copy();
                error.setMessage(error.getMessage()+"; 渠道展示崩溃异常");
                callVideoAdPlayError(new WMAdapterError(error.getErrorCode(), error.getMessage()));
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                LogFactory.getLogger().i(TAG, () -> " playAgain onRewardVerify:" + rewardVerify + ":" + errorCode + ":" + errorMsg);
            }

            @Override
            public void onRewardArrived(boolean isRewordValid, int rewardType, Bundle extraInfo) {
                LogFactory.getLogger().i(TAG, () -> "---playAgain onRewardArrived:" + isRewordValid);
                Map<String, Object> customData = new HashMap<>();
                if (extraInfo != null) {
                    try {
                        // Copies every non-null Bundle value; if reading throws, the values copied
                        // so far are still reported.
                        for (String str : extraInfo.keySet()) {
                            Object obj = extraInfo.get(str);
                            if (obj != null) {
                                customData.put(str, obj);
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }
                callVideoAdRewardWithData(isRewordValid, customData);
            }

            @Override
            public void onSkippedVideo() {
                LogFactory.getLogger().i(TAG, () -> "---playAgain onSkippedVideo");
                callVideoAdSkipped();
            }
        };
        try {
            // Resolved by reflection because the setter may be absent; if getMethod or invoke
            // throws, a warning is logged and the load continues.
            Method setPlayExistingAd = ttRewardVideoAd.getClass().getMethod("setRewardPlayAgainInteractionListener", TTRewardVideoAd.RewardAdInteractionListener.class);
            if (setPlayExistingAd != null) {
                setPlayExistingAd.invoke(ttRewardVideoAd, playAgainListener);
                LogFactory.getLogger().i(TAG, () -> "----setRewardPlayAgainInteractionListener called via reflection");
            }
        } catch (Exception e) {
            LogFactory.getLogger().w(TAG, () -> "----setRewardPlayAgainInteractionListener not supported in this SDKVersion");
        }

        ttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
            // Per-listener flag, so only the first onDownloadActive reports callVideoAdDownload;
            // later progress and the other download states are ignored.
            private boolean startDownload = false;
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!startDownload) {
                    LogFactory.getLogger().i(TAG, () -> "onDownloadActive");
                    startDownload = true;
                    callVideoAdDownload();
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });

        // 获取实际竞价信息
        if (getBiddingType() == 1) {
            // Defaults to "0" when there is no media extra map or no "price" entry; otherwise
            // String.valueOf is used, so an Integer 1500 becomes "1500".
            String biddingEcpm = "0";
            Map<String, Object> map = ttRewardVideoAd.getMediaExtraInfo();
            if (map != null) {
                Object price = map.get("price");
                if (price != null) {
                    biddingEcpm = String.valueOf(price);
                }
            }
            callLoadBiddingSuccess(new BidPrice(biddingEcpm));
        }
        // Fill type 1 reports success as soon as the ad object arrives; fill type 0 waits for
        // onRewardVideoCached, and other values report success from neither.
        if (getFillType() == 1) {
            LogFactory.getLogger().i(TAG, () -> "onRewardVideoAdLoad callLoadSuccess");
            callLoadSuccess();
        }
    }

    @Override
    public void onRewardVideoCached() {
        // The no-argument variant only logs; success is reported by the overload that receives the
        // ad.
        LogFactory.getLogger().i(TAG, () -> "onRewardVideoCached");
    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
        LogFactory.getLogger().i(TAG, () -> "onRewardVideoCached");
        if (getFillType() == 0) {
            LogFactory.getLogger().i(TAG, () -> "onRewardVideoCached callLoadSuccess");
            callLoadSuccess();
        }
    }

    @Override
    public void onAdShow() {
        LogFactory.getLogger().i(TAG, () -> "onAdShow");
        callVideoAdShow();
    }

    @Override
    public void onAdVideoBarClick() {
        LogFactory.getLogger().i(TAG, () -> "onAdVideoBarClick");
        callVideoAdClick();
    }

    @Override
    public void onAdClose() {
        LogFactory.getLogger().i(TAG, () -> "onAdClose");
        // Reports the close only once per show: a repeated onAdClose, or a later onDestroy or
        // destroyAd, finds callClosed true and does nothing.
        if (isShown && !callClosed) {
            isShown = false;
            callClosed = true;
            callVideoAdClosed();
        }
    }

    @Override
    public void onVideoComplete() {
        LogFactory.getLogger().i(TAG, () -> "onVideoComplete");
        callVideoAdPlayComplete();
    }

    @Override
    public void onVideoError() {
        LogFactory.getLogger().i(TAG, () -> "onVideoError");
        // A playback error is reported as ERROR_ADN_SHOW without an internal code.
        TBError error = TBError.ERROR_ADN_SHOW.copy();
        error.setMessage(error.getMessage()+"; 渠道展示崩溃异常");
        callVideoAdPlayError(new WMAdapterError(error.getErrorCode(), error.getMessage()));
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int errorCode, String rewardName, int extraCode, String errorMsg) {
        LogFactory.getLogger().i(TAG, () -> "onRewardVerify:" + rewardVerify + ":" + extraCode + ":" + errorMsg);
        // 包装成 onRewardArrived 统一处理
        Bundle bundle = new Bundle();
        // extraCode is stored as the error code; the Bundle has no server-verify key, so
        // onRewardArrived reports rewardVerify false, with rewardVerify passed on as the validity
        // flag and reward type 0.
        bundle.putInt("reward_extra_key_error_code", extraCode);
        bundle.putString("reward_extra_key_error_msg", errorMsg);
        onRewardArrived(rewardVerify, 0, bundle);
    }

    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
        LogFactory.getLogger().i(TAG, () -> "onRewardArrived:" + extraInfo);
        try {
            if (extraInfo != null) {
                // Either key sets the flag; when both are present the second key wins because it
                // is read last, and with neither it stays false.
                boolean isServerVerify = false;
                if (extraInfo.containsKey("reward_extra_key_is_server_verify")) {
                    isServerVerify = extraInfo.getBoolean("reward_extra_key_is_server_verify");
                }
                if (extraInfo.containsKey("isElnoToServerSideVerify")) {
                    isServerVerify = extraInfo.getBoolean("isElnoToServerSideVerify");
                }
                // Bundle.getInt returns 0 and getString returns null when the key is missing, so
                // both entries are always put into the map.
                int reward_extra_key_error_code = extraInfo.getInt("reward_extra_key_error_code");
                String reward_extra_key_error_msg = extraInfo.getString("reward_extra_key_error_msg");
                Map<String, Object> customData = new HashMap<>();
                // The transaction id is added only when the Bundle carries it.
                if (extraInfo.containsKey("transId")) {
                    String transid = extraInfo.getString("transId");
                    customData.put("transId", transid);
                    LogFactory.getLogger().i(TAG, () -> "GroRew: " + transid + " " + extraInfo);
                }
                customData.put("rewardVerify", isServerVerify);
                customData.put("errorCode", reward_extra_key_error_code);
                customData.put("errorMsg", reward_extra_key_error_msg);
                callVideoAdRewardWithData(isRewardValid, customData);
            } else {
                // Without a Bundle the reward is reported with validity only and no data.
                callVideoAdReward(isRewardValid);
            }
        } catch (Exception e) {
            // If reading the Bundle throws, the reward is still reported, without data.
            callVideoAdReward(isRewardValid);
        }

    }

    @Override
    public void onSkippedVideo() {
        LogFactory.getLogger().i(TAG, () -> "onSkippedVideo");
        callVideoAdSkipped();
    }

}
