// Stand-in for the Kuaishou ad SDK's template feed ad (com.kwad.sdk.api.KsFeedAd): its view is a placeholder; render reports success with it.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsFeedAd extends KsBaseAd {
    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    public interface AdRenderListener {
        void onAdRenderSuccess(View view);

        void onAdRenderFailed(int code, String message);
    }

    private AdInteractionListener listener;
    private View view;

    public KsFeedAd(KsScene scene) {
        super(scene);
    }

    public int getInteractionType() { return 3; }

    public int getMaterialType() { return 2; }

    public void setAdInteractionListener(AdInteractionListener listener) { this.listener = listener; }

    public void setVideoPlayConfig(KsAdVideoPlayConfig config) { }

    public void setVideoSoundEnable(boolean enable) { }

    public View getFeedView(Context context) {
        if (view == null) {
            view = new View(context);
            view.setContentDescription("ks feed " + scene.getPosId());
            view.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked();
            });
        }
        return view;
    }

    public void render(AdRenderListener renderListener) {
        renderListener.onAdRenderSuccess(view);
    }
}
