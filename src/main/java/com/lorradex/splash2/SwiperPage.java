/*
 * Wraps a full-screen swiper for a carousel ad. setupViews makes the root transparent and creates
 * the swiper, but the swiper stays off screen until setItems receives a non-empty list. setItems
 * configures it with the stored offsets and the material's scene id, then adds it to rootView
 * filling the parent. The pause, resume, stop, reset and destroy calls forward to the swiper and
 * do nothing before setupViews.
 */
package com.lorradex.splash2;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorradex.activity.TTBaseVideoActivity;
import com.lorradex.annotation.Keep;
import com.lorradex.autotest.MaterialMeta;
import com.lorradex.scene.SceneResolver;
import com.lorradex.swiper.FullSwiperView;
import com.lorradex.swiper.SwiperItem;

import java.util.List;

/**
 * SwiperPage — 轮换播放控制类
 * <p>
 * 封装全屏轮播广告逻辑，管理 FullSwiperView 容器、提供播放控制接口。
 */
@Keep(value = {0, 1, 403, 193})
public class SwiperPage extends BaseAdView {

    public FullSwiperView swiper;
    public float offsetX;
    public float offsetY;

    public SwiperPage(TTBaseVideoActivity activity, MaterialMeta meta, boolean enableGuide) {
        super(activity, meta, enableGuide);
    }

    /**
     * 存储组件偏移量。
     */
    public void setOffsets(float[] offsets) {
        // Read only when setItems configures the swiper, so call this first; the array needs at
        // least two entries.
        this.offsetX = offsets[0];
        this.offsetY = offsets[1];
    }

    @Override
    public void setupViews() {
        super.setupViews();

        rootView.setBackgroundColor(Color.TRANSPARENT);

        // 创建 FullSwiperView
        swiper = new FullSwiperView(activity);
    }

    /**
     * 设置轮播项数据。
     *
     * @param items Swiper 数据模型列表
     */
    public void setItems(List<SwiperItem> items) {
        // A null or empty list leaves the swiper unconfigured and detached.
        if (items == null || items.size() <= 0) {
            return;
        }

        // 构建配置
        swiper.setItems(items)
                .setOffsetX(offsetX)
                .setOffsetY(offsetY)
                .setSceneId(String.valueOf(SceneResolver.getSceneId(materialMeta)))
                .init();

        // 将 SwiperView 添加到根视图
        rootView.addView(swiper, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void pauseSwiper() {
        if (swiper != null) {
            swiper.pause();
        }
    }

    public void resumeSwiper() {
        if (swiper != null) {
            swiper.resume();
        }
    }

    public void stopSwiper() {
        if (swiper != null) {
            swiper.stop();
        }
    }

    public void resetSwiper() {
        if (swiper != null) {
            swiper.reset();
        }
    }

    @Override
    public void onDestroy() {
        // The base cleanup runs before the swiper is destroyed.
        super.onDestroy();
        if (swiper != null) {
            swiper.destroy();
        }
    }

    public int getCurrentPosition() {
        // Returns 0 before setupViews has created the swiper.
        return swiper != null ? swiper.getCurrentPosition() : 0;
    }
}
