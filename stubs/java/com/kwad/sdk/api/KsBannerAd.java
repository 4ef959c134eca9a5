// Stand-in for the Kuaishou ad SDK's banner (com.kwad.sdk.api.KsBannerAd): its view is a plain placeholder that reports its show.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsBannerAd extends KsBaseAd {
    public interface BannerAdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClose();

        void onAdShowError(int code, String message);
    }

    public KsBannerAd(KsScene scene) {
        super(scene);
    }

    public View getView(Context context, BannerAdInteractionListener listener, KsAdVideoPlayConfig config) {
        View view = new View(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (listener != null) listener.onAdShow();
            }
        };
        view.setContentDescription("ks banner " + scene.getPosId());
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked();
        });
        return view;
    }
}
