package com.velrilio.sdk.core.api.ad.feed;

import android.graphics.Bitmap;
import android.view.View;

import com.velrilio.sdk.natives.WMNativeAdData;

import java.util.List;

/**
 * What a native ad shows: texts, images, video and how it is rendered.
 */
public interface IWMNativeAdInnerData {
    String getEcpm();

    int getAdPatternType();

    View getExpressAdView();

    View getAdChoice();

    String getCTAText();

    String getTitle();

    String getDesc();

    List<String> getImageUrlList();

    List<WMImage> getImageList();

    String getIconUrl();

    Bitmap getAdLogo();

    WMNativeAdData.CustomizeVideo getCustomizeVideo();

    boolean isNativeDrawAd();

    boolean isExpressAd();

    int getInteractionType();

    int getVideoWidth();

    int getVideoHeight();

    WMImage getVideoCoverImage();
}
