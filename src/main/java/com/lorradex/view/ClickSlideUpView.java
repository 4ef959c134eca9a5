package com.lorradex.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** The slide-up guide with a button under it: tap the button or slide up. */
public class ClickSlideUpView extends SlideUpView {
    public final TextView button;

    public ClickSlideUpView(Context context) {
        super(context, null);
        button = new TextView(context);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(0x80000000);
        button.setGravity(Gravity.CENTER);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
    }

    public void setButtonText(String text) {
        button.setText(text);
    }
}
