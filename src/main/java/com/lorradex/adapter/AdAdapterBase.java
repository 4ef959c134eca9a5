package com.lorradex.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.bykv.vk.openvk.api.proto.PluginValueSet;
import com.lorradex.bridge.BaseBridge;
import com.lorradex.callback.AdInteractor;
import com.lorradex.context.AdContext;
import com.lorradex.error.AdErrorInfo;
import com.lorradex.event.AdEventBuilder;
import com.lorradex.image.AdImageInfo;
import com.lorradex.slot.AdSlot;
import com.lorradex.splash.SplashAdListener;
import com.lorradex.values.ValueSetBuilder;
import com.lorradex.view.AdDrawable;
import com.lorradex.view.AdImageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * An ad as the app holds it: the plugin's function for the ad (bridgeFunction), the material the plugin
 * sends, and the app's listeners. The plugin calls back through apply(): the action id under
 * AdEventBuilder.KEY_ACTION, the answer's type under KEY_RETURN_TYPE, which go to call().
 */
public abstract class AdAdapterBase extends BaseBridge {
    public interface VideoListener {
        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoError(AdErrorInfo error);

        void onVideoComplete();

        void onProgressUpdate(long current, long total);
    }

    public interface DownloadListener {
        void onIdle();

        void onDownloadStart();

        void onDownloadActive(long totalBytes, long currentBytes, int durationTime, int videoPlayTime, String fileName, String appName);

        void onDownloadFinished(long totalBytes, String fileName, String appName);

        void onInstalled(String fileName, String appName);

        void onDownloadFailed(long totalBytes, long currentBytes, String fileName, String appName);

        void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName);
    }

    public interface CloseListener {
        void onClose();
    }

    public interface StateListener {
        void onStateChanged(int action);
    }

    public final AdContext ad;
    public Function<SparseArray<Object>, Object> bridgeFunction;
    public AdSlot adSlot;
    public Object adListener;
    public AdInteractor touchHandler;
    public AdInteractor mediaView;
    public VideoListener videoListener;
    public DownloadListener downloadListener;
    public CloseListener closeListener;
    public StateListener stateListener;

    private String adId, creativeId, title, description, actionText, iconUrl, source, packageName, imageUrl;
    private String appName, authorName, versionName, privacyUrl, permissionUrl, requestId, customData;
    private int interactionType, imageWidth, imageHeight, imageMode, rating, mediaType;
    private boolean expressAd, bidding;
    private long appSize;
    private double price, score;
    private List imageList;
    private Map permissions, extraInfo;
    private final Map<String, Object> mediaExtra = new HashMap<>();
    private final Map<String, Object> extras = new HashMap<>();

    public AdAdapterBase(AdContext ad) {
        this.ad = ad;
        if (ad != null) {
            bridgeFunction = ad.bridge;
            adSlot = ad.slot;
            adListener = ad.listener;
        }
    }

    @Override
    public <T> T applyFunction(int name, PluginValueSet value, Class<T> type) {
        return call(name, value, type);
    }

    public abstract <T> T call(int id, PluginValueSet obj, Class<T> retType);

    public abstract Integer getStatusCode();

    /** The ad's state as the plugin holds it (action 8193); null without a plugin or with no number. */
    protected Integer fetchStatusCode(Function<SparseArray<Object>, Object> bridge) {
        if (bridge == null) {
            return null;
        }
        Object result = bridge.apply(AdEventBuilder.create().action(8193).returnType(Integer.class).build());
        return result instanceof Integer ? (Integer) result : null;
    }

    // What the app sees when no plugin answers: the material the plugin sent before.
    public String getInteractionLabel() {
        return actionText;
    }

    public String getLabelText() {
        return source;
    }

    public boolean isReady() {
        return adId != null;
    }

    public View getAdView() {
        return null;
    }

    public View getExtraView() {
        return null;
    }

    public int getOffsetX() {
        return 0;
    }

    public int getOffsetY() {
        return 0;
    }

    public AdImageInfo getCoverImage() {
        return null;
    }

    public Bitmap getLogoBitmap() {
        return null;
    }

    public double getLogoRatio() {
        return 0;
    }

    public AdDrawable getLogoDrawable() {
        return null;
    }

    public int getAdState() {
        return 0;
    }

    // Showing, activating and the view registration are the plugin's work: the base has nothing of its own.
    public void showAd(ViewGroup adContainer) {
    }

    public void showAdWithActivity(ViewGroup adContainer, Activity activity) {
    }

    public void showSplash(Activity activity, SplashAdListener listener) {
    }

    public void activate() {
    }

    public void registerViews(Activity activity, ViewGroup adContainer, List<View> onlyClickViews,
                              List<View> clickAndCreativeViews, List<View> disLikeViews,
                              AdImageUtil downLoadDetailView, List<View> creativeViews) {
    }

    public void resumeAd() {
    }

    public void pauseAd() {
    }

    public void destroyAd() {
    }

    public String getNetworkName() {
        return ad != null ? ad.networkName : null;
    }

    public String getNetworkCode() {
        return ad != null ? ad.networkCode : null;
    }

    public int getAdStyle() {
        return ad != null ? ad.adStyle : 0;
    }

    public int getRenderMode() {
        return ad != null ? ad.renderMode : 0;
    }

    public boolean isSkippable() {
        return ad != null && ad.skippable;
    }

    public int getCountdown() {
        return ad != null ? ad.countdown : 0;
    }

    public boolean isInteractive() {
        return ad != null && ad.interactive;
    }

    public double getPrice() {
        return price;
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    public void updateMediaExtra(Map<String, Object> extra) {
        if (extra != null) {
            mediaExtra.putAll(extra);
        }
    }

    public void setMediaExtra(Map<String, Object> extra) {
        mediaExtra.clear();
        updateMediaExtra(extra);
    }

    public void setAdId(String v) { adId = v; }
    public void setCreativeId(String v) { creativeId = v; }
    public void setInteractionType(int v) { interactionType = v; }
    public void setTitle(String v) { title = v; }
    public void setDescription(String v) { description = v; }
    public void setActionText(String v) { actionText = v; }
    public void setImageWidth(int v) { imageWidth = v; }
    public void setImageHeight(int v) { imageHeight = v; }
    public void setImageList(List v) { imageList = v; }
    public void setIconUrl(String v) { iconUrl = v; }
    public void setExpressAd(boolean v) { expressAd = v; }
    public void setSource(String v) { source = v; }
    public void setPackageName(String v) { packageName = v; }
    public void setImageUrl(String v) { imageUrl = v; }
    public void setPrice(double v) { price = v; }
    public void setBidding(boolean v) { bidding = v; }
    public void setImageMode(int v) { imageMode = v; }
    public void setRating(int v) { rating = v; }
    public void setAppName(String v) { appName = v; }
    public void setAuthorName(String v) { authorName = v; }
    public void setAppSize(long v) { appSize = v; }
    public void setVersionName(String v) { versionName = v; }
    public void setPermissions(Map v) { permissions = v; }
    public void setPrivacyUrl(String v) { privacyUrl = v; }
    public void setPermissionUrl(String v) { permissionUrl = v; }
    public void setScore(double v) { score = v; }
    public void setRequestId(String v) { requestId = v; }
    public void setCustomData(String v) { customData = v; }
    public void setMediaType(int v) { mediaType = v; }
    public void setExtraInfo(Map v) { extraInfo = v; }
}
