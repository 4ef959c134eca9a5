// Stand-in for the Kuaishou ad SDK's self-rendered native ad (com.kwad.sdk.api.KsNativeAd): a placeholder image ad; registering the views reports the show, a click on a registered view reports the click.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class KsNativeAd extends KsBaseAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    public interface VideoPlayListener {
        void onVideoPlayReady();

        void onVideoPlayStart();

        void onVideoPlayComplete();

        void onVideoPlayError(int what, int extra);

        void onVideoPlayPause();

        void onVideoPlayResume();
    }

    public KsAppDownloadListener downloadListener;
    public VideoPlayListener videoPlayListener;

    public KsNativeAd(KsScene scene) {
        super(scene);
    }

    public String getActionDescription() { return "Open"; }

    public String getAdDescription() { return "Placeholder ad of " + scene.getPosId(); }

    public String getAdSourceLogoUrl(int type) { return "http://127.0.0.1/ks-logo.png"; }

    public String getAppIconUrl() { return "http://127.0.0.1/ks-icon.png"; }

    public String getAppName() { return "Ad " + scene.getPosId(); }

    public String getAppPackageName() { return ""; }

    public long getAppPackageSize() { return 0; }

    public String getAppPrivacyUrl() { return ""; }

    public String getAppVersion() { return ""; }

    public String getCorporationName() { return ""; }

    public String getIntroductionInfoUrl() { return ""; }

    public String getPermissionInfo() { return ""; }

    public String getPermissionInfoUrl() { return ""; }

    public String getProductName() { return "Ad " + scene.getPosId(); }

    /** 3: web link (not an app download). */
    public int getInteractionType() { return 3; }

    /** 2: a single image. */
    public int getMaterialType() { return 2; }

    public List<KsImage> getImageList() {
        return Collections.singletonList(new KsImage("http://127.0.0.1/ks-image.png", 1280, 720));
    }

    public int getVideoDuration() { return 0; }

    public int getVideoWidth() { return 0; }

    public int getVideoHeight() { return 0; }

    public String getVideoUrl() { return null; }

    public View getVideoView(Context context, KsAdVideoPlayConfig config) { return null; }

    public void reportAdVideoPlayStart() { }

    public void reportAdVideoPlayEnd() { }

    public void setDownloadListener(KsAppDownloadListener listener) { this.downloadListener = listener; }

    public void setVideoPlayListener(VideoPlayListener listener) { this.videoPlayListener = listener; }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener listener) {
        for (View v : clickViews) {
            v.setOnClickListener(x -> listener.onAdClicked(x, this));
        }
        listener.onAdShow(this);
    }

    public void registerViewForInteraction(Activity activity, ViewGroup container, Map<View, Integer> clickViews, AdInteractionListener listener) {
        for (View v : clickViews.keySet()) {
            v.setOnClickListener(x -> listener.onAdClicked(x, this));
        }
        listener.onAdShow(this);
    }
}
