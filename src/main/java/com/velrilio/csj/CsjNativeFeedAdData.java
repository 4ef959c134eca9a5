/*
 * Wraps a TTFeedAd from the openadsdk as a WMCustomNativeAdData. The constructor copies title,
 * text, icon, images, custom-video hooks and privacy info into the parent's setters, and maps the
 * SDK's raw interaction and image modes onto the framework's codes. The host then calls the bind
 * methods to attach its views; bindDislikeDialog must run before bindViewForInteraction for the
 * close view to get a dislike handler, because the latter reads dislikeClickListener. SDK click,
 * show, download, dislike and video events are forwarded through the parent's callNativeAd*
 * methods or the media listener wrapper. Progress callbacks cache position and duration for
 * getVideoDuration, and destroy clears the listeners and drops every reference.
 */
package com.velrilio.csj;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.ComplianceInfo;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.obbezo.sdk.common.utils.ImageManager;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.core.api.ad.feed.WMImage;
import com.velrilio.sdk.custom.WMCustomNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdMediaListenerWrapper;
import com.velrilio.sdk.natives.WMNativePrivacyInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Feed类型广告
 */
public class CsjNativeFeedAdData extends WMCustomNativeAdData {

    /**
     * Held weakly so the ad does not keep an Activity alive; it is read only in
     * bindViewForInteraction for download ads and cleared in destroy.
     */
    private WeakReference<Activity> activityRef;
    /**
     * The wrapped SDK ad; it is null when the constructor got null or after destroy, and each
     * method that calls into it checks for null first.
     */
    private TTFeedAd ttNativeFeedAd;
    /**
     * Built by bindDislikeDialog and attached to the close view in bindViewForInteraction, so it
     * is still null there unless the dialog was bound first.
     */
    private View.OnClickListener dislikeClickListener;//不喜欢按钮点击事件
    /**
     * Receives the video events set up in bindMediaView; created in the constructor, recreated on
     * demand by setVideoProgressUpdateInterval, and destroyed and nulled in destroy.
     */
    private WMNativeAdMediaListenerWrapper nativeAdMediaListenerWrapper;
    /**
     * Both start at -1, meaning no progress callback has arrived; onProgressUpdate overwrites
     * them, and getVideoDuration falls back to videoDuration when the SDK reports no positive
     * duration.
     */
    private long videoDuration = -1;
    private long currentVideoPosition = -1;

