package com.lorradex.interact;

import android.view.ViewGroup;

/** The content of an InteractViewContainer: its guide view and the guide's animation. */
public interface ContentHolder {
    ViewGroup getView();

    void startSlide();

    void stopSlide();
}
