// Stand-in for the CSJ ad SDK's self-rendered ad base (com.bytedance.sdk.openadsdk.TTNativeAd): the texts of the ad that the
// SDK's loader brought (AdEngine); registered views report clicks and the show once on screen, also on the SDK's event log.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class TTNativeAd {
    public static final int DEFAULT_PRICE = 150;

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    protected final android.content.Context context;
    protected final AdSlot slot;
    protected final int index;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected TTAppDownloadListener downloadListener;
    protected Activity downloadActivity;
    /** The ad's material as the SDK loaded it. */
    com.lorradex.ads.AdInfo ad;
    private boolean shown;
    protected boolean destroyed;
    public Double winSecondPrice;
    public Double lossWinPrice;
    public String lossReason;
    public String lossWinner;

    protected TTNativeAd(android.content.Context context, AdSlot slot, int index) {
        this.context = context;
        this.slot = slot;
        this.index = index;
    }

    private String text(String key, String otherwise) { return ad == null ? otherwise : ad.material.optString(key, otherwise); }

    public String getTitle() { return text("title", "CSJ ad " + slot.getCodeId() + "#" + index); }

    public String getDescription() { return text("description", "Placeholder ad of " + slot.getCodeId()); }

    public String getButtonText() { return text("button_text", "查看详情"); }

    public Bitmap getAdLogo() { return null; }

    public TTImage getIcon() { return null; }

    public List<TTImage> getImageList() { return Collections.emptyList(); }

    /** 2 web page (the placeholder's), 4 app download. */
    public int getInteractionType() { return 2; }

    public long getAppSize() { return 0; }

    public ComplianceInfo getComplianceInfo() { return null; }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("price", DEFAULT_PRICE);
        info.put("request_id", "csj-" + slot.getCodeId() + "-" + index);
        return info;
    }

    public MediationNativeManager getMediationManager() {
        return new MediationNativeManager(new MediationAdEcpmInfo("pangle", slot.getCodeId(), String.valueOf(DEFAULT_PRICE)), false);
    }

    public void win(Double secondPrice) { winSecondPrice = secondPrice; }

    public void loss(Double winPrice, String reason, String winner) {
        lossWinPrice = winPrice;
        lossReason = reason;
        lossWinner = winner;
    }

    public void setDownloadListener(TTAppDownloadListener listener) { downloadListener = listener; }

    public void setActivityForDownloadApp(Activity activity) { downloadActivity = activity; }

    public TTAdDislike getDislikeDialog(Activity activity) { return new TTAdDislike(activity); }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, View dislikeView, AdInteractionListener listener) {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> {
                    AdEngine.report("click", slot.getCodeId());
                    listener.onAdClicked(v, this);
                });
            }
        }
        if (creativeViews != null) {
            for (View view : creativeViews) {
                view.setOnClickListener(v -> {
                    AdEngine.report("click", slot.getCodeId());
                    listener.onAdCreativeClick(v, this);
                });
            }
        }
        Runnable show = () -> {
            if (!shown && !destroyed) {
                shown = true;
                AdEngine.report("show", slot.getCodeId());
                listener.onAdShow(this);
            }
        };
        if (container.isAttachedToWindow()) {
            handler.post(show);
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                public void onViewAttachedToWindow(View v) { handler.post(show); }

                public void onViewDetachedFromWindow(View v) { }
            });
        }
    }

    public void destroy() { destroyed = true; }
}
