/*
 * Hosts a RecyclerView of draw pages and an optional slide-up guide for a reward video. setOffsets
 * must be called before setupViews, because the adapter is built there from the offsets held at
 * that moment. Three flags track the guide: guideEnabled, fixed at construction, decides whether
 * it exists; guidePending allows it to be shown once; and guideShown marks that it is on screen,
 * so hideGuide only hides what was shown.
 */
package com.lorradex.splash2;

import android.view.View;

import com.lorradex.activity.TTBaseVideoActivity;
import com.lorradex.annotation.Keep;
import com.lorradex.autotest.MaterialMeta;
import android.support.v7.widget.RecyclerView;
import com.lorradex.reward.RewardDrawAdapter;
import com.lorradex.reward.RewardDrawRecyclerView;
import com.lorradex.reward.RewardGuideSlideUp;
import com.lorradex.reward.RewardLayoutManager;
import com.lorradex.util.ScreenInfo;

/**
 * 激励视频广告中承载 draw 列表和上滑引导的视图。
 */
@Keep(value = {0, 1, 403, 5})
public class RewardVideoView extends BaseAdView {

    public RewardDrawRecyclerView drawRecycler;
    public RewardDrawAdapter adapter;
    public RewardLayoutManager layoutManager;
    public float offsetX;
    public float offsetY;
    public RewardGuideSlideUp guideSlideUp;
    // Starts true and is cleared by showing or by hiding, which makes the guide a one-time event.
    public boolean guidePending = true;
    public boolean guideEnabled;
    public boolean guideShown;

    public RewardVideoView(TTBaseVideoActivity activity, MaterialMeta meta, boolean enableGuide) {
        super(activity, meta, enableGuide);
        guideEnabled = enableGuide;
    }

    /**
     * 存储传给适配器的两个偏移量。
     */
    public void setOffsets(float[] offsets) {
        // The array needs at least two entries; a shorter one throws
        // ArrayIndexOutOfBoundsException.
        this.offsetX = offsets[0];
        this.offsetY = offsets[1];
    }

    /**
     * 初始化列表、布局管理器、适配器和引导视图。
     */
    @Override
    public void setupViews() {
        super.setupViews();

        // 1、查找RecyclerView
        drawRecycler = rootView.findViewById(R.id.rv_draw_pages);

        // 2、创建RecyclerView布局管理器
        layoutManager = new RewardLayoutManager(activity, 0, false);
        drawRecycler.setLayoutManager(layoutManager);

        // 3、创建RecyclerView适配器
        adapter = new RewardDrawAdapter(activity, offsetX, offsetY);
        // The offsets go to the adapter as float values, so later setOffsets calls do not reach
        // it.
        drawRecycler.setAdapter(adapter);

        // 4、初始化向上滑动引导
        if (guideEnabled) {
            // Looked up only when the guide is enabled, so guideSlideUp stays null otherwise;
            // every guide path checks guideEnabled first.
            guideSlideUp = rootView.findViewById(R.id.rgp_guide_slide_up);
            guideSlideUp.init();
        }
    }

    /**
     * 返回RecyclerView实例。
     */
    public RecyclerView getDrawRecycler() {
        return drawRecycler;
    }

    /**
     * 返回适配器。
     */
    public RewardDrawAdapter getAdapter() {
        return adapter;
    }

    /**
     * 返回布局管理器。
     */
    public RewardLayoutManager getLayoutManager() {
        return layoutManager;
    }

    // Does nothing when the guide is disabled or has already been shown or hidden.
    public void startGuideAnimation() {
        if (!guideEnabled || !guidePending) {
            return;
        }
        x_postGuide();
    }

    private void x_postGuide() {
        // A zero delay still defers the show to a later pass of the view's message queue. That is
        // why the flags are checked again inside the runnable, in case hideGuide ran in between.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!guidePending || !guideEnabled) {
                    return;
                }
                // Cleared before showing so that a second posted run cannot show the guide again.
                guidePending = false;
                ScreenInfo.setVisibility(guideSlideUp, View.VISIBLE);
                guideSlideUp.getSlideUpAnimatorSet().start();
                guideShown = true;
                // 引导显示 3 秒后隐藏
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideGuide();
                    }
                }, 3000L);
            }
        }, 0L);
    }

    public void hideGuide() {
        if (!guideEnabled) {
            return;
        }
        // Clearing guidePending even when nothing is shown cancels a show that is still posted and
        // blocks any later startGuideAnimation.
        guidePending = false;
        if (guideShown) {
            ScreenInfo.setVisibility(guideSlideUp, View.GONE);
            if (guideSlideUp != null) {
                guideSlideUp.stopAnimation();
            }
            guideShown = false;
        }
    }

    public void setRecyclerScrollable(boolean enabled) {
        // No effect before setupViews has created the layout manager.
        if (layoutManager == null) {
            return;
        }
        layoutManager.setScrollEnabled(enabled);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the guide animation and cancels a pending show. The 3-second hide may still run
        // later, and it then finds guideShown false.
        hideGuide();
    }
}
