package com.lorradex.reward;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** The list of draw pages in a rewarded video ad. */
public class RewardDrawRecyclerView extends RecyclerView {
    public RewardDrawRecyclerView(Context context) {
        super(context);
    }

    public RewardDrawRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
