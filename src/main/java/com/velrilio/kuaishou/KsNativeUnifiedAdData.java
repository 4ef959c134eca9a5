/*
 * Wraps a Kuaishou self-rendered native ad for the mediation layer. The constructor copies the
 * ad's text, images, app privacy details, video size and types into the base class, starts an
 * asynchronous load of the source logo, and hooks up video and download reporting.
 * bindViewForInteraction() registers the caller's views with the SDK and creates the video view,
 * which bindMediaView() later places in the media layout, so that layout stays empty unless
 * interaction binding came first. bindImageViews() loads image URLs into the caller's ImageViews
 * by material type, and destroy() clears only the ad field.
 */
package com.velrilio.kuaishou;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obbezo.sdk.common.utils.ImageManager;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsImage;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.core.api.ad.feed.WMImage;
import com.velrilio.sdk.custom.WMCustomNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativePrivacyInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KsNativeUnifiedAdData extends WMCustomNativeAdData {
    private static final String TAG = "kuaishou.KsNativeUnifiedAdData";
    /**
     * Null when the constructor got a null ad, and again after destroy(); the bind methods and
     * getVideoDuration() test it first.
     */
    private com.kwad.sdk.api.KsNativeAd ksNativeAd;
    /**
     * Set by bindViewForInteraction() and read by bindMediaView(). It is held weakly, so the view
     * can be collected once nothing else refers to it.
     */
    private WeakReference<View> videoViewRef;
    /**
     * When true, every view put in the click map gets 2 instead of 1 or 3; it is only set when the
     * ad is not null.
     */
    private boolean showDownloadDialog;
    /**
     * Fed to the video play config's sound switch when bindViewForInteraction() creates the video
     * view.
     */
    private boolean enableSound;


    public KsNativeUnifiedAdData(Context context, com.kwad.sdk.api.KsNativeAd ksNativeAd, boolean showDownloadDialog, boolean enableSound) {
        super();
        if (ksNativeAd != null) {
            this.showDownloadDialog = showDownloadDialog;
            this.enableSound = enableSound;
            this.ksNativeAd = ksNativeAd;
            setIsExpressAd(false);
            setIsNativeDrawAd(false);
            // Only interaction type 1 keeps its value; everything else, including 0, is reported
            // as 2. The same test picks the title, the fallback CTA text and whether a download
            // listener is set.
            if (ksNativeAd.getInteractionType() == 1) {
                setInteractionType(1);
            } else {
                setInteractionType(2);
            }
            // Same material-to-pattern mapping as the express ad: 2 and 3 are kept, 1 and 8 become
            // 4, and the rest become 0.
            if (ksNativeAd.getMaterialType() == 2) {
                setAdPatternType(2);
            } else if (ksNativeAd.getMaterialType() == 3) {
                setAdPatternType(3);
            } else if (ksNativeAd.getMaterialType() == 1 || ksNativeAd.getMaterialType() == 8) {
                setAdPatternType(4);
            } else {
                setAdPatternType(0);
            }
            if (ksNativeAd.getInteractionType() == 1) {
                setTitle(ksNativeAd.getAppName());
            } else {
                setTitle(ksNativeAd.getProductName());
            }
            // The ad's own action text wins; only an empty or null one falls back to a fixed label
            // chosen by interaction type.
            if (!TextUtils.isEmpty(ksNativeAd.getActionDescription())) {
                setCTAText(ksNativeAd.getActionDescription());
            } else {
                if (ksNativeAd.getInteractionType() == 1) {
                    setCTAText("立即下载");

                } else {
                    setCTAText("查看详情");
                }
            }
            List<KsImage> imageList = ksNativeAd.getImageList();
            if (imageList == null) {
                imageList = new ArrayList<>();
            }
            List<WMImage> imgList = new ArrayList<>();
            List<String> imgStrList = new ArrayList<>();
            // A null image list (e.g. a video ad) counts as none; null entries are skipped and
            // leave no gap.
            for (KsImage image : imageList) {
                if (image != null) {
                    // Both lists grow in the same step, so index i in the URL list matches index i
                    // in the image list.
                    imgStrList.add(image.getImageUrl());
                    // Each wrapper reads the KsImage on every call instead of copying its fields,
                    // so it reflects the SDK object at the time it is asked.
                    imgList.add(new WMImage() {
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
            setImageList(imgList);
            setImageUrlList(imgStrList);
            setDesc(ksNativeAd.getAdDescription());
            setIconUrl(ksNativeAd.getAppIconUrl());

            setAppInfo(new WMNativePrivacyInfo(
                    ksNativeAd.getAppName(),
                    ksNativeAd.getAppVersion(),
                    ksNativeAd.getAppPackageSize(),
                    ksNativeAd.getAppPackageName(),
                    ksNativeAd.getCorporationName(),
                    ksNativeAd.getAppPrivacyUrl(),
                    ksNativeAd.getPermissionInfo(),
                    ksNativeAd.getPermissionInfoUrl(),
                    ksNativeAd.getIntroductionInfoUrl()
            ));
            if (null != context) {
                // The logo arrives asynchronously, possibly after the constructor has returned; a
                // failed load leaves the logo unset, and with a null context no load is tried.
                ImageManager.with(context).getBitmap(ksNativeAd.getAdSourceLogoUrl(0), new ImageManager.BitmapLoadedListener() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        setAdLogo(bitmap);
                    }

                    @Override
                    public void onBitmapLoadFailed() {

                    }
                });
            }
            setVideoHeight(ksNativeAd.getVideoHeight());
            setVideoWidth(ksNativeAd.getVideoWidth());
            // Only video start and completion are forwarded to the SDK's report calls; preload,
            // pause, resume and error are accepted and dropped. The anonymous classes here capture
            // the constructor parameter, not the field, so they still reach the ad after
            // destroy().
            setCustomizeVideo(new WMNativeAdData.CustomizeVideo() {
                @Override
                public String getVideoUrl() {
                    return ksNativeAd.getVideoUrl();
                }

                @Override
                public void reportVideoPreload() {
                }

                @Override
                public void reportVideoStart() {
                    ksNativeAd.reportAdVideoPlayStart();
                }

                @Override
                public void reportVideoPause(long position) {
                }

                @Override
                public void reportVideoResume(long position) {
                }

                @Override
                public void reportVideoCompleted() {
                    ksNativeAd.reportAdVideoPlayEnd();
                }

                @Override
                public void reportVideoError(long position, int errorCode, int extra) {
                }
            });
            // The download listener is registered only for interaction type 1; other ads never
            // produce the APK download callbacks.
            if (ksNativeAd.getInteractionType() == 1) {
                ksNativeAd.setDownloadListener(new KsAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        callNativeAdAPKDownloadIdle();

                    }

                    @Override
                    public void onDownloadStarted() {
                    }

                    @Override
                    public void onProgressUpdate(int progress) {
                        // The 100L and the empty string are fixed literals, not values read from
                        // the ad; only the progress and the app name come from the SDK.
                        callNativeAdAPKDownloadActive(100L, progress, "", ksNativeAd.getAppName());
                    }

                    @Override
                    public void onDownloadFinished() {
                        callNativeAdAPKDownloadFinished(100L, "", ksNativeAd.getAppName());

                    }

                    @Override
                    public void onInstalled() {
                        callNativeAdAPKDownloadInstalled("", ksNativeAd.getAppName());

                    }

                    @Override
                    public void onDownloadFailed() {
                        // Failure is reported with fixed literal figures as well; the app name is
                        // the only ad-specific value.
                        callNativeAdAPKDownloadFailed(100L, 50L, "", ksNativeAd.getAppName());

                    }
                });
            }
        }
    }

    /**
     * Builds a view-to-value map for the SDK and registers it on the container, which must be a
     * ViewGroup or the casts throw ClassCastException. A view found in both lists keeps the value
     * from the creative list, because that one is put later: with showDownloadDialog false, a view
     * listed as clickable (1) and as creative (3) ends as 3.
     */
    @Override
    public void bindViewForInteraction(Context context, View nativeAdContainer, List<View> clickableViews, List<View> creativeViewList, View closeView) {
        if (null != ksNativeAd) {
            Map<View, Integer> clickMap = new HashMap<>();
            if (clickableViews != null && !clickableViews.isEmpty()) {
                for (int i = 0; i < clickableViews.size(); i++) {
                    if (showDownloadDialog) {
                        clickMap.put(clickableViews.get(i), 2);
                    } else {
                        clickMap.put(clickableViews.get(i), 1);
                    }
                }
            }
            if (creativeViewList != null && !creativeViewList.isEmpty()) {
                for (int i = 0; i < creativeViewList.size(); i++) {
                    if (showDownloadDialog) {
                        clickMap.put(creativeViewList.get(i), 2);
                    } else {
                        clickMap.put(creativeViewList.get(i), 3);
                    }
                }
            }
            // A new video view is requested on each call, with data-flow auto start on and sound
            // following enableSound.
            KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
                    .videoSoundEnable(enableSound)
                    .dataFlowAutoStart(true)
                    .build();
            View videoView = ksNativeAd.getVideoView(context, videoPlayConfig);
            if (videoView != null) {
                // Kept for bindMediaView(); a null result leaves any reference from an earlier
                // call in place.
                videoViewRef = new WeakReference<>(videoView);

            }

            com.kwad.sdk.api.KsNativeAd.AdInteractionListener adInteractionListener = new com.kwad.sdk.api.KsNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, com.kwad.sdk.api.KsNativeAd ksNativeAd) {
                    LogFactory.getLogger().i(TAG, () -> "onAdClicked");
                    callNativeAdClick();
                }

                @Override
                public void onAdShow(com.kwad.sdk.api.KsNativeAd ksNativeAd) {
                    LogFactory.getLogger().i(TAG, () -> "onAdShow");
                    callNativeAdShow();
                }

                @Override
                public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                    return false;
                }

                @Override
                public void onDownloadTipsDialogShow() {
                }

                @Override
                public void onDownloadTipsDialogDismiss() {
                }
            };
            // Only the Activity path uses the click map. The other path passes a plain list, so
            // creative views and the showDownloadDialog choice have no effect there.
            Activity activity = null;
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
            if (activity != null) {
                // The video view joins the map with the same value as creative views: 2 with the
                // dialog flag set, otherwise 3.
                if (videoView != null) {
                    if (showDownloadDialog) {
                        clickMap.put(videoView, 2);
                    } else {
                        clickMap.put(videoView, 3);
                    }
                }
                ksNativeAd.registerViewForInteraction(activity, (ViewGroup) nativeAdContainer, clickMap, adInteractionListener);

            } else {
                // With no Activity, the clickable views, plus the video view when there is one,
                // are registered through a copy, so the caller's list stays as it was.
                List<View> views = clickableViews != null ? new ArrayList<>(clickableViews) : new ArrayList<>();
                if (videoView != null) {
                    views.add(videoView);
                }
                ksNativeAd.registerViewForInteraction((ViewGroup) nativeAdContainer, views, adInteractionListener);
            }
            // The close view reports a dislike straight through the base class; no SDK call is
            // made for it.
            if (closeView != null) {
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callNativeAdDislikeSelect(0, "kuaishou", true);
                    }
                });
            }


        }
    }

    @Override
    public void bindMediaView(Context context, ViewGroup mediaLayout) {
        if (null != ksNativeAd) {
            // SDK play events map one-to-one onto the base class's video callbacks. An error
            // becomes an adapter error the same way a render failure does in the express ad.
            ksNativeAd.setVideoPlayListener(new com.kwad.sdk.api.KsNativeAd.VideoPlayListener() {
                @Override
                public void onVideoPlayReady() {
                    callNativeAdVideoLoad();

                }

                @Override
                public void onVideoPlayStart() {
                    callNativeAdVideoStart();

                }

                @Override
                public void onVideoPlayComplete() {
                    callNativeAdVideoCompleted();

                }

                @Override
                public void onVideoPlayError(int what, int extra) {
                    TBError tbError = TBError.ERROR_ADN_SHOW.copy();
                    // e.g. what 3 and extra 7 append "; onVideoPlayError: 3; 7" to the copied
                    // message.
                    tbError.setMessage(tbError.getMessage() + String.format("; onVideoPlayError: %d; %d", what, extra));
                    callNativeAdVideoError(new WMAdapterError(tbError.getErrorCode(), tbError.getMessage()));
                }

                @Override
                public void onVideoPlayPause() {
                    callNativeAdVideoPause();

                }

                @Override
                public void onVideoPlayResume() {
                    callNativeAdVideoResume();

                }
            });
            // Without an earlier bindViewForInteraction() there is no reference, and the layout is
            // left untouched.
            if (mediaLayout != null && videoViewRef != null) {
                View videoView = videoViewRef.get();
                if (videoView != null) {
                    // Android throws IllegalStateException when a view that already has a parent
                    // is added elsewhere, so the view is first detached from any earlier
                    // container.
                    if (videoView.getParent() != null && videoView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) videoView.getParent()).removeView(videoView);
                    }
                    // Earlier content of the layout is cleared; -1 and -2 are MATCH_PARENT width
                    // and WRAP_CONTENT height.
                    mediaLayout.removeAllViews();
                    mediaLayout.addView(videoView, new ViewGroup.LayoutParams(-1, -2));
                }
            }


        }
    }

    /**
     * imageList must not be null, since isEmpty() is called on it. Material type 2 fills only the
     * first ImageView, while type 3 fills as many as both lists allow, e.g. 3 views and 2 images
     * load 2 and leave the third as it was. Other types load nothing, and a null or invalid image
     * leaves its view unchanged, without even the placeholder.
     */
    @Override
    public void bindImageViews(Context context, List<ImageView> imageList, int placeholderResource) {
        if (null != ksNativeAd && !imageList.isEmpty()) {
            if (ksNativeAd.getMaterialType() == 2) {

                if (ksNativeAd.getImageList() != null) {
                    KsImage image = ksNativeAd.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        ImageManager.with(context).load(image.getImageUrl()).placeholder(placeholderResource).error(placeholderResource).into(imageList.get(0));
                    }
                }
            } else if (ksNativeAd.getMaterialType() == 3) {
                if (ksNativeAd.getImageList() != null) {
                    int min = Math.min(imageList.size(), ksNativeAd.getImageList().size());
                    for (int i = 0; i < min; i++) {
                        KsImage image = ksNativeAd.getImageList().get(i);
                        if (image != null && image.isValid()) {
                            ImageManager.with(context).load(image.getImageUrl()).placeholder(placeholderResource).error(placeholderResource).into(imageList.get(i));
                        }
                    }
                }
            }
        }
    }

    /**
     * Hands out the raw SDK ad, or null after destroy() or when the constructor was given null.
     */
    @Override
    public Object getOriginNativeAdData() {
        return ksNativeAd;
    }


    /**
     * Only the ad field is cleared; videoViewRef and the listeners already handed to the SDK are
     * left as they are.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (ksNativeAd != null) {
            ksNativeAd = null;
        }

    }

    /**
     * Scales the SDK's value by 1000 in long arithmetic, so 15 becomes 15000 without int overflow;
     * after destroy() the base class's value is returned.
     */
    @Override
    public long getVideoDuration() {
        if (null != ksNativeAd) {
            return ksNativeAd.getVideoDuration() * 1000L;
        }
        return super.getVideoDuration();
    }
}
