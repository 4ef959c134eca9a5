package com.lorradex.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorradex.widget.TTDislikeLayout;
import com.lorradex.widget.TTDislikeScrollListView;

/** Builds the dislike dialog's views, with the ids the dialog finds them by. */
public final class DislikeViewFactory {
    public static final int ID_ROOT = 2047279103;
    public static final int ID_LIST = 2047279097;
    public static final int ID_CLOSE = 2047279095;

    private DislikeViewFactory() {
    }

    public static View createView(Context context, boolean simpleMode) {
        TTDislikeLayout root = new TTDislikeLayout(context);
        root.setId(ID_ROOT);
        root.setBackgroundColor(Color.WHITE);
        if (!simpleMode) {
            TextView close = new TextView(context);
            close.setId(ID_CLOSE);
            close.setText("×");
            root.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        TTDislikeScrollListView list = new TTDislikeScrollListView(context);
        list.setId(ID_LIST);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }
}
