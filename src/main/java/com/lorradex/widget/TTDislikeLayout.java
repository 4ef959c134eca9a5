package com.lorradex.widget;

import android.content.Context;
import android.widget.LinearLayout;

/** The dislike dialog's frame: its header (with the close button) above the reasons. */
public class TTDislikeLayout extends LinearLayout {
    public TTDislikeLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
