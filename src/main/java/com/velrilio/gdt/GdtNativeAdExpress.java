/*
 * Loads template-rendered native ads through the com.qq.e NativeExpressAD SDK and wraps each
 * returned view as an entry of the shared list. loadAd reads the size from localExtra and builds
 * the SDK object, adding the adapter's response string when the bidding type is 0. It then applies
 * load params and video options from serverExtra and requests adCount ads, with this object acting
 * as the SDK listener. onADLoaded fills the list and reports success with an eCPM. onNoAD, an
 * empty result or a thrown exception reports failure instead. Render, exposure, click and close
 * callbacks find entries by view identity and forward the event.
 */
package com.velrilio.gdt;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.common.util.NumberUtils;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GdtNativeAdExpress extends GdtNativeAd implements NativeExpressAD.NativeExpressADListener {
    private static final String TAG = "gdt." + GdtNativeAdExpress.class.getSimpleName();
    /**
     * Replaced on each loadAd and released by destroyAd.
     */
    private NativeExpressAD nativeExpressAD;

    public GdtNativeAdExpress(WMCustomNativeAdapter nativeAdapter, AdListener listener) {
        super(nativeAdapter, listener);
    }

    @Override
    public void loadAd(Context context, String placementId, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        // Without an adapter there is no bidding type or ad count, so the load is skipped and no
        // listener callback fires.
        if (nativeAdapter == null) {
            return;
        }

        try {
            // Clears ads from an earlier load so a reused instance reports only the new batch;
            // onADLoaded appends rather than replaces.
            nativeAdDataList.clear();
            showDownloadDialog = false;
            // -1 and -2 are the values passed to ADSize when localExtra gives no nonzero size.
            int expressViewWidth = -1;
            int expressViewHeight = -2;
            if (localExtra != null) {
                try {
                    Object wObj = localExtra.get("ad_key_width");
                    // Zero counts as unset: ad_key_width 0 keeps -1, while 320 yields 320. A value
                    // that is not an Integer throws ClassCastException, which the inner catch
                    // handles.
                    if (wObj != null && (Integer) wObj != 0) {
                        expressViewWidth = (int) (Integer) wObj;
                    }
                    Object hObj = localExtra.get("ad_key_height");
                    if (hObj != null && (int) hObj != 0) {
                        expressViewHeight = (int) (Integer) hObj;
                    }
                } catch (Exception e) {
                    expressViewWidth = -1;
                }

            }
            // Bidding type 0 passes the adapter's response string to the constructor; every other
            // type uses the plain constructor.
            if (nativeAdapter.getBiddingType() == 0) {
                nativeExpressAD = new NativeExpressAD(context, new ADSize(expressViewWidth, expressViewHeight), placementId, this,
                        nativeAdapter.getHbResponseStr());
            } else {
                nativeExpressAD = new NativeExpressAD(context, new ADSize(expressViewWidth, expressViewHeight), placementId, this);
            }

            // Params are applied only when GdtUtil returns a non-null object.
            LoadAdParams params = GdtUtil.getLoadAdParams(getClass(), serverExtra);
            if (params != null) {
                nativeExpressAD.setAdParams(params);
            }

            // Runs before loadAD, so showDownloadDialog is settled before onADLoaded reads it.
            setVideoOption(nativeExpressAD, serverExtra);

            int adCount = nativeAdapter.getAdCount();

            nativeExpressAD.loadAD(adCount);
        } catch (Throwable e) {
            if (listener != null) {
                TBError error = TBError.ERROR_ADN_LOAD.copy();
                error.setInternalCode(TBError.LOAD_EXCEPTION);
                error.setMessage(error.getMessage() + ": 调用三方 load 方法异常崩溃: " + e.getMessage());
                listener.onNativeAdFailToLoad(new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
            }
        }
    }


    /**
     * Expects string values in serverExtra. A null map sets no video option and leaves
     * showDownloadDialog false, as reset in loadAd.
     */
    private void setVideoOption(NativeExpressAD nativeExpressAD, Map<String, Object> serverExtra) {
        if (serverExtra != null) {
            Object showDialog = serverExtra.get("showDownloadDialog");
            // Only the string "1" turns the confirmation listener on in onADLoaded; any other
            // value, or no value, turns it off.
            if (showDialog != null && showDialog.equals("1")) {
                showDownloadDialog = true;
            } else {
                showDownloadDialog = false;
            }

            Object autoPlayPolicy = serverExtra.get("autoPlayPolicy");
            Object autoPlayMuted = serverExtra.get("autoPlayMuted");
            Object detailPageMuted = serverExtra.get("detailPageMuted");

            // Empty or unrecognised values leave the builder's default for that setting.
            VideoOption.Builder optionBuilder = new VideoOption.Builder();
            // The CharSequence cast throws on a non-text value; loadAd's catch then reports that
            // as a load failure.
            if (!TextUtils.isEmpty((CharSequence) autoPlayPolicy)) {
                if (autoPlayPolicy.equals("WIFI")) {
                    optionBuilder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI);
                } else if (autoPlayPolicy.equals("ALWAYS")) {
                    optionBuilder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS);
                } else if (autoPlayPolicy.equals("NEVER")) {
                    optionBuilder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.NEVER);
                }
            }
            if (!TextUtils.isEmpty((CharSequence) autoPlayMuted)) {
                if (autoPlayMuted.equals("1")) {
                    optionBuilder.setAutoPlayMuted(true);
                } else if (autoPlayMuted.equals("0")) {
                    optionBuilder.setAutoPlayMuted(false);
                }
            }
            if (!TextUtils.isEmpty((CharSequence) detailPageMuted)) {
                if (detailPageMuted.equals("1")) {
                    optionBuilder.setDetailPageMuted(true);
                } else if (detailPageMuted.equals("0")) {
                    optionBuilder.setDetailPageMuted(false);
                }

            }
            VideoOption videoOption = optionBuilder.build();
            nativeExpressAD.setVideoOption(videoOption);



            Object minVideoDuration = serverExtra.get("minVideoDuration");
            Object maxVideoDuration = serverExtra.get("maxVideoDuration");
            // A minimum is applied only when it is at least 5: 3 is ignored, 15 is applied.
            if (!TextUtils.isEmpty((CharSequence) minVideoDuration)){
                try {
                    int v = NumberUtils.parseInt(minVideoDuration);
                    if (v >= 5){
                        nativeExpressAD.setMinVideoDuration(v);
                    }
                }catch (Exception e){
                    // If parsing throws, the minimum is set to 5.
                    nativeExpressAD.setMinVideoDuration(5);
                }
            }
            if (!TextUtils.isEmpty((CharSequence) maxVideoDuration)){
                try {
                    int v = NumberUtils.parseInt(maxVideoDuration);
                    // A maximum is applied only when it is at most 60: 90 is ignored, 30 is
                    // applied.
                    if (v <= 60){
                        nativeExpressAD.setMaxVideoDuration(v);
                    }
                }catch (Exception e){
                    // If parsing throws, the maximum is set to 60.
                    nativeExpressAD.setMaxVideoDuration(60);
                }
            }
        }
    }

    /**
     * Looks only at the first ad's view. Its extra info request_id, turned into text with toString
     * when it is not a String, is returned under the same key. An empty list or any exception
     * gives an empty map, and an empty request id gives an empty but new map.
     */
    @Override
    public Map<String, Object> getMediaExtraOption() {
        try {
            if (!getNativeAdDataList().isEmpty()) {
                Map<String, Object> map = new HashMap<>();
                GdtNativeExpressAdData gdtNativeExpressAdData = (GdtNativeExpressAdData) getNativeAdDataList().get(0);
                NativeExpressADView gdtNativeExpressADView = (NativeExpressADView) gdtNativeExpressAdData.getOriginNativeAdData();
                if (gdtNativeExpressADView != null) {
                    String requestId = null;
                    Map<String, Object> extraInfo = gdtNativeExpressADView.getExtraInfo();
                    if (extraInfo != null) {
                        Object o = extraInfo.get("request_id");
                        if ((o instanceof String)) {
                            requestId = (String) o;
                        } else if (o != null) {
                            requestId = o.toString();
                        }
                    }
                    if (!TextUtils.isEmpty(requestId)) {
                        map.put("request_id", requestId);
                    }
                }
                return map;
            }
        } catch (Exception e) {
        }
        return Collections.emptyMap();
    }

    @Override
    public void destroyAd() {
        // Base cleanup drops the listener, adapter and list, then the SDK object reference is
        // released.
        super.destroyAd();
        if (nativeExpressAD != null) {
            nativeExpressAD = null;
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        LogFactory.getLogger().i(TAG, () -> "onADLoaded: " + (list == null ? "null" : list.size()));
        if (list != null && !list.isEmpty()) {
            // The reported eCPM comes from the first non-null view whose value is nonzero. For
            // views with 0, 150 and 200, it reports 150.
            int eCpm = 0;
            for (int i = 0; i < list.size(); i++) {
                NativeExpressADView gdtNativeExpressADView = list.get(i);
                if (gdtNativeExpressADView != null) {
                    // The download confirmation listener is attached only when serverExtra asked
                    // for it through showDownloadDialog.
                    if (showDownloadDialog) {
                        gdtNativeExpressADView.setDownloadConfirmListener(AdapterProxy.DOWNLOAD_CONFIRM_LISTENER);
                    }
                }
                // A null view is still wrapped and added, so the list has one entry per element of
                // the SDK list.
                GdtNativeExpressAdData expressAdData = new GdtNativeExpressAdData(gdtNativeExpressADView);
                nativeAdDataList.add(expressAdData);

                if (eCpm == 0 && gdtNativeExpressADView != null) {
                    eCpm = gdtNativeExpressADView.getECPM();
                }
            }

            if (listener != null) {
                // The listener receives the same list instance, so later clears or additions are
                // visible through it.
                listener.onNativeAdLoadSuccess(nativeAdDataList, eCpm);
            }
        } else {
            // A null or empty SDK list is reported as an EMPTY_CALLBACK failure rather than as a
            // success with no ads.
            if (listener != null) {
                TBError error = TBError.ERROR_ADN_LOAD.copy();
                error.setInternalCode(TBError.EMPTY_CALLBACK);
                error.setMessage(error.getMessage() + ": 加载回调的参数广告对象/列表为空");
                WMAdapterError windAdError = new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage());
                listener.onNativeAdFailToLoad(windAdError);
            }

        }
    }


    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        LogFactory.getLogger().i(TAG, () -> "onRenderFail: " + nativeExpressADView);
        // Matching is by reference against each wrapped view, so every entry wrapping this view is
        // notified.
        if (!nativeAdDataList.isEmpty()){
            for (int i = 0;i<nativeAdDataList.size();i++){
                GdtNativeExpressAdData dataNative = (GdtNativeExpressAdData) nativeAdDataList.get(i);
                if (dataNative.getOriginNativeAdData() == nativeExpressADView) {
                    dataNative.onRenderFail();
                }
            }
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        LogFactory.getLogger().i(TAG, () -> "onRenderSuccess: " + nativeExpressADView);
        // Same identity match as onRenderFail, forwarding the success to each matching entry.
        if (!nativeAdDataList.isEmpty()){
            for (int i = 0;i<nativeAdDataList.size();i++){
                GdtNativeExpressAdData dataNative = (GdtNativeExpressAdData) nativeAdDataList.get(i);
                if (dataNative.getOriginNativeAdData() == nativeExpressADView) {
                    dataNative.onRenderSuccess();
                }
            }
        }
    }


    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        LogFactory.getLogger().i(TAG, () -> "onADExposure: " + nativeExpressADView);
        // An exposure is forwarded as onShow to each entry wrapping this view.
        if (!nativeAdDataList.isEmpty()){
            for (int i = 0;i<nativeAdDataList.size();i++){
                GdtNativeExpressAdData dataNative = (GdtNativeExpressAdData) nativeAdDataList.get(i);
                if (dataNative.getOriginNativeAdData() == nativeExpressADView) {
                    dataNative.onShow();
                }
            }
        }
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        LogFactory.getLogger().i(TAG, () -> "onADClicked: " + nativeExpressADView);
        // A click is forwarded to each entry wrapping this view.
        if (!nativeAdDataList.isEmpty()){
            for (int i = 0;i<nativeAdDataList.size();i++){
                GdtNativeExpressAdData dataNative = (GdtNativeExpressAdData) nativeAdDataList.get(i);
                if (dataNative.getOriginNativeAdData() == nativeExpressADView) {
                    dataNative.onClick();
                }
            }
        }
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        LogFactory.getLogger().i(TAG, () -> "onADClosed: " + nativeExpressADView);
        // A close is forwarded to each entry wrapping this view; the entry stays in the list.
        if (!nativeAdDataList.isEmpty()){
            for (int i = 0;i<nativeAdDataList.size();i++){
                GdtNativeExpressAdData dataNative = (GdtNativeExpressAdData) nativeAdDataList.get(i);
                if (dataNative.getOriginNativeAdData() == nativeExpressADView) {
                    dataNative.onClose();
                }
            }
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        // Only logged; no event is forwarded to any entry.
        LogFactory.getLogger().i(TAG, () -> "onADLeftApplication: " + nativeExpressADView);
    }

    @Override
    public void onNoAD(AdError adError) {
        LogFactory.getLogger().i(TAG, () -> "onNoAD: " + adError.getErrorCode() + "; " + adError.getErrorMsg());
        if (listener != null) {
            // The SDK error code is the main code, and AdapterProxy derives the detail code from
            // the SDK message text.
            WMAdapterError error = new WMAdapterError(adError.getErrorCode(), AdapterProxy.getDetailCode(adError.getErrorMsg()), adError.getErrorMsg());
            listener.onNativeAdFailToLoad(error);
        }
    }

}
