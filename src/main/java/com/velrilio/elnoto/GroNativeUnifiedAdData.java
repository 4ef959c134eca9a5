/*
 * Adapts one mediation-SDK feed ad (TTFeedAd) to the WMCustomNativeAdData contract. The
 * constructor copies text, images, pattern, video hooks and app privacy info into the base class.
 * The bind* methods then attach the ad to host views and relay the SDK's click, show, dislike and
 * video callbacks through the base class's callNativeAd* methods and a media listener wrapper.
 * bindDislikeDialog must run before bindViewForInteraction, because the second only installs the
 * click listener the first builds. destroy() releases the SDK ad and the wrapper and nulls the
 * fields, so later calls find nothing to act on.
 */
package com.velrilio.elnoto;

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
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.obbezo.sdk.common.utils.ImageManager;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.core.api.ad.feed.WMImage;
import com.velrilio.sdk.custom.WMCustomNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdMediaListenerWrapper;
import com.velrilio.sdk.natives.WMNativePrivacyInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every public entry point checks ttNativeFeedAd for null, so an instance built from a null ad, or
 * one already destroyed, quietly does nothing.
 */
public class GroNativeUnifiedAdData extends WMCustomNativeAdData {
    private TTFeedAd ttNativeFeedAd;
    private long currentVideoPosition = -1;
    /**
     * Last duration reported by onProgressUpdate, kept as a fallback for getVideoDuration; it
     * stays -1 until the first progress callback.
     */
    private long videoDuration = -1;
    /**
     * Created in the constructor and recreated on demand by setVideoProgressUpdateInterval. Video
     * callbacks copy it into a local before the null check, because destroy() may null it in the
     * meantime.
     */
    private WMNativeAdMediaListenerWrapper nativeAdMediaListenerWrapper;

    public GroNativeUnifiedAdData(TTFeedAd ttFeedAd) {
        // A null ad returns at once, leaving every field unset and the base-class data empty.
        if (ttFeedAd == null) {
            return;
        }
        nativeAdMediaListenerWrapper = new WMNativeAdMediaListenerWrapper(this);
        this.ttNativeFeedAd = ttFeedAd;
        this.setTitle(ttFeedAd.getTitle());
        this.setDesc(ttNativeFeedAd.getDescription());
        this.setAdLogo(ttNativeFeedAd.getAdLogo());
        this.setExpressAdView(ttNativeFeedAd.getAdView());
        this.setVideoWidth(ttNativeFeedAd.getAdViewWidth());
        this.setVideoHeight(ttNativeFeedAd.getAdViewHeight());
        if (ttNativeFeedAd.getIcon() != null && ttNativeFeedAd.getIcon().isValid()) {
            this.setIconUrl(ttNativeFeedAd.getIcon().getImageUrl());
        }

        // Maps the SDK interaction type to the base-class value: 2, 3 and 5 become 2, 4 becomes 1,
        // and anything else becomes 0.
        switch (ttNativeFeedAd.getInteractionType()) {
            case 2:
            case 3:
            case 5:
                this.setInteractionType(2);
                break;
            case 4:
                this.setInteractionType(1);
                break;
            default:
                this.setInteractionType(0);
                break;
        }

        // The call-to-action text is chosen from the same SDK interaction type: fixed texts for
        // types 2 and 3, 4, and 5, otherwise the SDK's own button text.
        switch (ttNativeFeedAd.getInteractionType()) {
            case 2:
            case 3:
                this.setCTAText("查看详情");
                break;
            case 4:
                this.setCTAText("开始下载");
                break;
            case 5:
                this.setCTAText("立即拨打");
                break;
            default:
                this.setCTAText(ttNativeFeedAd.getButtonText());
                break;
        }

        // Maps the SDK image mode to a pattern type: 2→1, 3 and 16→2, 4→3, 5 and 15→4, and
        // anything else→0. Mode 4 is also the multi-image branch in bindImageViews.
        switch (ttNativeFeedAd.getImageMode()) {
            case 2:
                this.setAdPatternType(1);
                break;
            case 3:
            case 16:
                this.setAdPatternType(2);
                break;
            case 4:
                this.setAdPatternType(3);
                break;
            case 5:
            case 15:
                this.setAdPatternType(4);
                break;
            default:
                this.setAdPatternType(0);
        }

        // Null entries are skipped, so both lists stay the same length and in the same order as
        // the non-null SDK images.
        if (ttNativeFeedAd.getImageList() != null) {
            final List<WMImage> wmImageList = new ArrayList<>();
            final List<String> imageUrlList = new ArrayList<>();
            for (TTImage image : ttNativeFeedAd.getImageList()) {
                if (image != null) {
                    imageUrlList.add(image.getImageUrl());
                    // Each wrapper reads through to the live TTImage on every call rather than
                    // copying its size or URL.
                    WMImage wmImage = new WMImage() {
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
                    };
                    wmImageList.add(wmImage);
                }
            }
            this.setImageList(wmImageList);
            this.setImageUrlList(imageUrlList);
        }

        if (ttNativeFeedAd.getCustomVideo() != null) {
            // Each method calls getCustomVideo() again instead of holding the object from the null
            // check above. Preload has no SDK counterpart and does nothing, resume maps to
            // reportVideoContinue, and completed maps to reportVideoFinish.
            this.setCustomizeVideo(new WMNativeAdData.CustomizeVideo() {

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
                public void reportVideoPause(long progress) {
                    ttNativeFeedAd.getCustomVideo().reportVideoPause(progress);
                }

                @Override
                public void reportVideoResume(long progress) {
                    ttNativeFeedAd.getCustomVideo().reportVideoContinue(progress);
                }

                @Override
                public void reportVideoCompleted() {
                    ttNativeFeedAd.getCustomVideo().reportVideoFinish();
                }

                @Override
                public void reportVideoError(long errorCode, int customCode, int progress) {
                    ttNativeFeedAd.getCustomVideo().reportVideoError(errorCode, customCode, progress);
                }
            });
        }

        // app信息
        ComplianceInfo complianceInfo = ttNativeFeedAd.getComplianceInfo();
        if (complianceInfo != null) {
            // The permissions map is flattened to one string by getPermissionsContent; app size
            // comes from the feed ad rather than from the compliance info.
            WMNativePrivacyInfo wmNativePrivacyInfo = new WMNativePrivacyInfo(
                    complianceInfo.getAppName(),
                    complianceInfo.getAppVersion(),
                    ttNativeFeedAd.getAppSize(),
                    "",
                    complianceInfo.getDeveloperName(),
                    complianceInfo.getPrivacyUrl(),
                    getPermissionsContent(complianceInfo.getPermissionsMap()),
                    complianceInfo.getPermissionUrl(),
                    complianceInfo.getFunctionDescUrl());
            this.setAppInfo(wmNativePrivacyInfo);
        }

        // Marks the data as a self-rendered native ad, as opposed to an express or draw ad.
        this.setIsExpressAd(false);
        this.setIsNativeDrawAd(false);
    }


