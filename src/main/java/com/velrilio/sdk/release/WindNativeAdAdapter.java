/*
 * Adapts a WindNativeAdData to the WMCustomNativeAdData shape. The constructor copies title, text,
 * sizes, ecpm, logo, app info and images and maps the pattern type. Later bind, video and dislike
 * calls go to the wrapped data, along with listener adapters that receive this object. Each
 * forwarding method does nothing once the wrapped data is null, which happens after destroy or
 * when the constructor was given null.
 */
package com.velrilio.sdk.release;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sigmob.sdk.base.models.SigImage;
import com.sigmob.windad.natives.AdAppInfo;
import com.sigmob.windad.natives.WindNativeAdData;
import com.velrilio.sdk.common.function.Stream;
import com.velrilio.sdk.core.api.ad.feed.WMImage;
import com.velrilio.sdk.custom.WMCustomNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdMediaListenerWrapper;
import com.velrilio.sdk.natives.WMNativePrivacyInfo;
import com.velrilio.sigmob.AdapterProxy;

import java.util.List;
import java.util.Map;

public class WindNativeAdAdapter extends WMCustomNativeAdData {

    /**
     * Null when built from null data, and after destroy.
     */
    public WindNativeAdData nativeAdData;
    public WMNativeAdMediaListenerWrapper mediaListenerWrapper;
    /**
     * Created per instance and handed to the media listener wrapper in the constructor; destroy
     * clears it.
     */
    public WMNativeAdMediaListenerWrapper.IVideoInfoFormChannel videoInfoChannel = new VideoInfoAdapter(this);

    public WindNativeAdAdapter(WindNativeAdData data) {
        // With null data nothing is copied, so nativeAdData and mediaListenerWrapper stay null.
        if (data != null) {
            mediaListenerWrapper = new WMNativeAdMediaListenerWrapper(this, videoInfoChannel);

            nativeAdData = data;
            setTitle(data.getTitle());
            setDesc(data.getDesc());
            setCTAText(data.getCTAText());
            setVideoWidth(data.getVideoWidth());
            setVideoHeight(data.getVideoHeight());
            // Raw value; the mapped value from the switch below overwrites it.
            setAdPatternType(data.getAdPatternType());
            setIconUrl(data.getIconUrl());
            setEcpm(data.getEcpm());
            // map the Sigmob pattern type onto the WindMill pattern type
            switch (nativeAdData.getAdPatternType()) {
                // Example: type 1 becomes 4, types 2 and 3 keep their values, and any other type
                // becomes 0.
                case 1:
                    setAdPatternType(4);
                    break;
                case 2:
                    setAdPatternType(2);
                    break;
                case 3:
                    setAdPatternType(3);
                    break;
                default:
                    setAdPatternType(0);
                    break;
            }

            setInteractionType(nativeAdData.getInteractionType());
            setAdLogo(nativeAdData.getAdLogo());

            AdAppInfo appInfo = nativeAdData.getAdAppInfo();
            applyAppInfo(appInfo);
            //设置当前是否是模版化广告
            setIsExpressAd(false);
            setIsNativeDrawAd(false);

            // Images are copied only when the list is non-empty; otherwise the image fields keep
            // their defaults.
            if (data.getImageList() != null && !data.getImageList().isEmpty()) {
                Stream<SigImage> stream = Stream.of(data.getImageList());
                setImageUrlList(stream.map(SigImage::getImageUrl).toList());
                // The same stream feeds both lists: URLs first, then wrapped images.
                setImageList(stream.map(this::toWMImage).toList());
            }
        }
    }

    /**
     * Static accessors for the fields; both may return null after destroy.
     */
    public static WindNativeAdData getNativeAdData(WindNativeAdAdapter adapter) {
        return adapter.nativeAdData;
    }

    public static WMNativeAdMediaListenerWrapper getMediaListenerWrapper(WindNativeAdAdapter adapter) {
        return adapter.mediaListenerWrapper;
    }

