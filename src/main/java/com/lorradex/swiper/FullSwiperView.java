package com.lorradex.swiper;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** Full-screen carousel: shows one item at a time and moves on to the next when its time is up. */
public class FullSwiperView extends FrameLayout {
    private final List<SwiperItem> items = new ArrayList<>();
    private float offsetX;
    private float offsetY;
    private String sceneId;
    private int position;
    private boolean running;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!running || items.isEmpty()) {
                return;
            }
            show((position + 1) % items.size());
            schedule();
        }
    };

    public FullSwiperView(Context context) {
        super(context);
    }

    public FullSwiperView setItems(List<SwiperItem> items) {
        this.items.clear();
        this.items.addAll(items);
        return this;
    }

    public FullSwiperView setOffsetX(float offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public FullSwiperView setOffsetY(float offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public FullSwiperView setSceneId(String sceneId) {
        this.sceneId = sceneId;
        return this;
    }

    public String getSceneId() {
        return sceneId;
    }

    /** Shows the first item and starts the rotation. */
    public void init() {
        if (items.isEmpty()) {
            return;
        }
        show(0);
        running = true;
        schedule();
    }

    public void pause() {
        running = false;
        removeCallbacks(next);
    }

    public void resume() {
        if (running || items.isEmpty()) {
            return;
        }
        running = true;
        schedule();
    }

    public void stop() {
        pause();
    }

    /** Back to the first item; a running rotation starts its time again. */
    public void reset() {
        if (items.isEmpty()) {
            return;
        }
        removeCallbacks(next);
        show(0);
        if (running) {
            schedule();
        }
    }

    public void destroy() {
        stop();
        removeAllViews();
        items.clear();
        position = 0;
    }

    public int getCurrentPosition() {
        return position;
    }

    private void schedule() {
        if (items.size() > 1) {
            postDelayed(next, items.get(position).durationMs);
        }
    }

    private void show(int index) {
        position = index;
        removeAllViews();
        SwiperItem item = items.get(index);
        if (item.view == null) {
            return;
        }
        if (item.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) item.view.getParent()).removeView(item.view);
        }
        item.view.setTranslationX(offsetX);
        item.view.setTranslationY(offsetY);
        addView(item.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
