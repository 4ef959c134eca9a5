/*
 * Gives custom network adapters no-op defaults for lifecycle, destroy and token methods, plus
 * typed readers over one shared map, mediaExtraInfo. setMediaExtraInfo installs the map, and the
 * readers look up fixed keys, check the value's type in most cases, and fall back to defaults such
 * as a 5000 ms load timeout or a 3000 ms bid timeout. Because only the reference is kept,
 * updateMediaExtraInfo and addMediaExtraInfo write into the caller's map, and both do nothing
 * until a map has been set. The channel name is a separate public field set through
 * setChannelName.
 */
package com.velrilio.sdk.custom;

import android.app.Activity;
import android.content.Context;

import com.velrilio.sdk.WMBidUtil;
import com.velrilio.sdk.core.api.ad.IWMCustomBaseAdapter;
import com.velrilio.sdk.models.BidInfo;
import com.velrilio.sdk.models.BidPrice;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class WMCustomBaseAdapter implements IWMCustomBaseAdapter {


    //渠道名
    public String channelName;

    /**
     * 聚合上层传递的额外参数
     */
    public Map<String, Object> mediaExtraInfo;

    @Override
    public Object getChannelObject() {
        // No channel object exists by default, so this returns null.
        return null;
    }

    @Override
    public void setChannelName(String name) {
        this.channelName = name;
    }

    public String getChannelName() {
        return channelName;
    }

    @Override
    public Map<String, String> getBiddingToken(Context context, Map<String, Object> customInfo, Map<String, Object> mediaInfo) {
        // Default bidding token is an empty immutable map, so callers get no entries instead of
        // null.
        return Collections.emptyMap();
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        return Collections.emptyMap();
    }

    @Override
    public Map<String, Object> getNetworkOption() {
        return Collections.emptyMap();
    }

    @Override
    public final void setMediaExtraInfo(Map<String, Object> map) {
        // Stores the reference without copying, so later puts from updateMediaExtraInfo and
        // addMediaExtraInfo write into the caller's map, which therefore has to accept puts.
        mediaExtraInfo = map;
    }

    @Override
    public void updateMediaExtraInfo(String key, Object value) {
        // Does nothing until setMediaExtraInfo has supplied a map, so an early call silently loses
        // the entry.
        if (mediaExtraInfo != null) {
            mediaExtraInfo.put(key, value);
        }
    }

    @Override
    public final void addMediaExtraInfo(String key, Object value) {
        // Same null-guarded put as updateMediaExtraInfo, but final so subclasses cannot change it.
        if (mediaExtraInfo != null) {
            mediaExtraInfo.put(key, value);
        }
    }

    @Override
    public void destroyAd() {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    public final int getLoadTimeout() {
        // Only an Integer counts: a Long or String under extra_load_timeout is ignored and the
        // 5000 ms default (5*1000) is returned.
        if (mediaExtraInfo != null && mediaExtraInfo.containsKey("extra_load_timeout")) {
            Object timeoutObj = mediaExtraInfo.get("extra_load_timeout");
            if(timeoutObj instanceof Integer) {
                return (int) timeoutObj;
            }
        }
        return 5*1000;
    }

    public final int getBidTimeout(){
        // Same rule as getLoadTimeout, but the fallback is 3000 ms.
        if (mediaExtraInfo!=null && mediaExtraInfo.containsKey("extra_bid_timeout")) {
            Object timeoutObj = mediaExtraInfo.get("extra_bid_timeout");
            if (timeoutObj instanceof Integer) {
                return (int) timeoutObj;
            }
        }
        return 3000;
    }

    public final int getFillType(){
        int fillType = 0;
        if (mediaExtraInfo != null) {
            Object o = mediaExtraInfo.get("extra_fill_type");
            if (o != null) {
                // The value must be an Integer for this unboxing cast; a missing key or null value
                // keeps the default 0.
                fillType = (int) o;
            }
        }
        return fillType;
    }



    public final List<String> getBanPkgNames() {
        if (mediaExtraInfo != null && mediaExtraInfo.containsKey("extra_ban_names")) {
            Object obj = mediaExtraInfo.get("extra_ban_names");

            try {
                if (obj instanceof List) {
                    // Returns the stored list itself without checking that its elements are
                    // Strings; a missing key or non-list value yields an empty immutable list.
                    return (List<String>) obj;
                }
            } catch (Throwable e) {

            }

        }
        return Collections.emptyList();
    }

    /**
     * 广告展示位ID
     */
    public final String getPlacementId() {
        if (mediaExtraInfo != null && mediaExtraInfo.containsKey("extra_placement_id")) {
            // The stored value must be a String; a key mapped to null also returns null.
            return (String) mediaExtraInfo.get("extra_placement_id");
        }
        return null;
    }

    /**
     * 当前用户ID
     */
    public final String getUserId() {
        if (mediaExtraInfo != null && mediaExtraInfo.containsKey("extra_user_id")) {
            // Same lookup as getPlacementId, keyed by extra_user_id.
            return (String) mediaExtraInfo.get("extra_user_id");
        }
        return null;
    }

    public final String getCurrency(){
    if (mediaExtraInfo!=null&&mediaExtraInfo.containsKey(WMBidUtil.CURRENCY))
    {
        return (String) mediaExtraInfo.get(WMBidUtil.CURRENCY);
    }
    return WMBidUtil.CURRENCY;
    }
    /**
     * 广告ecpm底价
     */
    public final int getBidFloor() {
        if (mediaExtraInfo != null && mediaExtraInfo.containsKey("extra_bid_floor")) {
            Object floorObj = mediaExtraInfo.get("extra_bid_floor");
            // A non-Integer floor, such as a Double, is ignored and 0 is returned.
            if (floorObj instanceof Integer) {
                return (int) floorObj;
            }
        }
        return 0;
    }

    public final String getBidFloorCurrency() {
        // Falls back to BidPrice.CNY unless a String is stored under extra_bid_floor_currency.
        String currency= BidPrice.CNY;
        if (mediaExtraInfo != null && mediaExtraInfo.containsKey("extra_bid_floor_currency")) {
            Object floorObj = mediaExtraInfo.get("extra_bid_floor_currency");
            if (floorObj instanceof String) {
                return (String) floorObj;
            }
        }
        return currency;
    }
    /**
     * 渠道ID
     */
    public final int getChannelId() {
        if (mediaExtraInfo != null && mediaExtraInfo.containsKey("extra_channel_id")) {
            Object channelIdObj = mediaExtraInfo.get("extra_channel_id");
            // Returns 0 when the key is missing or holds anything other than an Integer.
            if (channelIdObj instanceof Integer) {
                return (int) channelIdObj;
            }
        }
        return 0;
    }


    /**
     * 广告上次竞价信息
     */
    public final BidInfo getLastBidInfo() {
        BidInfo bidInfo = null;
        if (mediaExtraInfo != null) {
            Object o = mediaExtraInfo.get("extra_bid_info");
            if (o != null) {
                // Cast without a type check: the value must be a BidInfo; absent or null gives
                // null.
                bidInfo = (BidInfo) o;
            }
        }
        return bidInfo;
    }

    public final boolean isUseChannelIsReady() {
        // Defaults to true; only a stored Boolean false turns it off.
        if (mediaExtraInfo!=null&&mediaExtraInfo.containsKey("extra_is_ready")) {
            Object isReady = mediaExtraInfo.get("extra_is_ready");
            if (isReady instanceof Boolean) {
                return (boolean) isReady;
            }
        }
        return true;
    }

    public final Map<String, String> getMediaRequestOptions() {
        if (mediaExtraInfo != null && mediaExtraInfo.containsKey("extra_media_request_data")) {
            Object obj = mediaExtraInfo.get("extra_media_request_data");
            if (obj instanceof Map) {
                // Returns null rather than an empty map when absent or not a Map, and the map's
                // entries are not type-checked.
                return (Map<String, String>) obj;
            }
        }
        return null;
    }

    public final Map<String, String> getSaaSOptions() {
        if (mediaExtraInfo != null && mediaExtraInfo.containsKey("extra_saas_options")) {
            Object obj = mediaExtraInfo.get("extra_saas_options");
            if (obj instanceof Map) {
                // Same contract as getMediaRequestOptions, keyed by extra_saas_options.
                return (Map<String, String>) obj;
            }
        }
        return null;
    }

    @Override
    public final int getBiddingType() {
        if (mediaExtraInfo != null && mediaExtraInfo.containsKey(WMBidUtil.BID_TYPE)) {
            Object obj = mediaExtraInfo.get(WMBidUtil.BID_TYPE);
            if (obj instanceof Integer) {
                return (int) obj;
            }
        }
        // Returns -1 when no Integer is stored under WMBidUtil.BID_TYPE.
        return -1;
    }

    @Override
    public final String getHbResponseStr() {
        if (mediaExtraInfo != null && mediaExtraInfo.containsKey("extra_bid_token")) {
            // The value must be a String; returns null when extra_bid_token is absent.
            return (String) mediaExtraInfo.get("extra_bid_token");
        }
        return null;
    }




    /**
     * 上报的Loading ID
     */
    public final String getLoadId() {
        String loadId = null;
        if (mediaExtraInfo != null && mediaExtraInfo.containsKey("extra_load_id")) {
            // Null stays the result when there is no map or no extra_load_id entry.
            loadId = (String) mediaExtraInfo.get("extra_load_id");

        }
        return loadId;
    }

}