    public CsjNativeFeedAdData(TTFeedAd mData) {
        // With a null ad no parent property is set, and the ttNativeFeedAd null checks in the
        // other methods skip all SDK work.
        if (mData == null) {
            return;
        }

        // Created before any bind call so that video callbacks registered later already have a
        // target.
        nativeAdMediaListenerWrapper = new WMNativeAdMediaListenerWrapper(this);
        this.ttNativeFeedAd = mData;
        setTitle(ttNativeFeedAd.getTitle());
        setDesc(ttNativeFeedAd.getDescription());
        setAdLogo(ttNativeFeedAd.getAdLogo());
        // The SDK's own ad view is exposed as the express view and its size as the video size,
        // even though the ad is flagged as non-express further down.
        setExpressAdView(ttNativeFeedAd.getAdView());
        setVideoWidth(ttNativeFeedAd.getAdViewWidth());
        setVideoHeight(ttNativeFeedAd.getAdViewHeight());

        // The icon URL is copied only when the SDK icon exists and reports itself valid; otherwise
        // no icon URL is set.
        if (ttNativeFeedAd.getIcon() != null && ttNativeFeedAd.getIcon().isValid()) {
            setIconUrl(ttNativeFeedAd.getIcon().getImageUrl());
        }

        //是否是应用下载类型
        switch (ttNativeFeedAd.getInteractionType()) {
            // Maps the SDK interaction type to the framework's code: 4 becomes 1; 2, 3 and 5
            // become 2; anything else becomes 0. For example, a type 5 ad is reported as 2, the
            // same as a web page ad.
            case 2://网页
            case 3://视频网页
            case 5://打电话
                setInteractionType(2);
                break;
            case 4://应用下载
                setInteractionType(1);
                break;
            default:
                setInteractionType(0);
                break;
        }

        // A second switch over the same value picks a fixed CTA label for each known type, so the
        // SDK's button text is used only for unknown types; for example, type 4 always shows the
        // download label, whatever getButtonText returns.
        switch (ttNativeFeedAd.getInteractionType()) {
            case 2://网页
            case 3://视频网页
                setCTAText("查看详情");
                break;
            case 4://应用下载
                setCTAText("开始下载");
                break;
            case 5://打电话
                setCTAText("立即拨打");
                break;
            default:
                setCTAText(ttNativeFeedAd.getButtonText());
                break;
        }

        //设置广告样式类型
        switch (ttNativeFeedAd.getImageMode()) {
            // Image mode becomes the framework pattern type: 2 gives 1, 3 or 16 gives 2, 4 gives
            // 3, 5 or 15 gives 4, and anything else gives 0. bindImageViews checks the raw SDK
            // modes again rather than this pattern.
            case 2:
                setAdPatternType(1);
                break;
            case 3:
            case 16:
                setAdPatternType(2);
                break;
            case 4:
                setAdPatternType(3);
                break;
            case 5:
            case 15:
                setAdPatternType(4);
                break;
            default:
                setAdPatternType(0);
                break;
        }

        //图片列表设置
        if (ttNativeFeedAd.getImageList() != null) {
            // Both lists are filled in step from the same non-null images, so index i of the URL
            // list matches index i of the WMImage list; null entries are dropped from both.
            List<WMImage> wmImages = new ArrayList<>();
            List<String> wmImageUrls = new ArrayList<>();
            for (TTImage image : ttNativeFeedAd.getImageList()) {
                if (image != null) {
                    wmImageUrls.add(image.getImageUrl());
                    // Each WMImage delegates to the TTImage captured by the loop, so width,
                    // height, URL and validity are read from the SDK object on every call.
                    wmImages.add(new WMImage() {
                        @Override
                        public int getHeight() {
                            return image.getHeight();
                        }

                        @Override
                        public int getWidth() {
                            return image.getWidth();
                        }

                        @Override
                        public String getImageUrl() {
                            return image.getImageUrl();
                        }

                        @Override
                        public boolean isValid() {
                            return image.isValid();
                        }
                    });

                }
            }
            // Set only when the SDK list is non-null; an empty SDK list yields two empty lists.
            setImageList(wmImages);
            setImageUrlList(wmImageUrls);
        }


        // Player events reported by the host are forwarded to the SDK's custom video reporter, and
        // getCustomVideo is fetched again on every call.
        if (ttNativeFeedAd.getCustomVideo() != null) {
            setCustomizeVideo(new WMNativeAdData.CustomizeVideo() {
                @Override
                public String getVideoUrl() {
                    return ttNativeFeedAd.getCustomVideo().getVideoUrl();
                }

                @Override
                public void reportVideoPreload() {

                }

                @Override
                public void reportVideoStart() {
                    ttNativeFeedAd.getCustomVideo().reportVideoStart();
                }

                @Override
                public void reportVideoPause(long position) {
                    ttNativeFeedAd.getCustomVideo().reportVideoPause(position);
                }

                // Resume maps to the SDK's reportVideoContinue, and completion below maps to
                // reportVideoFinish.
                @Override
                public void reportVideoResume(long position) {
                    ttNativeFeedAd.getCustomVideo().reportVideoContinue(position);
                }

                @Override
                public void reportVideoCompleted() {
                    ttNativeFeedAd.getCustomVideo().reportVideoFinish();
                }

                @Override
                public void reportVideoError(long position, int errorCode, int extraCode) {
                    ttNativeFeedAd.getCustomVideo().reportVideoError(position, errorCode, extraCode);
                }
            });
        }


        ComplianceInfo complianceInfo = ttNativeFeedAd.getComplianceInfo();
        if (complianceInfo != null) {
            // Privacy info is set only when the SDK returns compliance info; the app size comes
            // from the ad itself, and the permissions map is flattened by getPermissionsContent.
            setAppInfo(new WMNativePrivacyInfo(
                    complianceInfo.getAppName(),
                    complianceInfo.getAppVersion(),
                    ttNativeFeedAd.getAppSize(),
                    "",
                    complianceInfo.getDeveloperName(),
                    complianceInfo.getPrivacyUrl(),
                    getPermissionsContent(complianceInfo.getPermissionsMap()),
                    complianceInfo.getPermissionUrl(),
                    complianceInfo.getFunctionDescUrl()));
        }

        setIsExpressAd(false);
        setIsNativeDrawAd(false);

        // Draw feed ads are flagged as native draw ads and allowed to interrupt video playback.
        if (ttNativeFeedAd instanceof TTDrawFeedAd) {
            TTDrawFeedAd ttDrawFeedAd = (TTDrawFeedAd) ttNativeFeedAd;
            setIsNativeDrawAd(true);
            ttDrawFeedAd.setCanInterruptVideoPlay(true);
            ttDrawFeedAd.setDrawVideoListener(new TTDrawFeedAd.DrawVideoListener() {
                @Override
                public void onClickRetry() {

                }

                @Override
                public void onClick() {

                }
            });
        }
    }

