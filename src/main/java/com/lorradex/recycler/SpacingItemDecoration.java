package com.lorradex.recycler;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Gaps between a list's items: columnGap between cells of a line, rowGap between lines. */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public final int spanCount;
    public final int orientation;
    public final int columnGap;
    public final int rowGap;

    public SpacingItemDecoration(int spanCount, int orientation, int columnGap, int rowGap) {
        this.spanCount = Math.max(spanCount, 1);
        this.orientation = orientation;
        this.columnGap = columnGap;
        this.rowGap = rowGap;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        // Every line but the first gets rowGap before it; every cell but a line's first gets columnGap.
        int line = position / spanCount;
        int cell = position % spanCount;
        if (orientation == 1) {
            outRect.top = line > 0 ? rowGap : 0;
            outRect.left = cell > 0 ? columnGap : 0;
        } else {
            outRect.left = line > 0 ? columnGap : 0;
            outRect.top = cell > 0 ? rowGap : 0;
        }
    }
}
