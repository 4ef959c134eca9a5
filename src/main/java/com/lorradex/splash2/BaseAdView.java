package com.lorradex.splash2;

import android.view.ViewGroup;

import com.lorradex.activity.TTBaseVideoActivity;
import com.lorradex.autotest.MaterialMeta;

/** Base of the video activity's ad pages: the host activity, the ad's material and the root the page builds into. */
public abstract class BaseAdView {
    public final TTBaseVideoActivity activity;
    public final MaterialMeta materialMeta;
    public final boolean enableGuide;
    public ViewGroup rootView;

    public BaseAdView(TTBaseVideoActivity activity, MaterialMeta materialMeta, boolean enableGuide) {
        this.activity = activity;
        this.materialMeta = materialMeta;
        this.enableGuide = enableGuide;
    }

    /** Finds the root: the activity's content view. */
    public void setupViews() {
        rootView = (ViewGroup) activity.findViewById(android.R.id.content);
    }

    /** Lets go of the root; subclasses release their own views first. */
    public void onDestroy() {
        rootView = null;
    }
}