    /**
     * Registers the host's views with the SDK, which reports clicks on click views and CTA views,
     * plus the impression, through callNativeAdClick and callNativeAdShow. renderView is cast to
     * ViewGroup, so the caller must pass a ViewGroup. For download-type ads it also hands the
     * activity to the SDK and forwards every download state.
     */
    @Override
    public void bindViewForInteraction(Context context,
                                       View renderView,
                                       List<View> containerClickViews,
                                       List<View> containerCTAViews,
                                       View containerCloseView) {
        if (ttNativeFeedAd != null) {
            ttNativeFeedAd.registerViewForInteraction((ViewGroup) renderView, containerClickViews, containerCTAViews, containerCloseView, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ad) {
                    callNativeAdClick();
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {
                    callNativeAdClick();
                }

                @Override
                public void onAdShow(TTNativeAd ad) {
                    callNativeAdShow();
                }
            });

            //是下载类型
            if (ttNativeFeedAd.getInteractionType() == 4) {
                //监听下载回调
                WeakReference<Activity> activityWeakReference = this.activityRef;
                // The activity is passed only while one is still alive behind the weak reference;
                // the download listener is set either way.
                if (activityWeakReference != null) {
                    Activity activity = activityWeakReference.get();
                    if (activity != null) {
                        ttNativeFeedAd.setActivityForDownloadApp(activity);
                    }
                }
                // Each SDK download state is forwarded one-to-one to the matching parent callback,
                // keeping the byte counts, file name and app name.
                ttNativeFeedAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        callNativeAdAPKDownloadIdle();
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        callNativeAdAPKDownloadActive(totalBytes, currBytes, fileName, appName);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        callNativeAdAPKDownloadPaused(totalBytes, currBytes, fileName, appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        callNativeAdAPKDownloadFailed(totalBytes, currBytes, fileName, appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        callNativeAdAPKDownloadFinished(totalBytes, fileName, appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        callNativeAdAPKDownloadInstalled(fileName, appName);
                    }
                });
            }
        }

