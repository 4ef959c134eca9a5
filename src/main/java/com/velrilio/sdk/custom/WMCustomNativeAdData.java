/*
 * Gives custom network native ads a base whose final setters forward fields such as title, images,
 * CTA text, ecpm and views into one WMNativeAdInnerData, which getInnerData exposes. Rendering,
 * view binding, video control and dislike handling default to no-ops, while getters for origin
 * data, video duration and the interaction widget return null or -1. Each setter and
 * getMediaViewOption skips its work when innerData is null, which can happen since the field is
 * public and reassignable. destroy logs and then defers to the parent class's destroy.
 */
package com.velrilio.sdk.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.core.api.ad.feed.WMImage;
import com.velrilio.sdk.core.api.ad.feed.WMNativeAdInnerData;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativePrivacyInfo;
import com.velrilio.sdk.natives.WMVideoOption;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 原生广告实现类
 */
public abstract class WMCustomNativeAdData extends WMCustomNativeAdDataEvent {

    /**
     * Log tag for the debug messages in bindViewForInteraction and destroy.
     */
    public static final String TAG2 = "WMCustomNativeAdData";

    /**
     * 广告渲染接口
     */
    @Override
    public void render() {
    }

    /**
     * 绑定交互视图
     */
    @Override
    public void bindViewForInteraction(Context context, View renderView, List<View> clickViews, List<View> creativeViews, View bottomLogo) {
        // The default only logs; it attaches no listeners to the click or creative views, so
        // interaction needs an override.
        LogFactory.getLogger().d(TAG2, () -> "bindViewForInteraction: start bind view");
    }

    /**
     * Created with the object, so the setters below work right away; if it is replaced with null,
     * every setter and getMediaViewOption silently does nothing.
     */
    public WMNativeAdInnerData innerData = new WMNativeAdInnerData();

    @Override
    public WMNativeAdInnerData getInnerData() {
        // Returns the live instance, so values set afterwards through the setters are visible
        // through it.
        return innerData;
    }

    public final void setInteractionType(int type) {
        if (innerData != null) {
            innerData.setInteractionType(type);
        }
    }

    public final void setExpressAdView(View view) {
        if (innerData != null) {
            innerData.setExpressAdView(view);
        }
    }
    public final void setAdChoice(View view)
    {
        if (innerData != null) {
            innerData.setAdChoice(view);
        }
    }
    public final void setAdPatternType(int type)
    {
        if (innerData != null) {
            innerData.setAdPatternType(type);
        }
    }
    public final void setAdLogo(Bitmap bitmap)
    {
        if (innerData != null) {
            innerData.setAdLogo(bitmap);
        }
    }

    public final void setVideoWidth(int videoW) {
        if (innerData != null) {
            innerData.setVideoWidth(videoW);
        }
    }

    public final void setVideoHeight(int videoH) {
        if (innerData != null) {
            innerData.setVideoHeight(videoH);
        }
    }

    /**
     * ecpm is taken as a String and forwarded without parsing or validation here.
     */
    public final void setEcpm(String ecpm) {
        if (innerData != null) {
            innerData.setEcpm(ecpm);
        }
    }

    public final void setDesc(String desc) {
        if (innerData != null) {
            innerData.setDesc(desc);
        }
    }
    public final void setCTAText(String ctaText) {
        if (innerData != null) {
            innerData.setCTAText(ctaText);
        }
    }
    public final  void setAppInfo(WMNativePrivacyInfo wmNativePrivacyInfo)
    {
        if (innerData != null) {
            innerData.setAppInfo(wmNativePrivacyInfo);
        }
    }
    public final void setTitle(String title) {
        if (innerData != null) {
            innerData.setTitle(title);
        }
    }

    public final void setIconUrl(String iconUrl) {
        if (innerData != null) {
            innerData.setIconUrl(iconUrl);
        }
    }

    public final void setIsNativeDrawAd(boolean nativeDrawAd) {
        if (innerData != null) {
            innerData.setIsNativeDrawAd(nativeDrawAd);
        }
    }

    public final void setIsExpressAd(boolean express) {
        if (innerData != null) {
            innerData.setIsExpressAd(express);
        }
    }

    /**
     * Forwards the URL list; setImageList below takes WMImage objects instead.
     */
    public final void setImageUrlList(List<String> imageUrlList) {
        if (innerData != null) {
            innerData.setImageUrlList(imageUrlList);
        }
    }


    public final void setImageList(List<WMImage> imageList) {
        if (innerData != null) {
            innerData.setImageList(imageList);
        }
    }

    /***
     * 配置视频播放选项
     * @param mediaViewOption
     */
    public  void setMediaViewOption(WMVideoOption mediaViewOption){
        // Not final, unlike most setters here, so a subclass may override how the video option is
        // stored.
        if (innerData != null) {
            innerData.setVideoOption(mediaViewOption);
        }
    }

    /**
     * 配置自定义视频回调的接口
     * @param impl
     */
    public void setCustomizeVideo(WMNativeAdData.CustomizeVideo impl){
        // Also overridable; stores the custom video callback on innerData when it exists.
        if (innerData != null) {
            innerData.setCustomizeVideo(impl);
        }
    }

    /**
     * 自定义网盟媒体配置的广告请求参数
     */
    @Override
    public Map<String, Object> getMediaExtraOption() {
        // Default is an empty immutable map, so callers receive no entries.
        return Collections.emptyMap();
    }

    /**
     * 获取渠道原始的广告数据
     */
    @Override
    public Object getOriginNativeAdData() {
        // No origin data by default; returns null.
        return null;
    }

    @Override
    public long getVideoDuration() {
        // Returns -1 by default instead of a real duration.
        return -1;
    }

    @Override
    public void setVideoProgressUpdateInterval(int interval) {

    }

    /**
     * 添加屏蔽的弹框的方法
     */
    @Override
    public void bindDislikeDialog(Activity activity) {
    }

    @Override
    public void startVideo() {
    }

    @Override
    public void pauseVideo() {
    }

    @Override
    public void resumeVideo() {
    }

    @Override
    public void stopVideo() {
    }

    @Override
    public void setVideoMute(boolean isMute) {
    }

    /**
     * 绑定图片点击
     *
     * @param context
     * @param imageViews
     * @param imageIndex
     */
    @Override
    public void bindImageViews(Context context, List<ImageView> imageViews, int imageIndex) {
    }

    /**
     * 设置AdLogo的布局参数
     *
     * @param params
     */
    @Override
    public void setAdLogoParams(FrameLayout.LayoutParams params) {

    }

    @Override
    public void setCloseViewPosition(int position) {

    }



    /**
     * 获取视图模版
     *
     * @param container
     * @param type
     * @param interactionType
     * @param patternType
     * @return
     */
    @Override
    public View getInteractionWidgetView(ViewGroup container, int type, int interactionType, int patternType) {
        // No default widget view, so callers get null for every type and pattern.
        return null;
    }

    @Override
    public void bindMediaView(Context context, ViewGroup mediaView) {
        //媒体实现
    }

    @Override
    public void destroy() {
        LogFactory.getLogger().d(TAG2, () -> "destroy: destroy ad data");
        // Parent destroy runs after the log call, so its cleanup is kept.
        super.destroy();
    }

    public WMVideoOption getMediaViewOption() {
        if (innerData != null) {
            // Returns whatever setMediaViewOption stored, or null if innerData is null.
            return innerData.getVideoOption();
        }
        return null;
    }
}
