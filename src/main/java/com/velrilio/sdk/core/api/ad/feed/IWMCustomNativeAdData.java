/*
 * Contract for one native ad item from a network adapter. It exposes its display fields through
 * getInnerData and binds them into views the caller supplies: media, images, interaction targets
 * and a dislike dialog. It also controls video playback and releases resources in destroy. Events
 * go to the IWMCustomNativeDataEvent passed to setEvent.
 */
package com.velrilio.sdk.core.api.ad.feed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velrilio.sdk.core.api.event.IWMCustomNativeDataEvent;

import java.util.List;
import java.util.Map;

public interface IWMCustomNativeAdData {

    void setEvent(IWMCustomNativeDataEvent event);

    WMNativeAdInnerData getInnerData();

    void bindMediaView(Context context, ViewGroup adContainer);


    void bindImageViews(Context context, List<ImageView> adViews, int errorImageResId);


    void bindViewForInteraction(Context context, View root, List<View> clickableViews, List<View> creativeViews, View logo);

    void bindDislikeDialog(Activity context);


    Map<String, Object> getMediaExtraOption();

    Object getOriginNativeAdData();

    void destroy();



    long getVideoDuration();

    void startVideo();

    void stopVideo();

    void pauseVideo();

    void resumeVideo();

    void setAdLogoParams(FrameLayout.LayoutParams layoutParams);

    void setName(String name);

    void setCloseViewPosition(int closeViewPosition);

    void render();

    void setVideoProgressUpdateInterval(int interval);

    void setVideoMute(boolean isVideoMute);




    /**
     * The default returns null, so callers must handle a missing download button unless an
     * implementation overrides this method.
     */
    default View getAppDownloadButton(Context context) {
        return null;
    }


    View getInteractionWidgetView(ViewGroup parent, int width, int height, int widgetType);
}
