// Stand-in for the Sigmob ad SDK's native ad events (com.sigmob.windad.natives.NativeADEventListener).
package com.sigmob.windad.natives;

import com.sigmob.windad.WindAdError;

public interface NativeADEventListener {
    void onAdError(WindAdError error);

    void onAdExposed();

    void onAdClicked();

    void onAdDetailDismiss();

    void onAdDetailShow();
}
