// Stand-in for the Kuaishou ad SDK's splash (com.kwad.sdk.api.KsSplashScreenAd): its view is a plain placeholder that reports start and, a moment later, end.
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class KsSplashScreenAd extends KsBaseAd {
    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }

    public KsSplashScreenAd(KsScene scene) {
        super(scene);
    }

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        View view = new View(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (listener != null) {
                    listener.onAdShowStart();
                    new Handler(Looper.getMainLooper()).post(listener::onAdShowEnd);
                }
            }
        };
        view.setContentDescription("ks splash " + scene.getPosId());
        return view;
    }
}
