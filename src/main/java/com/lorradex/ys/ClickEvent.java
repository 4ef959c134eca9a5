package com.lorradex.ys;

import android.view.View;

/** What an ad's click bar does when its button is tapped. */
public interface ClickEvent {
    void onClick(View view);
}
