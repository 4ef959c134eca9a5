/*
 * FeedAdAdapter reaches an ad object through the inherited bridgeFunction. Each query or command
 * packs an action id and an expected return type into a SparseArray with AdEventBuilder, then
 * passes it to bridgeFunction.apply. When no bridge is attached, the query falls back to the base
 * class. Events arrive the other way through call(id, obj, retType). That method updates the price
 * or image URL, copies a full set of ad fields through inherited setters, or forwards show, click
 * and render-success notices to adListener when it is a NativeAdCallback.
 */
package com.lorradex.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.lorradex.annotation.Keep;
import com.lorradex.context.AdContext;
import com.lorradex.event.AdEventBuilder;
import com.lorradex.log.AdLogger;
import com.lorradex.nativead.NativeAdCallback;
import com.lorradex.view.AdImageUtil;
import com.bykv.vk.openvk.api.proto.PluginValueSet;

import java.util.List;
import java.util.Map;

/**
 * 广告适配器
 */

@Keep({0, 1, 176, 8})
public class FeedAdAdapter extends AdAdapterBase {

    public FeedAdAdapter(AdContext ad) {
        super(ad);
    }

    @Override
    public Integer getStatusCode() {
        // fetchStatusCode receives the field as it is, so it is handed null when no bridge is
        // attached.
        return fetchStatusCode(bridgeFunction);
    }

    @Override
    public String getInteractionLabel() {
        // With a bridge, any answer that is not a String, including null, yields null. The
        // base-class label is used only when bridgeFunction itself is null.
        if (bridgeFunction != null) {
            SparseArray<Object> params = AdEventBuilder.create()
                    .action(8147)
                    .returnType(String.class)
                    .build();
            Object result = bridgeFunction.apply(params);
            if (result instanceof String) {
                return (String) result;
            }
            return null;
        }
        return super.getInteractionLabel();
    }

    @Override
    public View getAdView() {
        // A bridge answer that is not a View becomes null rather than the base view.
        if (bridgeFunction != null) {
            SparseArray<Object> params = AdEventBuilder.create()
                    .action(6081)
                    .returnType(View.class)
                    .build();
            Object result = bridgeFunction.apply(params);
            if (result instanceof View) {
                return (View) result;
            }
            return null;
        }
        return super.getAdView();
    }

    @Override
    public boolean isReady() {
        // An exception from building or applying the request is swallowed and the base answer is
        // used. A null or non-Boolean answer from a working bridge counts as not ready.
        try {
            if (bridgeFunction != null) {
                SparseArray<Object> params = AdEventBuilder.create()
                        .action(8135)
                        .returnType(Boolean.class)
                        .build();
                Object result = bridgeFunction.apply(params);
                return result instanceof Boolean && (Boolean) result;
            }
        } catch (Exception ignored) {
        }
        return super.isReady();
    }

    @Override
    public void registerViews(Activity activity,
                  ViewGroup adContainer,
                  List<View> onlyClickViews,
                  List<View> clickAndCreativeViews,
                  List<View> disLikeViews,
                  AdImageUtil downLoadDetailView,
                  List<View> creativeViews) {
        // Keys 20033 and 8067 to 8071 carry the activity, the container and the three view lists.
        // The detail view is converted with AdImageUtil.convert before packing. Without a bridge
        // nothing happens, and the base registration is not called.
        if (bridgeFunction != null) {
            SparseArray<Object> params = AdEventBuilder.create()
                    .action(8159)
                    .returnType(Void.class)
                    .put(20033, activity)
                    .put(8067, adContainer)
                    .put(8068, onlyClickViews)
                    .put(8069, clickAndCreativeViews)
                    .put(8070, disLikeViews)
                    .put(8071, AdImageUtil.convert(downLoadDetailView))
                    .build();
            bridgeFunction.apply(params);
        }
    }

