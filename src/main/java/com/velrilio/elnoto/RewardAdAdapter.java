/*
 * Loads and plays a reward video through TTAdSdk and relays its load, bidding, show, click,
 * reward, skip and close events to the callbacks of WMCustomRewardAdapter. loadAd builds an AdSlot
 * and registers this object as load listener. onRewardVideoAdLoad keeps the ad, makes this object
 * its interaction listener and reports price and success, with success reported there or in
 * onRewardVideoCached depending on fill type. showAd plays only while isReady holds. isShown and
 * callClosed are shared by onAdClose, onDestroy and destroyAd so that the close callback fires at
 * most once per show, since only showAd resets callClosed. With auto close enabled, proxy
 * activities created after a show are tracked, and the close is reported when the last one is
 * destroyed.
 */
package com.velrilio.elnoto;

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
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.obbezo.sdk.common.json.JSONSerializer;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.custom.WMCustomRewardAdapter;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.models.WMBidResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 激励视频 
 */
public class RewardAdAdapter extends WMCustomRewardAdapter implements TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {

    private static final String TAG = "elnoto." + RewardAdAdapter.class.getSimpleName();
    /**
     * Set in onRewardVideoAdLoad and cleared in destroyAd, so null means nothing is loaded or the
     * ad was torn down.
     */
    private TTRewardVideoAd ttRewardVideoAd;
    /**
     * Default false; only showAd changes it, and only when the server extra carries the
     * auto_close_callback key.
     */
    private boolean enableAutoClose;
    /**
     * isShown is true from a show until a close is reported; callClosed stops the same show from
     * being closed twice.
     */
    private boolean isShown;
    private boolean callClosed;

    private String placementId;
    /**
     * Weak references, so tracking a proxy activity never keeps it alive after the system drops
     * it.
     */
    private final ArrayList<WeakReference<Activity>> activityRefArray = new ArrayList<>();

    private final String ttNamePrefix = "com.bytedance";

