package com.lorradex.callback;

import android.view.View;

/** The ad's own view or player that its adapter tells of shows and clicks. */
public interface AdInteractor {
    void onAdShow(View view);

    void onAdClick();
}
