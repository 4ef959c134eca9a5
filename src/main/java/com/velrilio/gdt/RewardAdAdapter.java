/*
 * Adapts a rewarded-video SDK ad to the framework's WMCustomRewardAdapter. loadAd builds and loads
 * a RewardVideoAD with this object as its listener, and the listener callbacks turn the SDK's
 * load, exposure, click, reward, completion, close and error events into the framework's call*
 * notifications. showAd plays the loaded ad and destroyAd releases it. The flags isShown,
 * callClosed and callReady are shared by the show path, the callbacks and the activity lifecycle
 * hooks, so a close is reported at most once per show and an error is routed to load or play
 * failure depending on whether a load has succeeded. With auto-close enabled, onCreate and
 * onDestroy track the SDK's ad activities and report a close once none are left.
 */
package com.velrilio.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.obbezo.sdk.common.json.JSONSerializer;
import com.qq.e.ads.ADActivity;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.common.util.NumberUtils;
import com.velrilio.sdk.custom.WMCustomRewardAdapter;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.models.WMBidResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RewardAdAdapter extends WMCustomRewardAdapter implements RewardVideoADListener {

    private static final String TAG = "gdt.RewardAdAdapter";
    /**
     * Weak references to the SDK ad activities created during a show. onCreate fills the list and
     * onDestroy drains it; being weak, the entries do not keep a finished activity alive.
     */
    private final ArrayList<WeakReference<Activity>> activityRefArray = new ArrayList<>();
    /**
     * Class-name prefix an ADActivity must have before it is tracked or counted.
     */
    private final String gdtNamePrefix = "com.qq.e.ads";
    private RewardVideoAD gdtRewardVideoAd;
    /**
     * Reward payload from the last onReward; getRewardExtraOption reads its transId.
     */
    private Map<String, Object> rewardMap;
    private String placementId;
    /**
     * Set by loadAd when serverExtra showDownloadDialog is "1"; onADLoad then installs the
     * download confirm listener.
     */
    private boolean showDownloadDialog;
    /**
     * Set in showAd from serverExtra auto_close_callback; it gates the activity tracking and the
     * close that destroyAd may fire.
     */
    private boolean enableAutoClose;
    /**
     * Set by showAd and cleared whenever a close is reported; callClosed records that the close of
     * the current show was already reported.
     */
    private boolean isShown;
    /**
     * callReady is true between onADLoad and the next loadAd or destroyAd, and decides whether
     * onError is a play error or a load failure.
     */
    private boolean callClosed, callReady;


    @Override
    public Object getChannelObject() {
        return gdtRewardVideoAd;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        try {
            // An empty or missing placementId ends the load with callLoadFail before any SDK
            // object is created.
            placementId = (String) serverExtra.get("placementId");
            LogFactory.getLogger().i(TAG, () -> "loadAd: " + placementId);
            // Cleared before anything else so that an error during this load is reported as a load
            // failure, not a play error.
            callReady = false;
            if (TextUtils.isEmpty(placementId)) {
                TBError error = TBError.ERROR_ADN_LOAD.copy();
                error.setInternalCode(TBError.EMPTY_PLACEMENT_ID);
                error.setMessage(error.getMessage() + ": 传入的渠道代码位等参数为空");
                callLoadFail(new WMAdapterError(error.getErrorCode(),error.getExtraErrorCode(), error.getMessage()));
                return;
            }

            Object showDownload = serverExtra.get("showDownloadDialog");
            if (showDownload != null && showDownload.equals("1")) {
                showDownloadDialog = true;
            }
            // The value handed to the SDK is true only when serverExtra autoPlayMuted equals "0";
            // any other value, or no value, leaves it false.
            boolean autoPlayMuted = false;
            Object autoPlay = serverExtra.get("autoPlayMuted");
            if (autoPlay != null && autoPlay.equals("0")) {
                autoPlayMuted = true;
            }

            // Bidding type 0 also passes the string from getHbResponseStr to the constructor;
            // other types build the ad from the placement alone.
            int bidType = getBiddingType();
            if(bidType == 0){
                gdtRewardVideoAd = new RewardVideoAD(context, placementId, this, autoPlayMuted, getHbResponseStr());
            }else{
                gdtRewardVideoAd = new RewardVideoAD(context, placementId, this, autoPlayMuted);
            }

            // Extra request parameters from GdtUtil are optional and skipped when it returns null.
            LoadAdParams loadAdParams = GdtUtil.getLoadAdParams(this.getClass(), serverExtra);
            if (loadAdParams != null) {
                gdtRewardVideoAd.setLoadAdParams(loadAdParams);
            }

            // Server-side reward verification carries the user id and, when localExtra is present,
            // localExtra serialized as JSON custom data. A failure here is only logged in debug
            // mode, so the load still goes ahead.
            try {
                ServerSideVerificationOptions.Builder builder = new ServerSideVerificationOptions.Builder();
                builder.setUserId(getUserId());
                if(localExtra != null){
                    String customData = JSONSerializer.Serialize(localExtra);
                    builder.setCustomData(customData);
                }
                gdtRewardVideoAd.setServerSideVerificationOptions(builder.build());
            } catch (Exception e) {
                if (LogFactory.getLogger().isDebug()) {
                    e.printStackTrace();
                }
            }

            // The outcome arrives later through onADLoad or onError.
            gdtRewardVideoAd.loadAD();
        } catch (Throwable e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }
            TBError error = TBError.ERROR_ADN_LOAD.copy();
            error.setInternalCode(TBError.LOAD_EXCEPTION);
            error.setMessage(error.getMessage() + ": 调用三方 load 方法异常崩溃: " + e.getMessage());
            callLoadFail(new WMAdapterError(error.getErrorCode(),error.getExtraErrorCode(), error.getMessage()));
        }
    }


    @Override
    public void notifyBiddingResult(WMBidResult result) {
        LogFactory.getLogger().i(TAG, () -> "notifyBiddingResult: " + result.isWin + ":" + result.winEcpm);
        // AdapterProxy passes the win or loss to the current SDK ad, which destroyAd may already
        // have cleared.
        AdapterProxy.notifyBiddingResult(result, gdtRewardVideoAd, this);
    }

    @Override
    public Map<String, String> getBiddingToken(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        return AdapterProxy.getBiddingToken(context, localExtra, serverExtra);
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // Copied into a local so the null check and the call use the same reference even if
        // destroyAd clears the field in between.
        RewardVideoAD ad = gdtRewardVideoAd;
        if (ad != null) {
            return AdapterProxy.getRequestId(ad.getExtraInfo());
        }
        return super.getMediaExtraOption();
    }

    @Override
    public Map<String, Object> getRewardExtraOption() {
        // Copies the reward key transId into a new map under trans_id, so a reward {transId=abc}
        // yields {trans_id=abc}. The method returns null when no reward has arrived or the reward
        // has no transId.
        Map<String, Object> map = rewardMap;
        if (map != null) {
            Object transId = map.get("transId");
            if (transId != null) {
                Map<String, Object> tmp = new HashMap<>();
                tmp.put("trans_id", transId);
                return tmp;
            }
        }
        return null;
    }

    @Override
    public boolean isReady() {
        // Relies only on the SDK ad existing and reporting itself valid; callReady is not
        // consulted.
        return gdtRewardVideoAd != null && gdtRewardVideoAd.isValid();
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> localExtra, Map<String, Object> serverExtra) {
        try {
            LogFactory.getLogger().i(TAG, () -> "showAd: " + placementId);
            // The key is read only when it is present, so a show without it keeps the previous
            // auto-close setting.
            if (serverExtra.containsKey("auto_close_callback")) {
                enableAutoClose = "1".equals(serverExtra.get("auto_close_callback"));
            }
            // A not-ready ad and an already-shown ad are both reported as play errors, and nothing
            // is shown.
            if (!isReady()) {
                callVideoAdPlayError(new WMAdapterError(TBError.ERROR_ADN_NOT_READY.getErrorCode(),TBError.ERROR_ADN_NOT_READY.getMessage()));
            } else if (gdtRewardVideoAd.hasShown()) {
                callVideoAdPlayError(new WMAdapterError(TBError.ERROR_SHOW_REPEAT.getErrorCode(),TBError.ERROR_SHOW_REPEAT.getMessage()));
            } else {
                int bidType = getBiddingType();
                // For bidding types 0 and 1, the eCpm from serverExtra is parsed to an int and
                // given to the SDK before showing. A parse failure is only logged, and the show
                // continues.
                if(bidType == 0 || bidType == 1){
                    try {
                        Object bidPrice = serverExtra.get("eCpm");
                        if(bidPrice != null){
                            gdtRewardVideoAd.setBidECPM(NumberUtils.parseInt(bidPrice));
                        }
                    } catch (Exception e) {
                        if (LogFactory.getLogger().isDebug()) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reset before showAD so onCreate, fired for the SDK activity, already sees
                // isShown true. It also lets this show report its own close and drops activities
                // left over from an earlier show.
                isShown = true;
                callClosed = false;
                activityRefArray.clear();
                gdtRewardVideoAd.showAD(activity);
            }
        } catch (Throwable e) {
            TBError error = TBError.ERROR_ADN_SHOW.copy();
            error.setInternalCode(TBError.SHOW_TRY_CATCH);
            error.setMessage(error.getMessage() + "; 渠道展示崩溃异常");
            error.setInternalMsg(e.getMessage());
            callVideoAdPlayError(new WMAdapterError(error.getErrorCode(),String.valueOf(error.getInternalCode()), error.getMessage()));
        }
    }

    @Override
    public void destroyAd() {
        // With auto-close on, destroying a shown ad that never reported a close reports it here,
        // so the framework still receives one.
        if (enableAutoClose && isShown && !callClosed) {
            isShown = false;
            callClosed = true;
            callVideoAdClosed();
        }

        callReady = false;
        // Clearing the reference afterwards makes isReady false and makes getMediaExtraOption fall
        // back to the superclass.
        super.destroyAd();
        if (gdtRewardVideoAd != null) {
            gdtRewardVideoAd.setDownloadConfirmListener(null);
            gdtRewardVideoAd = null;
        }
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // Records an activity only during an auto-close show, and only if it is an ADActivity
        // whose class name starts with the SDK prefix.
        if (enableAutoClose && isShown) {
            if (activity instanceof ADActivity ) {
                if (activity.getClass().getName().startsWith(gdtNamePrefix)) {
                    LogFactory.getLogger().i(TAG, () -> "onCreate: " + activity);
                    activityRefArray.add(new WeakReference<>(activity));
                }
            }

        }
    }

    @Override
    public void onDestroy(Activity activity) {
        try {
            if (enableAutoClose && activity instanceof ADActivity) {
                if (activity.getClass().getName().startsWith(gdtNamePrefix)) {
                    // Removes the first tracked reference to this activity. Once the list is empty
                    // the ad is treated as closed, so a matching activity destroyed while nothing
                    // is tracked also reports the close.
                    for (Iterator<WeakReference<Activity>> iterator = activityRefArray.iterator(); iterator.hasNext(); ) {
                        WeakReference<Activity> weakReferenceActivity = iterator.next();
                        if (activity.equals(weakReferenceActivity.get())) {
                            LogFactory.getLogger().i(TAG, () -> " onDestroy: remove " + activity);
                            iterator.remove();
                            break;
                        }
                    }
                    if (activityRefArray.isEmpty()) {
                        if (isShown && !callClosed) {
                            isShown = false;
                            callClosed = true;
                            callVideoAdClosed();
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }
        }
        // Runs after the tracking, so it still runs when the tracking throws.
        super.onDestroy(activity);
    }


    @Override
    public void onADLoad() {
        LogFactory.getLogger().i(TAG, () -> "onADLoad");
        // Marks the load as successful, so later onError calls count as play errors.
        callReady = true;
        if (gdtRewardVideoAd != null && showDownloadDialog) {
            gdtRewardVideoAd.setDownloadConfirmListener(AdapterProxy.DOWNLOAD_CONFIRM_LISTENER);
        }

        // Bidding type 1 reports the SDK's eCPM as the bid price before callLoadSuccess; for
        // example, getECPM 350 becomes BidPrice "350".
        if(gdtRewardVideoAd != null && getBiddingType() == 1){
            int ecpm = gdtRewardVideoAd.getECPM();
            callLoadBiddingSuccess(new BidPrice(String.valueOf(ecpm)));
        }

        callLoadSuccess();
    }

    @Override
    public void onVideoCached() {
        LogFactory.getLogger().i(TAG, () -> "onVideoCached");
    }

    @Override
    public void onADShow() {
        LogFactory.getLogger().i(TAG, () -> "onADShow");
    }

    @Override
    public void onADExpose() {
        LogFactory.getLogger().i(TAG, () -> "onADExpose");
        callVideoAdShow();
    }

    @Override
    public void onReward(Map<String, Object> map) {
        LogFactory.getLogger().i(TAG, () -> "onReward: " + map);
        // The payload is kept for getRewardExtraOption, and the reward is always reported as
        // verified together with the SDK's map.
        rewardMap = map;
        callVideoAdRewardWithData(true, map);
    }

    @Override
    public void onADClick() {
        LogFactory.getLogger().i(TAG, () -> "onADClick");
        callVideoAdClick();
    }

    @Override
    public void onVideoComplete() {
        LogFactory.getLogger().i(TAG, () -> "onVideoComplete");
        callVideoAdPlayComplete();
    }

    @Override
    public void onADClose() {
        LogFactory.getLogger().i(TAG, () -> "onADClose");

        // Shares the once-per-show guard with onDestroy and destroyAd, so whichever runs first
        // reports the close.
        if (isShown && !callClosed) {
            isShown = false;
            callClosed = true;
            callVideoAdClosed();
        }
    }

    @Override
    public void onError(AdError adError) {
        LogFactory.getLogger().i(TAG, () -> "onError: " + (adError == null ? "null" : adError));

        // After a successful load, the error becomes a play error whose message gains "; onError:
        // code; msg" and whose extra code comes from AdapterProxy.getDetailCode. Before that, it
        // is a load failure carrying the SDK's code and message.
        if (callReady) {
            TBError error = TBError.ERROR_ADN_SHOW.copy();
            error.setMessage(
                    error.getMessage() + (adError == null ? "; onError" :
                    String.format("; onError: %d; %s", adError.getErrorCode(), adError.getErrorMsg()))
            );
            callVideoAdPlayError(new WMAdapterError(error.getErrorCode(), adError == null ? "" : AdapterProxy.getDetailCode(adError.getErrorMsg()), error.getMessage()));
        } else {
            callLoadFail(new WMAdapterError(adError.getErrorCode(),adError.getErrorMsg()));
        }
    }
}