    @Override
    public <T> T call(int id, PluginValueSet obj, Class<T> retType) {
        // Dispatches on the event id. Branches 8111, 8207 and 8140 read from obj without a null
        // check, so those events need a non-null payload or a NullPointerException is thrown.
        if (id == 8111) {
            setPrice(obj.doubleValue(8016));
        } else if (id == 1009) {
            // The instanceof test guards the unchecked cast in getCallback. Without it, a listener
            // of another type would throw ClassCastException.
            if (adListener instanceof NativeAdCallback) {
                getCallback().onAdShow((View) null);
            }
        } else if (id == 1008) {
            if (adListener instanceof NativeAdCallback) {
                getCallback().onAdClick(null);
            }
        } else if (id == 1016) {
            if (adListener instanceof NativeAdCallback) {
            }

        } else if (id == 1014) {
            if (adListener instanceof NativeAdCallback) {
                // The slot id is logged only when adSlot is set, and always before the
                // render-success callback.
                if (adSlot != null)
                    AdLogger.log(adSlot.getSlotId());
                getCallback().onRenderSuccess();
            }
        } else if (id == 8207) {
            setImageUrl(obj.stringValue(8058));
        } else if (id == 8140) {
            // Every field is read from the payload first, then applied through the inherited
            // setters in a single pass.
            String adId = obj.stringValue(8045);
            String creativeId = obj.stringValue(8046);
            int interactionType = obj.intValue(8047);
            String title = obj.stringValue(8048);
            String description = obj.stringValue(8049);
            String actionText = obj.stringValue(8050);
            int imageWidth = obj.intValue(8051);
            int imageHeight = obj.intValue(8052);
            List imageList = obj.objectValue(8053, List.class);
            String iconUrl = obj.stringValue(8054);
            boolean expressAd = obj.booleanValue(8055);
            String source = obj.stringValue(8056);
            String packageName = obj.stringValue(8057);
            Object dislikeInfo = obj.objectValue(8036, Object.class);
            String imageUrl = obj.stringValue(8058);
            double price = obj.doubleValue(8016);
            boolean bidding = obj.booleanValue(8033);
            int imageMode = obj.intValue(8060);
            String appName = obj.stringValue(8061);
            String authorName = obj.stringValue(8061);
            long appSize = obj.longValue(8078);
            String versionName = obj.stringValue(8079);
            Map permissions = obj.objectValue(8427, Map.class);
            String privacyUrl = obj.stringValue(8080);
            String permissionUrl = obj.stringValue(8081);
            double score = obj.doubleValue(8082);
            int rating = obj.intValue(8059);
            String requestId = obj.stringValue(8551);
            String customData = obj.stringValue(8559);
            Map mediaExtra = obj.objectValue(8075, Map.class);
            Map extraInfo = obj.objectValue(8564, Map.class);

            setAdId(adId);
            setCreativeId(creativeId);
            setInteractionType(interactionType);
            setTitle(title);
            setDescription(description);
            setActionText(actionText);
            setImageWidth(imageWidth);
            setImageHeight(imageHeight);
            setImageList(imageList);
            setIconUrl(iconUrl);
            setExpressAd(expressAd);
            setSource(source);
            setPackageName(packageName);
            // TextUtils.equals returns false for a null network name. So the dislike payload is
            // stored as an extra only for a name exactly equal to "baidu"; otherwise it is
            // dropped.
            if (TextUtils.equals(getNetworkName(), "baidu")) {
                putExtra("baidu_dislike_info", dislikeInfo);
            }
            setImageUrl(imageUrl);
            setPrice(price);
            setBidding(bidding);
            setImageMode(imageMode);
            setRating(rating);
            setAppName(appName);
            setAuthorName(authorName);
            setAppSize(appSize);
            setVersionName(versionName);
            setPermissions(permissions);
            setPrivacyUrl(privacyUrl);
            setPermissionUrl(permissionUrl);
            setScore(score);
            setRequestId(requestId);
            setCustomData(customData);
            setMediaExtra(mediaExtra);
            setExtraInfo(extraInfo);
        }
        // Every branch ends here, so the caller receives null whatever retType asks for.
        return null;
    }

    // Unchecked cast; callers test instanceof NativeAdCallback before using it.
    private NativeAdCallback getCallback() {
        return (NativeAdCallback) adListener;
    }
}
