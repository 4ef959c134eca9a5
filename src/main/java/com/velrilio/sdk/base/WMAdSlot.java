/*
 * Turns an ad request into a per-load slot record and serves it through IAdSlot. The record holds
 * count, placement, ad type, user id, option maps and splash-only fields. from copies values out
 * of the request. copy rebuilds a slot from the stored request when there is one, and otherwise
 * falls back to cloneSlot's field-by-field duplicate. Every new instance gets its own random
 * loadId from the field initializer. Map getters hand out unmodifiable views over the live maps,
 * while the public fields stay directly writable.
 */
package com.velrilio.sdk.base;

import com.obbezo.sdk.common.ClientMetadata;
import com.velrilio.sdk.WindMillAdRequest;
import com.velrilio.sdk.core.api.ad.base.IAdSlot;
import com.velrilio.sdk.splash.WMSplashAdRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WMAdSlot  implements IAdSlot {
    public static final String EMPTY_STRING = "";

    public static final int DEFAULT_AD_COUNT = 1;

    public WindMillAdRequest adRequest;
    public int adCount = DEFAULT_AD_COUNT;
    public int adType;
    public String placementId = EMPTY_STRING;

    public String userId = EMPTY_STRING;


    /**
     * setCustomData clears and refills this map rather than reassigning it, so a view from
     * getCustomData stays tied to it and shows later changes.
     */
    public Map<String, Object> customData = new HashMap<>();

    public Map<String, String> customGroup = new HashMap<>();

    public Map<String, Object> extra = new HashMap<>();

    public boolean autoRequest;
    public boolean refreshRequest;
    public String loadId = UUID.randomUUID().toString();
    public String appDesc;
    public String appTitle;
    public boolean disableAutoHideAd;

    public Map<String, String> mediaRequestData;

    public WMAdSlot() {
    }

    public WMAdSlot(WindMillAdRequest adRequest) {
        this.adRequest = adRequest;
    }

    /**
     * adRequest must be non-null because it is dereferenced at once. setUserId also hands the
     * request's user id, possibly null, to ClientMetadata.setUserId, so every call here updates
     * that shared value, including each copy made from a stored request.
     */
    public static WMAdSlot from(WindMillAdRequest adRequest) {
        final WMAdSlot wmAdSlot = new WMAdSlot(adRequest);
        wmAdSlot.setAdCount(adRequest.getAdCount());
        wmAdSlot.setUserId(adRequest.getUserId());
        wmAdSlot.setCustomData(adRequest.getOptions());
        //开屏素材
        if (adRequest instanceof WMSplashAdRequest) {
            WMSplashAdRequest splashAdRequest = (WMSplashAdRequest) adRequest;
            wmAdSlot.appDesc = splashAdRequest.getAppDesc();
            wmAdSlot.appTitle = splashAdRequest.getAppTitle();
            wmAdSlot.disableAutoHideAd = splashAdRequest.isDisableAutoHideAd();
        }
        // A null placement id becomes the empty string, so slots built here never hold a null
        // placement id.
        wmAdSlot.placementId = adRequest.getPlacementId() != null ? adRequest.getPlacementId() : EMPTY_STRING;
        wmAdSlot.adType = adRequest.getAdType();
        // Copied, so later edits to the request's map do not reach this slot; null stays null, and
        // getMediaRequestData turns that into an empty map.
        wmAdSlot.mediaRequestData = adRequest.getMediaRequestOptions() != null ? new HashMap<>(adRequest.getMediaRequestOptions()) : null;
        return wmAdSlot;
    }

    @Override
    public IAdSlot setAdCount(int adCount) {
        this.adCount = adCount;
        return this;
    }

    @Override
    public IAdSlot setCustomGroup(Map<String, String> customGroup) {
        // Clears before copying, so a null argument leaves the group empty rather than unchanged,
        // and views already handed out keep seeing this same map.
        this.customGroup.clear();
        if (customGroup != null) {
            this.customGroup.putAll(customGroup);
        }
        return this;
    }

    @Override
    public Map<String, String> getCustomGroup() {
        return Collections.unmodifiableMap(customGroup);
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }


    @Override
    public Map<String, Object> getCustomData() {
        return Collections.unmodifiableMap(this.customData);
    }

    @Override
    public Map<String, Object> getExtra() {
        return Collections.unmodifiableMap(extra);
    }

    @Override
    public IAdSlot copy(boolean autoRequest, boolean refresh) {

        if (adRequest != null) {
            WMAdSlot adSlot = WMAdSlot.from(adRequest);
            adSlot.autoRequest = autoRequest;
            adSlot.refreshRequest = refresh;
            adSlot.extra = new HashMap<>(this.extra);
            adSlot.customGroup = new HashMap<>(this.customGroup);
            return adSlot;
        } else {
            // Slots built by cloneSlot hold no request, so copying them always takes this branch.
            return cloneSlot(autoRequest, refresh);
        }

    }

    public final WMAdSlot cloneSlot(boolean autoRequest, boolean refresh) {
        WMAdSlot adSlot = new WMAdSlot();
        adSlot.adCount = this.adCount;
        adSlot.placementId = this.placementId;
        adSlot.adType = this.adType;
        adSlot.userId = this.userId;
        adSlot.customData = new HashMap<>(this.customData);
        adSlot.customGroup = new HashMap<>(this.customGroup);
        adSlot.extra = new HashMap<>(this.extra);
        adSlot.autoRequest = autoRequest;
        adSlot.refreshRequest = refresh;
        adSlot.loadId = UUID.randomUUID().toString();

        adSlot.appDesc = this.appDesc;
        adSlot.appTitle = this.appTitle;
        adSlot.disableAutoHideAd = this.disableAutoHideAd;
        adSlot.mediaRequestData = mediaRequestData != null ? new HashMap<>(mediaRequestData) : null;
        return adSlot;
    }

    @Override
    public int getAdCount() {
        return adCount;
    }

    @Override
    public boolean isAutoRequest() {
        return autoRequest;
    }

    @Override
    public boolean isRefreshRequest() {
        return refreshRequest;
    }


    @Override
    public int getAdType() {
        return adType;
    }

    @Override
    public String toString() {
        return "WMAdSlot{" +
                "loadId='" + loadId + '\'' +
                ", adCount=" + adCount +
                ", placementId='" + placementId + '\'' +
                ", adType=" + adType +
                ", userId='" + userId + '\'' +
                ", autoRequest=" + autoRequest +
                ", refreshRequest=" + refreshRequest +
                '}';
    }

    /**
     * Stores the empty string for null but forwards the raw argument to ClientMetadata.
     */
    public final WMAdSlot setUserId(String user_id) {
        this.userId = user_id != null ? user_id : EMPTY_STRING;
        ClientMetadata.setUserId(user_id);
        return this;
    }

    public WMAdSlot setCustomData(Map<String, Object> options) {
        this.customData.clear();
        if (options != null) {
            this.customData.putAll(options);
        }

        return this;
    }

    @Override
    public String getLoadId() {
        return loadId;
    }

    @Override
    public String getUser_id() {
        return userId;
    }

    @Override
    public String getAppTitle() {
        return appTitle;
    }

    @Override
    public String getAppDesc() {
        return appDesc;
    }

    @Override
    public boolean isDisableAutoHideAd() {
        return disableAutoHideAd;
    }

    @Override
    public Map<String, String> getMediaRequestData() {
        // A null map yields the shared, raw-typed immutable empty map, so callers never get null.
        return mediaRequestData == null ? Collections.EMPTY_MAP : Collections.unmodifiableMap(mediaRequestData);
    }

}
