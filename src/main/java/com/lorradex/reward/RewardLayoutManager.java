package com.lorradex.reward;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** Lays the draw pages out in a line; the user can scroll them only while scrolling is on. */
public class RewardLayoutManager extends LinearLayoutManager {
    public boolean scrollEnabled = true;

    public RewardLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
