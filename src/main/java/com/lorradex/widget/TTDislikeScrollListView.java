package com.lorradex.widget;

import android.content.Context;
import android.widget.ListView;

import com.lorradex.core.DislikeController;

/** The list of dislike reasons. */
public class TTDislikeScrollListView extends ListView {
    public DislikeController dislikeController;

    public TTDislikeScrollListView(Context context) {
        super(context);
    }

    public void setDislikeController(DislikeController controller) {
        this.dislikeController = controller;
    }
}
