package com.lorradex.swiper;

import android.view.View;

/** One page of the full-screen swiper: its view and how long it stays before the next. */
public class SwiperItem {
    public final View view;
    public final long durationMs;

    public SwiperItem(View view, long durationMs) {
        this.view = view;
        this.durationMs = durationMs;
    }
}
