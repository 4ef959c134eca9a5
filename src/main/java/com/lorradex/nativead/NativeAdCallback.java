package com.lorradex.nativead;

import android.view.View;

/** What a feed ad tells the app. */
public interface NativeAdCallback {
    void onAdShow(View view);

    void onAdClick(View view);

    void onRenderSuccess();
}
