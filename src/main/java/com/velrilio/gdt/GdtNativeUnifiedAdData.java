/*
 * Adapts one GDT unified native ad to the WindMill custom native ad model. The constructor copies
 * title, description, icon, images, CTA text, pattern and interaction type, custom video and app
 * privacy info from the GDT object into the base class setters. Hosts then call
 * bindViewForInteraction and bindMediaView to attach GDT's container and media view. This object
 * is registered as GDT's event and media listener and forwards those callbacks to the base class
 * show, click, download and video callbacks. destroy releases the GDT object, container and media
 * wrapper, after which the null checks turn most methods into no-ops.
 */
package com.velrilio.gdt;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.util.ViewUtil;
import com.velrilio.sdk.core.api.ad.feed.WMImage;
import com.velrilio.sdk.custom.WMCustomNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdMediaListenerWrapper;
import com.velrilio.sdk.natives.WMNativePrivacyInfo;
import com.velrilio.sdk.natives.WMVideoOption;

import java.util.ArrayList;
import java.util.List;

public class GdtNativeUnifiedAdData extends WMCustomNativeAdData implements NativeADEventListener, NativeADMediaListener {

    /**
     * Source of every delegated call; null when the constructor got null data or after destroy,
     * which is why nearly every method checks it first.
     */
    private NativeUnifiedADData nativeUnifiedADData;
    /**
     * Created fresh on each bindViewForInteraction call and kept only so destroy can detach it
     * from its parent.
     */
    private NativeAdContainer nativeAdContainer;
    /**
     * Stored until bindViewForInteraction passes it to GDT, so it must be set before binding to
     * take effect.
     */
    private FrameLayout.LayoutParams adLogoParams;
    private WMNativeAdMediaListenerWrapper nativeAdMediaListenerWrapper;
    /**
     * Raw string settings that are only parsed when getVideoOption builds the GDT video options.
     */
    private String autoPlayPolicy, autoPlayMuted, detailPageMuted;
    private boolean isDraw;

    public GdtNativeUnifiedAdData(NativeUnifiedADData data, boolean isDraw, String autoPlayPolicy, String autoPlayMuted, String detailPageMuted) {
        // With null data every field stays unset except videoInfoFormChannel, so the object exists
        // but reports nothing and binds nothing.
        if (data == null) {
            return;
        }
        // videoInfoFormChannel is a field initializer, and those run before the constructor body,
        // so it is already non-null here even though it is declared at the end of the class.
        nativeAdMediaListenerWrapper = new WMNativeAdMediaListenerWrapper(this, videoInfoFormChannel);
        nativeUnifiedADData = data;
        this.autoPlayPolicy = autoPlayPolicy;
        this.autoPlayMuted = autoPlayMuted;
        this.detailPageMuted = detailPageMuted;
        this.isDraw = isDraw;

        setIsExpressAd(false);
        setIsNativeDrawAd(isDraw);
        setTitle(data.getTitle());
        setDesc(data.getDesc());
        setIconUrl(data.getIconUrl());
        // Map the GDT ad pattern type to the WindMill ad pattern type
        switch (data.getAdPatternType()) {
            case 1:
            case 4:
                setAdPatternType(2);
                break;
            case 2:
                setAdPatternType(4);
                break;
            case 3:
                setAdPatternType(3);
                break;
            default:
                setAdPatternType(0);
                break;
        }

        if (data.isAppAd()) {
            setInteractionType(1);

        } else {
            setInteractionType(2);
        }
        // 设置cta
        if (data.isWeChatCanvasAd()) {
            setCTAText("去微信看看");

        } else if (data.isAppAd()) {
            // Uses the same status codes that onADStatusChanged maps to download callbacks; 0 and
            // 32 share the download label, and an unknown status leaves the CTA text unset.
            switch (data.getAppStatus()) {
                case 0:
                case 32:
                    setCTAText("下载");
                    break;
                case 1:
                    setCTAText("启动");
                    break;
                case 4:
                    setCTAText("下载中...");
                    break;
                case 8:
                    setCTAText("安装");
                    break;
                case 16:
                    setCTAText("下载失败,重新下载");
                    break;
                default:
                    break;
            }
        } else {
            setCTAText("浏览");
        }
        List<WMImage> imageList = new ArrayList<>();
        String imageUrl = data.getImgUrl();
        List<String> imageUrlList = data.getImgList();
        // A single main image wins over the image list; for example, with a main URL and a
        // three-item list, only the main URL is exposed and the list is ignored.
        if (!TextUtils.isEmpty(imageUrl)) {
            imageList.add(getImage(imageUrl));
            List<String> imageUrls = new ArrayList<>();
            imageUrls.add(imageUrl);
            setImageUrlList(imageUrls);
        } else if (imageUrlList != null) {
            for (int i = 0; i < imageUrlList.size(); i++) {
                String imgUrl = imageUrlList.get(i);
                imageList.add(getImage(imgUrl));
            }
            setImageUrlList(imageUrlList);
        }
        setImageList(imageList);
        // Each wrapper method calls data.getCustomizeVideo() again instead of caching the first
        // result.
        if (data.getCustomizeVideo() != null) {
            setCustomizeVideo(new WMNativeAdData.CustomizeVideo() {
                @Override
                public String getVideoUrl() {
                    return data.getCustomizeVideo().getVideoUrl();
                }

                @Override
                public void reportVideoPreload() {
                    data.getCustomizeVideo().reportVideoPreload();
                }

                @Override
                public void reportVideoStart() {
                    data.getCustomizeVideo().reportVideoStart();
                }

                @Override
                public void reportVideoPause(long position) {
                    data.getCustomizeVideo().reportVideoPause(position);
                }

                @Override
                public void reportVideoResume(long position) {
                    data.getCustomizeVideo().reportVideoResume(position);
                }

                @Override
                public void reportVideoCompleted() {
                    data.getCustomizeVideo().reportVideoCompleted();
                }

                @Override
                public void reportVideoError(long position, int errorCode, int extra) {
                    data.getCustomizeVideo().reportVideoError(position, errorCode, extra);
                }
            });
        }

        NativeUnifiedADAppMiitInfo info = data.getAppMiitInfo();
        if (info != null) {
            // The two empty string arguments fill slots that the GDT app info does not provide.
            setAppInfo(new WMNativePrivacyInfo(
                    info.getAppName(), info.getVersionName(),
                    info.getPackageSizeBytes(),
                    "", info.getAuthorName(),
                    info.getPrivacyAgreement(), "",
                    info.getPermissionsUrl(), info.getDescriptionUrl()
            ));
        }


    }


