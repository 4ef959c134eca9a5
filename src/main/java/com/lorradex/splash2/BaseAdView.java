package com.lorradex.splash2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorradex.image.ImageLoader;
import com.lorradex.listener.ClickListener;

import com.lorradex.activity.TTBaseVideoActivity;
import com.lorradex.autotest.MaterialMeta;

/** Base of the video activity's ad pages: the host activity, the ad's material and the root the page builds into. */
public abstract class BaseAdView {
    public final TTBaseVideoActivity activity;
    public final MaterialMeta materialMeta;
    /** The same material, as the splash page names it. */
    public final MaterialMeta adUnit;
    /** 1 portrait, 2 landscape. */
    public final int orientation;
    /** The ad's width / height. */
    public final float aspectRatio;
    public FrameLayout mediaContainer;
    public View bottomBar;
    public android.widget.TextView ctaText;
    public final boolean enableGuide;
    public ViewGroup rootView;
    /** The page's own frame within the root, where it has one. */
    public View frameView;

    public BaseAdView(TTBaseVideoActivity activity, MaterialMeta materialMeta, boolean enableGuide) {
        this.activity = activity;
        this.materialMeta = materialMeta;
        this.enableGuide = enableGuide;
        this.adUnit = materialMeta;
        this.orientation = materialMeta.json.optInt("orientation", 1);
        this.aspectRatio = (float) materialMeta.json.optDouble("aspect_ratio", 0.5625);
    }

    /** Finds the root: the activity's content view. */
    public void setupViews() {
        rootView = (ViewGroup) activity.findViewById(android.R.id.content);
    }

    public String getTitle() {
        return materialMeta.json.optString("title", "");
    }

    /** The advertiser's name ("brand_name"). */
    public String getBrandName() {
        return materialMeta.json.optString("brand_name", "");
    }

    /** Shows or hides the page's bottom bar; a page without one has nothing to change. */
    public void setBarVisibility(int visibility) {
    }

    public String getDescription() {
        return materialMeta.json.optString("description", "");
    }

    /** Shows the material's cover in the view, with the logo mark laid over its corner where there is one. */
    public void bindCoverImage(ImageView cover, ImageView logo) {
        ImageLoader.load(materialMeta.getCover()).into(cover);
        if (logo != null && logo.getParent() == null && cover.getParent() instanceof FrameLayout) {
            ((FrameLayout) cover.getParent()).addView(logo, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /** A page hands the ad's taps on: the call-to-action to the first listener, the rest to the second. */
    public void bindClickListeners(ClickListener ctaClick, ClickListener otherClick) {
    }

    /** Lets go of the root; subclasses release their own views first. */
    public void onDestroy() {
        rootView = null;
    }
}
