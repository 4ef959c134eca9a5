package com.lorradex.view;

import android.content.Context;

/** The full-size variant of the click-or-slide-up guide: its button carries the guide's text. */
public class ClickSlideUpView2 extends ClickSlideUpView {
    public ClickSlideUpView2(Context context) {
        super(context);
    }
}
