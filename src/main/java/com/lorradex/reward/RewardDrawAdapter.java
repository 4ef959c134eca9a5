package com.lorradex.reward;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** Shows the draw pages (views the ad's owner puts in pages), each shifted by the page offsets. */
public class RewardDrawAdapter extends RecyclerView.Adapter<RewardDrawAdapter.PageHolder> {
    public final Context context;
    public final float offsetX;
    public final float offsetY;
    public final List<android.view.View> pages = new ArrayList<>();

    public RewardDrawAdapter(Context context, float offsetX, float offsetY) {
        this.context = context;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new PageHolder(frame);
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        FrameLayout frame = (FrameLayout) holder.itemView;
        frame.removeAllViews();
        android.view.View page = pages.get(position);
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        page.setTranslationX(offsetX);
        page.setTranslationY(offsetY);
        frame.addView(page);
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    /** Holds one page's frame. */
    public static class PageHolder extends RecyclerView.ViewHolder {
        public PageHolder(android.view.View itemView) {
            super(itemView);
        }
    }
}
