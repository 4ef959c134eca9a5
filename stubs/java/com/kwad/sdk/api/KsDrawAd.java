// Stand-in for the Kuaishou ad SDK's draw (full-screen feed) ad (com.kwad.sdk.api.KsDrawAd): its view is a placeholder.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsDrawAd extends KsBaseAd {
    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }

    private AdInteractionListener listener;

    public KsDrawAd(KsScene scene) {
        super(scene);
    }

    public int getInteractionType() { return 3; }

    public int getMaterialType() { return 1; }

    public void setAdInteractionListener(AdInteractionListener listener) { this.listener = listener; }

    public void setVideoSoundEnable(boolean enable) { }

    public View getDrawView(Context context) {
        View view = new View(context);
        view.setContentDescription("ks draw " + scene.getPosId());
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked();
        });
        return view;
    }
}