    @Override
    public void bindViewForInteraction(Context context, View creativeViewContainer, List<View> clickableViews, List<View> creativeViewList, View dislikeView) {
        if (ttNativeFeedAd != null) {
            // The creative container is cast to ViewGroup, so callers must pass a ViewGroup. Both
            // the plain and the creative click callbacks report a single native click.
            ttNativeFeedAd.registerViewForInteraction((ViewGroup) creativeViewContainer, clickableViews, creativeViewList, dislikeView, new TTNativeAd.AdInteractionListener() {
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
        }
        // dislikeClickListener is whatever the last bindDislikeDialog call built; if that method
        // has not run yet, it is null and clears any existing click listener on the view.
        if (dislikeView != null) {
            dislikeView.setOnClickListener(dislikeClickListener);
        }
    }

    @Override
    public void bindDislikeDialog(final Activity activity) {
        // The ad is captured in a local so the closures below keep using it even after destroy()
        // nulls the field.
        final TTFeedAd ttFeedAdSnapshot = ttNativeFeedAd;
        if (ttFeedAdSnapshot == null || activity == null) {
            return;
        }
        final TTAdDislike ttAdDislike = ttFeedAdSnapshot.getDislikeDialog(activity);
        if (ttAdDislike != null) {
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

        // Builds the listener that bindViewForInteraction later attaches to the dislike view; this
        // method only stores it.
        dislikeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the mediation manager reports a best-eCPM network other than the one named
                // below, the click is reported at once as a forced selection at position 0. If no
                // manager or eCPM info exists, the code falls through to the SDK dialog.
                MediationNativeManager mediationNativeManager = ttFeedAdSnapshot.getMediationManager();
                if (mediationNativeManager != null) {
                    MediationAdEcpmInfo adEcpmInfo = mediationNativeManager.getBestEcpm();
                    if (adEcpmInfo != null) {
                        String sdkName = adEcpmInfo.getSdkName();
                        // 只有pangle的广告走头条的弹窗
                        if (!"pangle".equals(sdkName)) {
                            callNativeAdDislikeSelect(0, "elnoto", true);
                            return;
                        }
                    }
                }
                // Without an SDK dislike dialog, the click is reported as the same forced
                // selection instead of showing anything.
                if (ttAdDislike != null) {
                    ttAdDislike.showDislikeDialog();
                } else {
                    callNativeAdDislikeSelect(0, "elnoto", true);
                }

            }
        };
    }

    @Override
    public void bindImageViews(Context context, List<ImageView> imageViews, int placeholderResId) {
        if (ttNativeFeedAd == null) {
            return;
        }

        if (context == null || imageViews == null || imageViews.isEmpty()) {
            return;
        }

        // Modes 2, 3 and 16 load only the first SDK image into the first ImageView. Mode 4 fills
        // views pairwise: with 3 views and 2 images, size is 2 and the third view is left alone.
        // Other modes load nothing.
        switch (ttNativeFeedAd.getImageMode()) {
            case 2:
            case 3:
            case 16:
                if (ttNativeFeedAd.getImageList() == null || ttNativeFeedAd.getImageList().isEmpty()) {
                    break;
                }
                TTImage ttImage = ttNativeFeedAd.getImageList().get(0);
                if (ttImage == null || !ttImage.isValid()) {
                    break;
                }
                ImageManager.with(context)
                        .load(ttImage.getImageUrl())
                        .placeholder(placeholderResId)
                        .error(placeholderResId)
                        .into(imageViews.get(0));
                break;
            case 4:
                if (ttNativeFeedAd.getImageList() == null) {
                    break;
                }
                int size = Math.min(imageViews.size(), ttNativeFeedAd.getImageList().size());
                for (int i = 0; i < size; i++) {
                    TTImage image = ttNativeFeedAd.getImageList().get(i);
                    // Invalid or URL-less images are skipped, but the index still advances, so
                    // later images stay paired with their matching views.
                    if (image == null || !image.isValid() || image.getImageUrl() == null) {
                        continue;
                    }
                    ImageManager.with(context)
                            .load(image.getImageUrl())
                            .placeholder(placeholderResId)
                            .error(placeholderResId)
                            .into(imageViews.get(i));
                }
                break;
        }
    }

    @Override
    public void bindMediaView(Context context, final ViewGroup mediaLayout) {
        // Captured so the posted runnable and the listener keep referring to this ad even if
        // destroy() runs before they fire.
        final TTFeedAd ttFeedAdSnapshot = this.ttNativeFeedAd;
        if (ttFeedAdSnapshot != null) {
            ttFeedAdSnapshot.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                @Override
                public void onVideoLoad(TTFeedAd ad) {
                    WMNativeAdMediaListenerWrapper mediaListenerWrapper = nativeAdMediaListenerWrapper;
                    if (mediaListenerWrapper != null) {
                        mediaListenerWrapper.onVideoLoad();
                    }
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                    TBError tbError = TBError.ERROR_ADN_SHOW.copy();
                    // Copies the shared error constant before editing it so the template's message
                    // is not changed; codes 3 and -1 append "; onVideoError: 3; -1".
                    tbError.setMessage(tbError.getMessage() + String.format("; onVideoError: %d; %d", errorCode, extraCode));
                    WMNativeAdMediaListenerWrapper mediaListenerWrapper = nativeAdMediaListenerWrapper;
                    if (mediaListenerWrapper != null) {
                        mediaListenerWrapper.onVideoError(new WMAdapterError(tbError.getErrorCode(), tbError.getMessage()));
                    }
                }

                @Override
                public void onVideoAdStartPlay(TTFeedAd ad) {
                    WMNativeAdMediaListenerWrapper mediaListenerWrapper = nativeAdMediaListenerWrapper;
                    if (mediaListenerWrapper != null && ad != null) {
                        // The SDK duration is scaled by 1000 before being handed on, e.g. 15.5
                        // becomes 15500; a null ad skips the start event entirely.
                        long duration = (long) (1000 * ad.getVideoDuration());
                        mediaListenerWrapper.onVideoStart(duration);
                    }
                }

                @Override
                public void onVideoAdPaused(TTFeedAd ad) {
                    WMNativeAdMediaListenerWrapper mediaListenerWrapper = nativeAdMediaListenerWrapper;
                    if (mediaListenerWrapper != null) {
                        mediaListenerWrapper.onVideoPause();
                    }
                }

                @Override
                public void onVideoAdContinuePlay(TTFeedAd ad) {
                    WMNativeAdMediaListenerWrapper mediaListenerWrapper = nativeAdMediaListenerWrapper;
                    if (mediaListenerWrapper != null) {
                        mediaListenerWrapper.onVideoResume();
                    }
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                    // Stored so getVideoDuration can fall back to the last reported duration when
                    // the SDK's own value is not positive.
                    currentVideoPosition = current;
                    videoDuration = duration;
                    WMNativeAdMediaListenerWrapper mediaListenerWrapper = nativeAdMediaListenerWrapper;
                    if (mediaListenerWrapper != null) {
                        mediaListenerWrapper.onVideoProgressUpdate(current, duration);
                    }
                }

                @Override
                public void onVideoAdComplete(TTFeedAd ad) {
                    WMNativeAdMediaListenerWrapper mediaListenerWrapper = nativeAdMediaListenerWrapper;
                    if (mediaListenerWrapper != null) {
                        mediaListenerWrapper.onVideoCompleted();
                    }
                }
            });

            if (mediaLayout != null) {
                // Posted so it runs after layout, when mediaLayout.getWidth() is no longer 0 and
                // setViewSize will actually resize.
                mediaLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ttFeedAdSnapshot == null) {
                            return;
                        }
                        int containerWidth = mediaLayout.getWidth();
                        int videoWidth = ttFeedAdSnapshot.getAdViewWidth();
                        int videoHeight = ttFeedAdSnapshot.getAdViewHeight();
                        // Height keeps the ad's aspect ratio: a 1080 px wide container with a
                        // 640×360 ad gives 1080 / 1.777… = 607 after truncation.
                        setViewSize(mediaLayout, containerWidth, (int) (containerWidth / ((double) videoWidth / videoHeight)));
                        View adView = ttFeedAdSnapshot.getAdView();
                        if (adView != null) {
                            // The ad view is detached from any earlier parent first, because a
                            // view with a parent cannot be added to another. It is added only once
                            // that removal has taken effect.
                            if (adView.getParent() != null && adView.getParent() instanceof ViewGroup) {
                                ((ViewGroup) adView.getParent()).removeView(adView);
                            }
                            if (adView.getParent() == null) {
                                mediaLayout.removeAllViews();
                                mediaLayout.addView(adView);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public Object getOriginNativeAdData() {
        return ttNativeFeedAd;
    }

    @Override
    public void setVideoProgressUpdateInterval(int interval) {
        // Recreates the wrapper when it is null, e.g. after destroy() or when the constructor
        // returned early, so the interval is never applied to null.
        if (nativeAdMediaListenerWrapper == null) {
            nativeAdMediaListenerWrapper = new WMNativeAdMediaListenerWrapper(this);
        }
        nativeAdMediaListenerWrapper.setVideoProgressUpdateInterval(interval);
    }

    @Override
    public void destroy() {
        // The base class is torn down first, then the SDK ad and the wrapper. Nulling each field
        // makes later bind, render and video calls return without acting.
        super.destroy();
        if (ttNativeFeedAd != null) {
            ttNativeFeedAd.destroy();
            ttNativeFeedAd = null;
        }
        if (nativeAdMediaListenerWrapper != null) {
            nativeAdMediaListenerWrapper.destroy();
            nativeAdMediaListenerWrapper = null;
        }
        dislikeClickListener = null;
    }

    private View.OnClickListener dislikeClickListener;

    public void setViewSize(View view, int width, int height) {
        // Only resizes when the parent is a FrameLayout, RelativeLayout or LinearLayout and both
        // sizes are non-zero. The view's layout params are cast to the type that matches the
        // parent.
        if (view.getParent() instanceof FrameLayout) {
            if (width != 0 && height != 0) {
                FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) view.getLayoutParams();
                p.width = width;
                p.height = height;
                view.setLayoutParams(p);
            }
        } else if (view.getParent() instanceof RelativeLayout) {
            if (width != 0 && height != 0) {
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) view.getLayoutParams();
                p.width = width;
                p.height = height;
                view.setLayoutParams(p);
            }
        } else if (view.getParent() instanceof LinearLayout) {
            if (width != 0 && height != 0) {
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) view.getLayoutParams();
                p.width = width;
                p.height = height;
                view.setLayoutParams(p);
            }
        }
    }

    /**
     * A null map yields an empty string. Entries are joined in map iteration order as "key, value"
     * with nothing between them, so {a=b, c=d} gives "a, bc, d".
     */
    private String getPermissionsContent(Map<String, String> map) {
        if (map == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String line = entry.getKey() + ", " + entry.getValue();
            stringBuilder.append(line);
        }
        return stringBuilder.toString();
    }

    @Override
    public long getVideoDuration() {
        if (ttNativeFeedAd != null) {
            // A positive SDK duration is scaled by 1000, e.g. 30.0 returns 30000. Zero or less
            // falls back to the last progress duration, which is -1 before any progress callback.
            double duration = ttNativeFeedAd.getVideoDuration();
            if (duration <= 0) {
                duration = videoDuration;
            } else {
                duration *= 1000;
            }
            return (long) duration;
        }
        // Only reached once there is no SDK ad, either after destroy() or when the constructor got
        // null.
        return super.getVideoDuration();
    }

    @Override
    public void render() {
        // Delegates rendering to the SDK ad; a null or destroyed ad makes this a no-op.
        if (ttNativeFeedAd != null) {
            ttNativeFeedAd.render();
        }
    }
}