    /**
     * Width and height are read from the current ad data at call time, so every image in the list
     * reports the same picture size.
     */
    private WMImage getImage(String imageUrl) {

        return new WMImage() {
            @Override
            public int getHeight() {
                return nativeUnifiedADData.getPictureHeight();
            }

            @Override
            public int getWidth() {
                return nativeUnifiedADData.getPictureWidth();
            }

            @Override
            public String getImageUrl() {
                return imageUrl;
            }

            @Override
            public boolean isValid() {
                return true;
            }
        };
    }

    @Override
    public void setAdLogoParams(FrameLayout.LayoutParams layoutParams) {
        this.adLogoParams = layoutParams;
    }


    @Override
    public void bindViewForInteraction(Context context, View creativeBtnView, List<View> clickViews, List<View> creativeViews, View closeView) {
        // Does nothing for an ad built from null data or already destroyed.
        if (nativeUnifiedADData == null) {
            return;
        }
        nativeAdContainer = new NativeAdContainer(context);
        ViewGroup.LayoutParams params = creativeBtnView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Puts the GDT container at the button's old index in its parent, with the button's own
        // layout params, so the layout keeps its shape while GDT gets a NativeAdContainer ancestor
        // to track.
        if (creativeBtnView.getParent() != null) {
            ViewGroup parent = (ViewGroup) creativeBtnView.getParent();
            int index = parent.indexOfChild(creativeBtnView);
            parent.removeView(creativeBtnView);
            parent.addView(nativeAdContainer, index, params);
            nativeAdContainer.addView(creativeBtnView, params);
        } else {
            nativeAdContainer.addView(creativeBtnView, params);
        }

        // The listener is set before bindAdToView so exposure and click events from the binding
        // reach onADExposed and onADClicked.
        nativeUnifiedADData.setNativeAdEventListener(this);
        nativeUnifiedADData.bindAdToView(context, nativeAdContainer, adLogoParams, clickViews, creativeViews);

        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports a dislike at index 0 with the channel name and true, without waiting
                    // on any confirmation from GDT.
                    callNativeAdDislikeSelect(0, "gdt", true);
                }
            });
        }
    }

    @Override
    public void bindImageViews(Context context, List<ImageView> imageViews, int defaultImageRes) {
        if (nativeUnifiedADData != null) {
            nativeUnifiedADData.bindImageViews(imageViews, defaultImageRes);
        }
    }

    @Override
    public void bindMediaView(Context context, ViewGroup viewGroup) {
        if (nativeUnifiedADData == null) {
            return;
        }
        MediaView ad_video_view = null;
        // With a null viewGroup no MediaView is created and null is passed to GDT's bindMediaView
        // below.
        if (viewGroup != null) {
            ad_video_view = new MediaView(context);
            ad_video_view.setBackgroundColor(Color.BLACK);

            ViewGroup.LayoutParams mainParams = ad_video_view.getLayoutParams();
            // A newly built MediaView has no layout params, so this branch is always taken: draw
            // ads fill both dimensions, other ads fill the width and wrap the height.
            if (mainParams == null) {
                if (isDraw) {
                    mainParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                } else {
                    mainParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                }
            }

            // Clears whatever the host had in the group so it holds only the new media view.
            viewGroup.removeAllViews();
            viewGroup.addView(ad_video_view, mainParams);

        }

        nativeUnifiedADData.bindMediaView(ad_video_view, getVideoOption(), this);
    }

    private VideoOption getVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        // Host options from the base class override every flag; without them all four flags
        // default to true.
        WMVideoOption option = getMediaViewOption();
        if (option != null) {
            builder.setNeedCoverImage(option.isNeedCoverImage());
            builder.setNeedProgressBar(option.isNeedProgressBar());
            builder.setEnableDetailPage(option.isEnableDetailPage());
            builder.setEnableUserControl(option.isEnableUserControl());
        } else {
            builder.setNeedCoverImage(true);
            builder.setNeedProgressBar(true);
            builder.setEnableDetailPage(true);
            builder.setEnableUserControl(true);
        }
        // Only the exact strings WIFI, ALWAYS and NEVER map to policies 0, 1 and 2; any other
        // value, or case variant, leaves the builder default.
        if (!TextUtils.isEmpty(autoPlayPolicy)) {
            if (autoPlayPolicy.equals("WIFI")) {
                builder.setAutoPlayPolicy(0);
            } else if (autoPlayPolicy.equals("ALWAYS")) {
                builder.setAutoPlayPolicy(1);
            } else if (autoPlayPolicy.equals("NEVER")) {
                builder.setAutoPlayPolicy(2);
            }
        }
        // Only "1" and "0" are recognised, so "true" or "yes" leave the builder default for
        // muting.
        if (!TextUtils.isEmpty(autoPlayMuted)) {
            if (autoPlayMuted.equals("1")) {
                builder.setAutoPlayMuted(true);
            } else if (autoPlayMuted.equals("0")) {
                builder.setAutoPlayMuted(false);
            }
        }
        if (!TextUtils.isEmpty(detailPageMuted)) {
            if (detailPageMuted.equals("1")) {
                builder.setDetailPageMuted(true);
            } else if (detailPageMuted.equals("0")) {
                builder.setDetailPageMuted(false);
            }
        }
        return builder.build();
    }

    @Override
    public Object getOriginNativeAdData() {
        return nativeUnifiedADData;
    }

    @Override
    public void destroy() {
        // The base class is torn down first, then GDT's listeners are cleared before its own
        // destroy so no callback reaches this object during teardown.
        super.destroy();
        if (nativeUnifiedADData != null) {
            nativeUnifiedADData.setNativeAdEventListener(null);
            nativeUnifiedADData.setDownloadConfirmListener(null);
            nativeUnifiedADData.destroy();
            nativeUnifiedADData = null;
        }
        if (nativeAdContainer != null) {
            nativeAdContainer.removeAllViews();
            // Takes the container and the ad views inside it out of the host layout.
            ViewUtil.removeChildFromParent(nativeAdContainer);
            nativeAdContainer = null;
        }

        if (nativeAdMediaListenerWrapper != null) {
            nativeAdMediaListenerWrapper.destroy();
            nativeAdMediaListenerWrapper = null;
        }
        // From here on the video progress and duration lookups have no channel to read from.
        videoInfoFormChannel = null;
    }

    @Override
    public void onADExposed() {
        callNativeAdShow();
    }

    @Override
    public void onADClicked() {
        callNativeAdClick();
    }

    @Override
    public void onADError(AdError adError) {
        // Works on a copy so the shared ERROR_ADN_SHOW template message is never changed; a GDT
        // error with code 12 and text "x" adds "; onADError: 12; x" to it.
        TBError temp = TBError.ERROR_ADN_SHOW.copy();
        temp.setMessage(temp.getMessage() + (adError == null ? "; onADError" : String.format("; onADError: %d; %s", adError.getErrorCode(), adError.getErrorMsg())));
        callNativeAdShowError(new WMAdapterError(temp.getErrorCode(), temp.getMessage()));
    }

    @Override
    public void onADStatusChanged() {
        if (nativeUnifiedADData == null) {
            return;
        }
        // Stays empty when GDT provides no app info, so the download callbacks get an empty app
        // name.
        String appName = "";
        if (nativeUnifiedADData.getAppMiitInfo() != null) {
            appName = nativeUnifiedADData.getAppMiitInfo().getAppName();
        }
        switch (nativeUnifiedADData.getAppStatus()) {
            case 0:
                callNativeAdAPKDownloadIdle();
                break;
            case 1:
                callNativeAdAPKDownloadInstalled("", appName);
                break;
            case 4:
                // Progress figures are the fixed constants 1000 and 500 in every state, not values
                // read from the ad data.
                callNativeAdAPKDownloadActive(1000, 500, "", appName);
                break;
            case 8:
                callNativeAdAPKDownloadFinished(1000, "", appName);
                break;
            case 16:
                callNativeAdAPKDownloadFailed(1000, 500, "", appName);
                break;
            case 32:
                callNativeAdAPKDownloadPaused(1000, 500, "", appName);
                break;
            default:
                break;
        }
    }

    @Override
    public void onVideoInit() {

    }

    @Override
    public void onVideoLoading() {

    }

    @Override
    public void onVideoReady() {

    }

    @Override
    public void onVideoLoaded(int videoDuration) {
        // The duration GDT passes in is not forwarded; the wrapper only learns that loading
        // finished.
        if (nativeAdMediaListenerWrapper != null) {
            nativeAdMediaListenerWrapper.onVideoLoad();
        }

    }

    @Override
    public void onVideoStart() {
        if (nativeAdMediaListenerWrapper != null && nativeUnifiedADData != null) {
            // Duration is read from the ad data at start time rather than taken from
            // onVideoLoaded.
            nativeAdMediaListenerWrapper.onVideoStart(nativeUnifiedADData.getVideoDuration());
        }
    }

    @Override
    public void onVideoPause() {
        if (nativeAdMediaListenerWrapper != null) {
            nativeAdMediaListenerWrapper.onVideoPause();
        }
    }

    @Override
    public void onVideoResume() {
        if (nativeAdMediaListenerWrapper != null) {
            nativeAdMediaListenerWrapper.onVideoResume();
        }
    }

    @Override
    public void onVideoCompleted() {
        if (nativeAdMediaListenerWrapper != null) {
            nativeAdMediaListenerWrapper.onVideoCompleted();
        }
    }

    @Override
    public void onVideoError(AdError adError) {
        // Same message building as onADError, but the error goes to the media wrapper instead of
        // the show-error callback, and is dropped if the wrapper is gone.
        TBError temp = TBError.ERROR_ADN_SHOW.copy();
        temp.setMessage(temp.getMessage() + (adError == null ? "; onVideoError" : String.format("; onVideoError: %d; %s", adError.getErrorCode(), adError.getErrorMsg())));
        if (nativeAdMediaListenerWrapper != null) {
            nativeAdMediaListenerWrapper.onVideoError(new WMAdapterError(temp.getErrorCode(), temp.getMessage()));
        }
    }

    @Override
    public void onVideoStop() {

    }

    @Override
    public void onVideoClicked() {

    }

    @Override
    public void startVideo() {
        if (nativeUnifiedADData != null) {
            nativeUnifiedADData.startVideo();
        }
    }

    @Override
    public void pauseVideo() {
        if (nativeUnifiedADData != null) {
            nativeUnifiedADData.pauseVideo();
        }
    }

    @Override
    public void resumeVideo() {
        if (nativeUnifiedADData != null) {
            nativeUnifiedADData.resumeVideo();

        }
    }

    @Override
    public void stopVideo() {
        if (nativeUnifiedADData != null) {
            nativeUnifiedADData.stopVideo();
        }
    }

    @Override
    public void setVideoMute(boolean mute) {
        if (nativeUnifiedADData != null) {
            nativeUnifiedADData.setVideoMute(mute);
        }
    }

    @Override
    public void setVideoProgressUpdateInterval(int intervalMs) {
        // If the wrapper was released by destroy or never built, a new one is created with only
        // this object and no video info channel.
        if (nativeAdMediaListenerWrapper == null) {
            nativeAdMediaListenerWrapper = new WMNativeAdMediaListenerWrapper(this);
        }
        nativeAdMediaListenerWrapper.setVideoProgressUpdateInterval(intervalMs);
    }

    @Override
    public long getVideoDuration() {
        // After destroy, or for null data, the base class value is returned instead.
        if (nativeUnifiedADData != null) {
            return nativeUnifiedADData.getVideoDuration();
        }
        return super.getVideoDuration();
    }

    private WMNativeAdMediaListenerWrapper.IVideoInfoFormChannel videoInfoFormChannel = new WMNativeAdMediaListenerWrapper.IVideoInfoFormChannel() {
        @Override
        public long getVideoProgress() {
            // Reads the field once so the null check and the call use the same object even if
            // destroy clears the field in between; -1 signals that no ad data is present.
            NativeUnifiedADData data = nativeUnifiedADData;
            if (data == null) {
                return -1;
            }
            return data.getVideoCurrentPosition();
        }

        @Override
        public long getVideoDuration() {
            // Mirrors getVideoProgress, returning -1 when the ad data is gone.
            NativeUnifiedADData data = nativeUnifiedADData;
            if (data == null) {
                return -1;
            }
            return data.getVideoDuration();
        }
    };

}
