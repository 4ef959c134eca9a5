package com.lorradex.view;

import android.content.Context;
import android.view.Gravity;

/** The click-or-slide-up guide with a shake guide above it. */
public class ClickSlideUpShakeView extends ClickSlideUpView {
    public final ShakeAnimationView shakeView;

    public ClickSlideUpShakeView(Context context) {
        super(context);
        shakeView = new ShakeAnimationView(context);
        addView(shakeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public ShakeAnimationView getShakeView() {
        return shakeView;
    }
}
