package com.lorradex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.lorradex.activity.TTBaseVideoActivity;
import com.lorradex.autotest.MaterialMeta;
import com.lorradex.splash2.RewardVideoView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoViewTest {
    @Test
    public void theDrawPagesShowWithTheSlideUpGuideForAWhile() throws Exception {
        TTBaseVideoActivity activity = Robolectric.buildActivity(TTBaseVideoActivity.class).setup().get();
        activity.setContentView(activity.getResources().getIdentifier("tt_splash2_reward_video", "layout", activity.getPackageName()));
        RewardVideoView page = new RewardVideoView(activity, new MaterialMeta(new JSONObject()), true);
        page.setOffsets(new float[]{0f, 12f});
        page.setupViews();
        page.getAdapter().pages.add(new View(activity));
        page.getAdapter().notifyDataSetChanged();
        page.getDrawRecycler().measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        page.getDrawRecycler().layout(0, 0, 400, 800);
        assertEquals(1, page.getDrawRecycler().getChildCount());

        page.startGuideAnimation();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.guideSlideUp.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.GONE, page.guideSlideUp.getVisibility());

        page.setRecyclerScrollable(false);
        assertFalse(page.getLayoutManager().canScrollHorizontally());
        page.setRecyclerScrollable(true);
        assertTrue(page.getLayoutManager().canScrollHorizontally());
    }
}