    @Override
    public void bindDislikeDialog(Activity activity) {
        if (nativeAdData == null)
            return;
        nativeAdData.setDislikeInteractionCallback(activity, new DislikeCallbackAdapter(this));
    }

    @Override
    public void bindImageViews(Context context, List<ImageView> imageViewList, int num) {
        if (nativeAdData == null)
            return;
        nativeAdData.bindImageViews(imageViewList, num);
    }

    @Override
    public void bindMediaView(Context context, ViewGroup videoParentView) {
        if (nativeAdData == null)
            return;
        nativeAdData.bindMediaView(videoParentView, new NativeAdMediaAdapter(this, nativeAdData));
    }

    @Override
    public void bindViewForInteraction(Context context, View adRootView, List<View> clickViewList, List<View> creativeViewList, View adLogo) {
        if (nativeAdData == null)
            return;
        nativeAdData.bindViewForInteraction(adRootView, clickViewList, creativeViewList, adLogo, new NativeAdEventAdapter(this));
    }

    @Override
    public void destroy() {
        // Releases the parent state first, then destroys and nulls the wrapped data and the media
        // wrapper so the guarded methods do nothing afterwards.
        super.destroy();
        if (nativeAdData != null) {
            nativeAdData.destroy();
            nativeAdData = null;
        }
        if (mediaListenerWrapper != null) {
            mediaListenerWrapper.destroy();
            mediaListenerWrapper = null;
        }
        videoInfoChannel = null;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        if (nativeAdData != null) {
            // Options come from the wrapped data's SaaS options; once the data is gone, the
            // superclass value is used.
            return AdapterProxy.getMediaExtraOption(nativeAdData.getSaasOptions());
        }
        return super.getMediaExtraOption();
    }

    @Override
    public Object getOriginNativeAdData() {
        return nativeAdData;
    }


    @Override
    public long getVideoDuration() {
        // Scales the wrapped duration by 1000 in long arithmetic, so 15 becomes 15000 without int
        // overflow.
        return nativeAdData == null ? super.getVideoDuration() : nativeAdData.getVideoDuration() * 1000L;
    }

    @Override
    public void pauseVideo() {
        if (nativeAdData != null)
            nativeAdData.pauseVideo();
    }

    @Override
    public void render() {
        super.render();
    }


    @Override
    public void resumeVideo() {
        if (nativeAdData != null)
            nativeAdData.resumeVideo();
    }

    @Override
    public void setVideoMute(boolean mute) {
        if (nativeAdData == null)
            return;
        nativeAdData.setVideoMute(mute);
    }

    @Override
    public void setVideoProgressUpdateInterval(int duration) {
        // Recreates the wrapper when it is missing, for example after destroy or with null data,
        // but without the video info channel that the constructor passes.
        if (mediaListenerWrapper == null)
            mediaListenerWrapper = new WMNativeAdMediaListenerWrapper(this);
        mediaListenerWrapper.setVideoProgressUpdateInterval(duration);
    }

    @Override
    public void startVideo() {
        if (nativeAdData != null)
            nativeAdData.startVideo();
    }

    @Override
    public void stopVideo() {
        if (nativeAdData != null)
            nativeAdData.stopVideo();
    }

    public final void applyAppInfo(AdAppInfo it) {
        if (it != null) {
            // A null app info leaves the app info unset.
            setAppInfo(new WMNativePrivacyInfo(
                    it.getAppName(),
                    it.getVersionName(),
                    it.getAppSize(),
                    "",
                    it.getAuthorName(),
                    it.getPrivacyAgreementUrl(),
                    it.getPermissions(),
                    it.getPermissionsUrl(),
                    it.getDescriptionUrl()
            ));
        }
    }

    public final WMImage toWMImage(SigImage sigImage) {
        // Wraps the image rather than copying it, and keeps a reference to this adapter.
        return new WMImageAdapter(this, sigImage);
    }
}
