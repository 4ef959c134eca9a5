package com.lorradex.animation;

import android.content.Context;
import android.widget.ImageView;

/** The view that plays a layered animation; its layers draw into it while it plays. */
public class LottieAnimationView extends ImageView {
    public boolean animating;

    public LottieAnimationView(Context context) {
        super(context);
    }

    public void playAnimation() {
        animating = true;
        invalidate();
    }

    public void cancelAnimation() {
        animating = false;
    }

    public boolean isAnimating() {
        return animating;
    }
}