    @Override
    public Object getChannelObject() {
        // Returns null before a successful load and after destroyAd.
        return ttRewardVideoAd;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        try {
            // A missing serverExtra or a non-String value throws here, and the outer catch turns
            // that into a LOAD_EXCEPTION load failure.
            placementId = (String) serverExtra.get("placementId");

            LogFactory.getLogger().i(TAG, () -> "loadAd: " + placementId);

            // Null and empty ids both fail the load at once, without asking TTAdSdk for anything.
            if (TextUtils.isEmpty(placementId)) {
                TBError tbError = TBError.ERROR_ADN_LOAD.copy();
                tbError.setInternalCode(TBError.EMPTY_PLACEMENT_ID);
                tbError.setMessage(tbError.getMessage() + ": 传入的渠道代码位等参数为空");
                callLoadFail(new WMAdapterError(tbError.getErrorCode(), tbError.getExtraErrorCode(), tbError.getMessage()));
                return;
            }

            //创建TTAdNative对象
            TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);

            String userData = getUserId();
            AdSlot.Builder builder = new AdSlot.Builder()
                    .setCodeId(placementId)
                    .setSupportDeepLink(true)
                    .setUserID(userData);//用户id

            // The same JSON goes under two keys. A serialization error is only printed in debug
            // mode, and the load goes on without a mediation slot.
            if (localExtra != null) {
                try {
                    String json = JSONSerializer.Serialize(localExtra);
                    LogFactory.getLogger().i(TAG, () -> " json " + json);

                    MediationAdSlot.Builder mediationAdSlotbuilder = new MediationAdSlot.Builder();
                    mediationAdSlotbuilder.setExtraObject("pangle", json);
                    mediationAdSlotbuilder.setExtraObject("elnotoExtra", json);

                    builder.setMediationAdSlot(mediationAdSlotbuilder.build());
                } catch (Throwable error) {
                    if (LogFactory.getLogger().isDebug()){
                        error.printStackTrace();
                    }
                }
            }

            // Compared with equals against Strings, so only null, "" or the String "0" match,
            // while a numeric value never does.
            Object studio_id = serverExtra.get("templateType");
            if (studio_id == null || studio_id.equals("") || studio_id.equals("0")) {
                //模版广告需要设置期望个性化模板广告的大小,单位dp,激励视频场景，只要设置的值大于0即可
                builder.setExpressViewAcceptedSize(500, 500);
            }

            AdSlot adSlot = builder.build();

            //加载激励视频广告
            mTTAdNative.loadRewardVideoAd(adSlot, this);
        } catch (Throwable error) {
            if (LogFactory.getLogger().isDebug()){
                error.printStackTrace();
            }
            TBError tbError = TBError.ERROR_ADN_LOAD.copy();
            tbError.setInternalCode(TBError.LOAD_EXCEPTION);
            tbError.setMessage(tbError.getMessage() + ": 调用三方 load 方法异常崩溃: " + error.getMessage());
            callLoadFail(new WMAdapterError(tbError.getErrorCode(), tbError.getExtraErrorCode(), tbError.getMessage()));
        }
    }

    @Override
    public boolean isReady() {
        // Reads the field once, so a concurrent destroyAd cannot null it between the null check
        // and the expiry check.
        TTRewardVideoAd ad = ttRewardVideoAd;
        return ad != null && SystemClock.elapsedRealtime() < ad.getExpirationTimestamp();
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        if (ttRewardVideoAd != null) {
            // Request info and extra options are merged into the map from getRequestId. If that
            // map is null, the extra options map is returned alone.
            Map<String, Object> info = AdapterProxy.getRequestId(ttRewardVideoAd.getMediaExtraInfo());
            Map<String, Object> extra = AdapterProxy.getExtraOption();
            if (info != null) {
                info.putAll(extra);
            } else {
                info = extra;
            }
            return info;
        } else {
            return super.getMediaExtraOption();
        }
    }

    @Override
    public void notifyBiddingResult(WMBidResult bidResult) {

        LogFactory.getLogger().i(TAG, () -> "notifyBiddingResult: " + bidResult.isWin + ":" + bidResult.winEcpm);

        try {
            TTRewardVideoAd ad = ttRewardVideoAd;
            if (ad != null && bidResult != null) {
                if (bidResult.isWin) {
                    // A win reports lossEcpm and a loss reports winEcpm. A null or non-numeric
                    // value throws in parseDouble and is swallowed, so nothing is sent to the ad.
                    ad.win(Double.parseDouble(bidResult.lossEcpm));
                } else {
                    ad.loss(Double.parseDouble(bidResult.winEcpm), AdapterProxy.getTTReason(bidResult.loseReason), AdapterProxy.getTTChannel(bidResult.adn));
                }
            }
        } catch (Throwable t) {
            if (LogFactory.getLogger().isDebug()){
                t.printStackTrace();
            }
        }

    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> localExtra, Map<String, Object> serverExtra) {
        try {
            LogFactory.getLogger().i(TAG, () -> "showAd: " + placementId);

            // An expired or absent ad is reported as a play error with ERROR_ADN_NOT_READY, and no
            // show is attempted.
            if (isReady()) {

                // "1" turns auto close on and any other value turns it off. When the key is
                // absent, the previous setting stays.
                if (serverExtra.containsKey("auto_close_callback")) {
                    enableAutoClose = "1".equals(serverExtra.get("auto_close_callback"));
                }

                // With bidding type 1, the eCpm string sets the price before showing, e.g. "12.5"
                // becomes 12.5. A non-String value throws into the catch below.
                if (getBiddingType() == 1) {
                    Object object = serverExtra.get("eCpm");
                    if (object != null){
                        ttRewardVideoAd.setPrice(Double.parseDouble((String)object));
                    }
                }

                // The flags are reset and old references dropped before showRewardVideoAd, so that
                // onCreate sees isShown already true when the proxy activity starts.
                isShown = true;
                callClosed = false;
                activityRefArray.clear();
                ttRewardVideoAd.showRewardVideoAd(activity);
            } else {
                TBError tbError = TBError.ERROR_ADN_NOT_READY.copy();
                callVideoAdPlayError(new WMAdapterError(tbError.getErrorCode(), tbError.getMessage()));
            }

        } catch (Throwable t) {
            if (LogFactory.getLogger().isDebug()){
                t.printStackTrace();
            }
            // A crash during show is reported as a play error, with the internal code as its extra
            // code.
            TBError tbError = TBError.ERROR_ADN_SHOW.copy();
            tbError.setInternalCode(TBError.SHOW_TRY_CATCH);
            tbError.setMessage(tbError.getMessage() + "; 渠道展示崩溃异常");
            tbError.setInternalMsg(t.getMessage());
            callVideoAdPlayError(new WMAdapterError(tbError.getErrorCode(), String.valueOf(tbError.getInternalCode()), tbError.getMessage()));
        }

    }

    @Override
    public void destroyAd() {
        // With auto close on, a show that has not closed yet reports its close before teardown, so
        // the close event is not lost.
        if (enableAutoClose && isShown && !callClosed) {
            isShown = false;
            callClosed = true;
            callVideoAdClosed();
        }
        super.destroyAd();

        // Destroys the mediation manager and drops the ad, so isReady returns false from then on.
        if (ttRewardVideoAd != null) {
            ttRewardVideoAd.getMediationManager().destroy();
            ttRewardVideoAd = null;
        }
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);

        // Proxy activities are only recorded while an auto-close show is in progress. Other
        // activities are never tracked.
        if (enableAutoClose && isShown) {
            if (activity instanceof GenerateProxyActivity || activity instanceof GenerateProxyAppCompatActivity) {
                LogFactory.getLogger().i(TAG, () -> "onCreate: " + activity);
                activityRefArray.add(new WeakReference<>(activity));
            }
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);

        if (enableAutoClose) {

            // Destruction of any activity that is not a proxy activity is ignored.
            if (activity instanceof GenerateProxyActivity || activity instanceof GenerateProxyAppCompatActivity) {
            } else {
                return;
            }

            //自定义渠道自动销毁时 callClose
            Iterator<WeakReference<Activity>> it = activityRefArray.iterator();
            // Removes only the first reference that points to this activity.
            while (it.hasNext()) {
                WeakReference<Activity> reference = it.next();
                if (activity.equals(reference.get())) {

                    LogFactory.getLogger().i(TAG, () -> " onDestroy: remove " + activity);

                    it.remove();
                    break;
                }
            }

            // The close fires once no tracked proxy activity remains. This also happens when a
            // proxy activity is destroyed while the list is already empty.
            if (activityRefArray.isEmpty() && isShown && !callClosed) {
                isShown = false;
                callClosed = true;

                callVideoAdClosed();
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////
    ////////////////////////    下面为渠道SDK的回调函数   /////////////////////////////
    ///////////////////////////////////////////////////////////////////////

    @Override
    public void onError(int code, String message) {

        LogFactory.getLogger().i(TAG, () -> "onError " + code + ":" + message);

        // The reason is derived from the message text, while the ad network's code is passed
        // through unchanged.
        callLoadFail(new WMAdapterError(code, AdapterProxy.getReason(message), message));
    }

    //广告被加载时的回调，若是播放视频广告，仍然需要在onRewardVideoCached回调之后才是广告加载成功。
    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {

        LogFactory.getLogger().i(TAG, () -> "onRewardVideoAdLoad");

        // A null ad is reported as an EMPTY_CALLBACK load failure, and no state changes.
        if (ad == null) {
            TBError tbError = TBError.ERROR_ADN_LOAD.copy();
            tbError.setInternalCode(TBError.EMPTY_CALLBACK);
            tbError.setMessage(tbError.getMessage() + ": 加载回调的参数广告对象/列表为空");
            callLoadFail(new WMAdapterError(tbError.getErrorCode(), tbError.getExtraErrorCode(), tbError.getMessage()));
            return;
        }

        ttRewardVideoAd = ad;
        // Routes show, click, reward, skip and close events for this ad into this adapter's
        // callbacks.
        ttRewardVideoAd.setRewardAdInteractionListener(this);
        ttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {

            // Belongs to this listener instance, so callVideoAdDownload fires once per loaded ad
            // even though onDownloadActive repeats as progress arrives.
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

        // With bidding type 1, the bid price from getBestEcpm is reported before any success call.
        if (getBiddingType() == 1){
            BidPrice bidPrice = new BidPrice(AdapterProxy.getBestEcpm(ttRewardVideoAd));
            callLoadBiddingSuccess(bidPrice);
        }

        // Fill type 1 reports success as soon as the ad object arrives. Fill type 0 waits for
        // onRewardVideoCached.
        if (getFillType() == 1){
            LogFactory.getLogger().i(TAG, () -> "onRewardVideoAdLoad callLoadSuccess");
            callLoadSuccess();
        }
    }

    //视频广告的视频加载完成，video已经下载到内存，不需要网络也能播放时触发，若只播放图片广告，可以忽略该回调。
    @Override
    public void onRewardVideoCached() {
        // This no-argument variant only logs. Success for fill type 0 comes from the overload
        // below.
        LogFactory.getLogger().i(TAG, () -> "onRewardVideoCached");
    }

    //视频广告的视频加载完成，video已经下载到内存，不需要网络也能播放时触发，若只播放图片广告，可以忽略该回调。
    @Override
    public void onRewardVideoCached(TTRewardVideoAd ad) {

        LogFactory.getLogger().i(TAG, () -> "onRewardVideoCached");

        // This is the only place where fill type 0 reports load success.
        if (getFillType() == 0){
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

        //判断是否已经显示过且未回调关闭
        if (isShown && !callClosed) {
            isShown = false;
            callClosed = true;

            callVideoAdClosed();
        }
    }

    //视频播放完成回调
    @Override
    public void onVideoComplete() {
        LogFactory.getLogger().i(TAG, () -> "onVideoComplete");

        callVideoAdPlayComplete();
    }

    @Override
    public void onVideoError() {
        LogFactory.getLogger().i(TAG, () -> "onVideoError");
        // Unlike the show crash path, no internal code is set, so the error carries only the code
        // and the message.
        TBError tbError = TBError.ERROR_ADN_SHOW.copy();
        tbError.setMessage(tbError.getMessage() + "; 渠道展示崩溃异常");
        callVideoAdPlayError(new WMAdapterError(tbError.getErrorCode(), tbError.getMessage()));
    }

    //视频广告的奖励校验回调
    @Override
    public void onRewardVerify(boolean isRewardValid, int errorCode, String rewardName, int rewardAmount, String errorMsg) {
        // Only logged. The reward itself is reported from onRewardArrived.
        LogFactory.getLogger().i(TAG, () -> "onRewardVerify:" + isRewardValid + ":" + errorCode + ":" + errorMsg);
    }

    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {

        LogFactory.getLogger().i(TAG, () -> "onRewardArrived:" + extraInfo);

        // Copies the Bundle entries, leaving out null values. An error while reading is swallowed
        // and leaves the map partly filled, but the reward is still reported.
        Map<String, Object> extra = new HashMap<>();
        if (extraInfo != null) {
            try {
                for (String key : extraInfo.keySet()) {
                    Object value = extraInfo.get(key);
                    if (value != null) {
                        extra.put(key, value);
                    }
                }
            } catch (Throwable t) {

            }
        }

        callVideoAdRewardWithData(isRewardValid, extra);
    }

    @Override
    public void onSkippedVideo() {
        LogFactory.getLogger().i(TAG, () -> "onSkippedVideo");

        // Forwarded as-is; skipping does not change the show or close flags.
        callVideoAdSkipped();
    }
}
