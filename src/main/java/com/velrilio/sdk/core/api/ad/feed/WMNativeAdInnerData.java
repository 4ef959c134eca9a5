/*
 * Mutable holder for one native ad's display fields. They are read through IWMNativeAdInnerData
 * getters and filled through setters, or assigned directly, because every field is public. Text
 * fields start as empty strings and both lists as Collections.emptyList(), so a fresh instance
 * returns non-null text and lists. The exception is ecpm. destroy later nulls the views, bitmap,
 * lists, cover image and customizeVideo, and their getters then return null.
 */
package com.velrilio.sdk.core.api.ad.feed;

import android.graphics.Bitmap;
import android.view.View;

import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMVideoOption;

import java.util.Collections;
import java.util.List;

public class WMNativeAdInnerData implements IWMNativeAdInnerData {


    /**
     * Stays 0 until set. The numeric and boolean fields below likewise keep Java defaults (0 or
     * false) until assigned.
     */
    public int adPatternType;

    public View expressAdView;
    public View adChoice;
    /**
     * Initialized to "" rather than null, so getTitle, getDesc, getCTAText and getIconUrl return
     * non-null until a setter is given null.
     */
    public String ctaText = "";
    public String title = "";
    public String desc = "";

    /**
     * Collections.emptyList() is immutable, so adding to the default throws
     * UnsupportedOperationException. Callers must assign a new list instead.
     */
    public List<String> imageUrlList = Collections.emptyList();
    public List<WMImage> imageList = Collections.emptyList();


    public String iconUrl = "";
    public Bitmap adLogo;

    public WMNativeAdData.AppInfo appInfo;
    public WMNativeAdData.CustomizeVideo customizeVideo;
    public WMVideoOption videoOption;
    public boolean nativeDrawAd;
    public boolean expressAd;
    public int interactionType;
    public int videoWidth;
    public int videoHeight;
    /**
     * Unlike the other text fields, ecpm has no initializer, so getEcpm returns null until setEcpm
     * runs.
     */
    public String ecpm;
    public WMImage videoCoverImage;

    public WMNativeAdInnerData() {
    }

    @Override
    public String getEcpm() {
        return ecpm;
    }

    public void setEcpm(String ecpm) {
        this.ecpm = ecpm;
    }

    @Override
    public int getAdPatternType() {
        return adPatternType;
    }

    public void setAdPatternType(int adPattern) {
        this.adPatternType = adPattern;
    }

    @Override
    public View getExpressAdView() {
        return expressAdView;
    }

    public void setExpressAdView(View expressAdView) {
        this.expressAdView = expressAdView;
    }

    @Override
    public View getAdChoice() {
        return adChoice;
    }

    public void setAdChoice(View adChoice) {
        this.adChoice = adChoice;
    }


    @Override
    public String getCTAText() {
        return ctaText;
    }

    public void setCTAText(String ctaText) {
        this.ctaText = ctaText;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    /**
     * Keeps the given reference as is, so passing null makes getImageUrlList return null despite
     * the empty default.
     */
    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    @Override
    public List<WMImage> getImageList() {
        return imageList;
    }

    public void setImageList(List<WMImage> imageList) {
        this.imageList = imageList;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public Bitmap getAdLogo() {
        return adLogo;
    }

    public void setAdLogo(Bitmap adLogo) {
        this.adLogo = adLogo;
    }

    public WMNativeAdData.AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(WMNativeAdData.AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    @Override
    public WMNativeAdData.CustomizeVideo getCustomizeVideo() {
        return customizeVideo;
    }

    public void setCustomizeVideo(WMNativeAdData.CustomizeVideo customizeVideo) {
        this.customizeVideo = customizeVideo;
    }

    public WMVideoOption getVideoOption() {
        return videoOption;
    }

    public void setVideoOption(WMVideoOption videoOption) {
        this.videoOption = videoOption;
    }

    @Override
    public boolean isNativeDrawAd() {
        return nativeDrawAd;
    }

    public void setIsNativeDrawAd(boolean nativeDrawAd) {
        this.nativeDrawAd = nativeDrawAd;
    }

    @Override
    public boolean isExpressAd() {
        return expressAd;
    }

    public void setIsExpressAd(boolean expressAd) {
        this.expressAd = expressAd;
    }

    @Override
    public int getInteractionType() {
        return interactionType;
    }

    public void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    @Override
    public WMImage getVideoCoverImage() {
        return videoCoverImage;
    }

    /**
     * Writes videoCoverImage, the field that getVideoCoverImage reads back.
     */
    public void setVideoConerImage(WMImage videoCoverImage) {
        this.videoCoverImage = videoCoverImage;
    }

    /**
     * Releases views, the logo bitmap, the image lists, the cover image and customizeVideo. Text
     * fields, appInfo, videoOption, ecpm and the numeric and boolean fields keep their values.
     */
    public void destroy() {
        expressAdView = null;
        adChoice = null;
        adLogo = null;
        // The lists become null, not empty, so after destroy getImageUrlList and getImageList
        // return null rather than the initial empty lists.
        imageUrlList = null;
        imageList = null;
        videoCoverImage = null;
        customizeVideo = null;
    }
}