        // The close view gets whatever dislikeClickListener holds at this point, replacing any
        // listener it had; if bindDislikeDialog has not run yet, that value is null.
        if (containerCloseView != null) {
            containerCloseView.setOnClickListener(dislikeClickListener);
        }
    }

    /**
     * Prepares the SDK dislike dialog for this activity and builds the click handler the close
     * view will use. Nothing happens when the ad or the activity is null, which leaves
     * dislikeClickListener unset.
     */
    @Override
    public void bindDislikeDialog(Activity activity) {
        if (ttNativeFeedAd != null && activity != null) {
            TTAdDislike ttAdDislike = ttNativeFeedAd.getDislikeDialog(activity);
            if (ttAdDislike != null) {
                // Dialog show, choice and cancel are forwarded to the parent's dislike callbacks.
                ttAdDislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {
                        callNativeAdDislikeShow();
                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        callNativeAdDislikeSelect(position, value, enforce);
                    }

                    @Override
                    public void onCancel() {
                        callNativeAdDislikeDismiss();
                    }
                });
            }

            dislikeClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without an SDK dialog, a close click is reported at once as a forced dislike
                    // selection at position 0 with the value "csj".
                    if (ttAdDislike != null) {
                        ttAdDislike.showDislikeDialog();
                    } else {
                        callNativeAdDislikeSelect(0, "csj", true);
                    }
                }
            };
        }
    }

    /**
     * Loads SDK image URLs into the host's image views, using defaultImageRes as both placeholder
     * and error image. It returns early for a null ad or an empty view list, and image modes other
     * than the ones handled below bind nothing.
     */
    @Override
    public void bindImageViews(Context context, List<ImageView> imageViews, int defaultImageRes) {
        if (ttNativeFeedAd == null || imageViews.isEmpty()) {
            return;
        }
        //单图模式:只绑定第一张图片
        int imageMode = ttNativeFeedAd.getImageMode();
        // Modes 2, 3 and 16 load only the first SDK image into the first view; a null or invalid
        // first image leaves that view untouched.
        if (imageMode == 2 ||
                imageMode == 3 ||
                imageMode == 16) {
            if (ttNativeFeedAd.getImageList() != null) {
                TTImage ttImage = ttNativeFeedAd.getImageList().get(0);
                if (ttImage != null && ttImage.isValid()) {
                    ImageManager.with(context).load(ttImage.getImageUrl()).placeholder(defaultImageRes).error(defaultImageRes).into(imageViews.get(0));
                }
            }
        }
        //图集模式
        else if (ttNativeFeedAd.getImageMode() == 4) {
            if (ttNativeFeedAd.getImageList() != null) {
                // The gallery loop is bounded by the shorter list: for example, three SDK images
                // and two views bind images 0 and 1 only. Null or invalid images are skipped
                // without shifting the later ones.
                int imageSize = Math.min(imageViews.size(), ttNativeFeedAd.getImageList().size());
                for (int i = 0; i < imageSize; ++i) {
                    TTImage ttImage = ttNativeFeedAd.getImageList().get(i);
                    if (ttImage != null && ttImage.isValid()) {
                        ImageManager.with(context).load(ttImage.getImageUrl()).placeholder(defaultImageRes).error(defaultImageRes).into(imageViews.get(i));
                    }
                }
            }
        }
    }

    /**
     * Routes SDK video events to the media listener wrapper. After layout, it sizes the container
     * to the ad view's aspect ratio and moves the SDK ad view into it.
     */
    @Override
    public void bindMediaView(Context context, ViewGroup mediaLayout) {
        if (ttNativeFeedAd != null) {
            ttNativeFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                @Override
                public void onVideoLoad(TTFeedAd ad) {
                    if (nativeAdMediaListenerWrapper != null) {
                        nativeAdMediaListenerWrapper.onVideoLoad();
                    }
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                    // The SDK error and extra codes are appended to the message of the
                    // ERROR_ADN_SHOW copy, so codes 3 and 7 add "; onVideoError: 3; 7". The result
                    // is passed on as a WMAdapterError with the same error code.
                    TBError tbError = TBError.ERROR_ADN_SHOW.copy();
                    tbError.setMessage(tbError.getMessage() + String.format("; onVideoError: %d; %d", errorCode, extraCode));
                    if (nativeAdMediaListenerWrapper != null) {
                        nativeAdMediaListenerWrapper.onVideoError(new WMAdapterError(tbError.getErrorCode(), tbError.getMessage()));
                    }
                }

                @Override
                public void onVideoAdStartPlay(TTFeedAd ad) {
                    if (nativeAdMediaListenerWrapper != null && ad != null) {
                        // The SDK duration is multiplied by 1000 and truncated, so 15.5 gives
                        // 15500. This local shadows the field, which is not updated here.
                        long videoDuration = (long) (ad.getVideoDuration() * 1000);
                        nativeAdMediaListenerWrapper.onVideoStart(videoDuration);
                    }
                }

                @Override
                public void onVideoAdPaused(TTFeedAd ad) {
                    if (nativeAdMediaListenerWrapper != null) {
                        nativeAdMediaListenerWrapper.onVideoPause();
                    }
                }

                @Override
                public void onVideoAdContinuePlay(TTFeedAd ad) {
                    if (nativeAdMediaListenerWrapper != null) {
                        nativeAdMediaListenerWrapper.onVideoResume();
                    }
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                    // Caching these values lets getVideoDuration answer even when the SDK's own
                    // duration is not positive.
                    currentVideoPosition = current;
                    videoDuration = duration;
                    if (nativeAdMediaListenerWrapper != null) {
                        nativeAdMediaListenerWrapper.onVideoProgressUpdate(current, duration);
                    }
                }

                @Override
                public void onVideoAdComplete(TTFeedAd ad) {
                    if (nativeAdMediaListenerWrapper != null) {
                        nativeAdMediaListenerWrapper.onVideoCompleted();
                    }
                }
            });

            if (mediaLayout != null) {
                final TTFeedAd feedAd = ttNativeFeedAd;
                // post defers the sizing until the container has been laid out, because getWidth
                // returns 0 before layout and setViewSize ignores zero sizes.
                mediaLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (feedAd == null) {
                            return;
                        }
                        int width = mediaLayout.getWidth();//容器宽度
                        int videoWidth = feedAd.getAdViewWidth();
                        int videoHeight = feedAd.getAdViewHeight();
                        // The height keeps the ad view's aspect ratio at the container width: a
                        // 1080-wide container and a 1280x720 ad give a rate of about 1.78 and a
                        // height of 607.
                        double rate = (double) videoWidth / videoHeight;
                        int height = (int) (width / rate);

                        setViewSize(mediaLayout, width, height);

                        View video = feedAd.getAdView();
                        if (video != null) {
                            // The SDK view is detached from any previous parent first because a
                            // View can have only one parent. It is added, after the container is
                            // cleared, only if detaching succeeded.
                            if (video.getParent() != null && video.getParent() instanceof ViewGroup) {
                                ViewGroup viewGroup = (ViewGroup) video.getParent();
                                viewGroup.removeView(video);
                            }

                            if (video.getParent() == null) {
                                mediaLayout.removeAllViews();
                                mediaLayout.addView(video);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Creates the wrapper again when needed, so the interval can still be set after the
     * constructor got null or after destroy nulled the wrapper.
     */
    @Override
    public void setVideoProgressUpdateInterval(int interval) {
        if (nativeAdMediaListenerWrapper == null) {
            nativeAdMediaListenerWrapper = new WMNativeAdMediaListenerWrapper(this);
        }
        nativeAdMediaListenerWrapper.setVideoProgressUpdateInterval(interval);
    }

    /**
     * Returns the raw SDK ad, or null after destroy or when constructed with null.
     */
    @Override
    public Object getOriginNativeAdData() {
        return ttNativeFeedAd;
    }

    /**
     * Releases the SDK ad, clears its activity, video and download listeners, destroys the media
     * wrapper, and drops the dislike handler and the activity reference. The null checks make a
     * second call do nothing beyond super.destroy.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (ttNativeFeedAd != null) {
            ttNativeFeedAd.destroy();
            ttNativeFeedAd.setActivityForDownloadApp(null);
            ttNativeFeedAd.setVideoAdListener(null);
            ttNativeFeedAd.setDownloadListener(null);
            ttNativeFeedAd = null;
        }
        if (nativeAdMediaListenerWrapper != null) {
            nativeAdMediaListenerWrapper.destroy();
            nativeAdMediaListenerWrapper = null;
        }

        dislikeClickListener = null;
        activityRef = null;
    }

    /**
     * Applies width and height to the view's existing layout params when the parent is a
     * FrameLayout, RelativeLayout or LinearLayout. Any other parent, or a zero dimension, leaves
     * the size unchanged; the params are cast to the parent's type, so they must be of that type.
     */
    public void setViewSize(View view, int width, int height) {
        if (width == 0 || height == 0) {
            return;
        }

        if (view.getParent() instanceof FrameLayout) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        } else if (view.getParent() instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        } else if (view.getParent() instanceof LinearLayout) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    /**
     * 获取权限内容
     */
    private String getPermissionsContent(Map<String, String> permissionMap) {
        // A null map gives an empty string. Each entry becomes "key, value" and entries are joined
        // with no separator, so A=x followed by B=y yields "A, xB, y", in the map's iteration
        // order.
        if (permissionMap == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : permissionMap.entrySet()) {
            String content = entry.getKey() + ", " + entry.getValue();
            builder.append(content);
        }
        return builder.toString();
    }

    /**
     * Prefers the SDK duration multiplied by 1000, so 12.0 gives 12000. A zero or negative SDK
     * value falls back to the last onProgressUpdate duration, or -1 if none has arrived, and after
     * destroy the parent's value is returned.
     */
    @Override
    public long getVideoDuration() {
        if (ttNativeFeedAd != null) {
            double videoDuration = ttNativeFeedAd.getVideoDuration();
            if (videoDuration <= 0) {
                videoDuration = this.videoDuration;
            } else {
                videoDuration = videoDuration * 1000;
            }
            return (long) videoDuration;
        }
        return super.getVideoDuration();
    }
}
