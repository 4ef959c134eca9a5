package com.lorradex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;
import android.view.View;

import com.lorradex.activity.TTBaseVideoActivity;
import com.lorradex.autotest.MaterialMeta;
import com.lorradex.splash2.SwiperPage;
import com.lorradex.swiper.SwiperItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SwiperPageTest {
    @Test
    public void swiperPageRotatesItsItemsInTheActivityAndStopsWhenPaused() throws Exception {
        TTBaseVideoActivity activity = Robolectric.buildActivity(TTBaseVideoActivity.class).setup().get();
        SwiperPage page = new SwiperPage(activity, new MaterialMeta(new JSONObject().put("scene_id", 7)), false);
        page.setOffsets(new float[]{3f, 4f});
        page.setupViews();
        View first = new View(activity);
        View second = new View(activity);
        page.setItems(Arrays.asList(new SwiperItem(first, 1000), new SwiperItem(second, 1000)));

        assertSame(page.swiper, page.rootView.getChildAt(page.rootView.getChildCount() - 1));
        assertEquals("7", page.swiper.getSceneId());
        assertSame(first, page.swiper.getChildAt(0));
        assertEquals(3f, first.getTranslationX(), 0f);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, page.getCurrentPosition());
        assertSame(second, page.swiper.getChildAt(0));

        page.pauseSwiper();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(1, page.getCurrentPosition());

        page.resetSwiper();
        assertEquals(0, page.getCurrentPosition());
        page.onDestroy();
        assertEquals(0, page.swiper.getChildCount());
    }
}
