package com.lorradex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.lorradex.activity.TTBaseVideoActivity;
import com.lorradex.autotest.MaterialMeta;
import com.lorradex.listener.ClickListener;
import com.lorradex.splash2.AdDetailView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdDetailViewTest {
    @Test
    public void theDetailPageShowsTheAdAndHandsItsTapsOn() throws Exception {
        TTBaseVideoActivity activity = Robolectric.buildActivity(TTBaseVideoActivity.class).setup().get();
        activity.setContentView(activity.getResources().getIdentifier("tt_splash2_ad_detail", "layout", activity.getPackageName()));
        MaterialMeta meta = new MaterialMeta(new JSONObject()
                .put("title", "Castle Rush").put("description", "Build and defend").put("image_mode", 3)
                .put("ad_label", "AD").put("app", new JSONObject().put("comment_num", 25999))
                .put("upie", new JSONObject().put("show", true).put("style", 1)));
        AdDetailView page = new AdDetailView(activity, meta, false);
        page.setupViews();

        assertEquals("Castle Rush", page.titleView.getText().toString());
        assertEquals("Build and defend", page.descView.getText().toString());
        assertEquals("(2万个评论)", page.reviewCountView.getText().toString());
        assertEquals(5, page.ratingBar.getChildCount());
        assertEquals(1.91f, page.coverImageView.ratio, 0f);
        assertNotNull(page.logoView);
        assertSame(page.coverImageView.getParent(), page.logoView.getParent());

        final List<String> taps = new ArrayList<>();
        page.bindClickListeners(new ClickListener() {
            @Override
            public void onClick(View v) {
                taps.add("cta");
            }
        }, new ClickListener() {
            @Override
            public void onClick(View v) {
                taps.add("other");
            }
        });
        page.ctaView.performClick();
        page.titleView.performClick();
        assertEquals("[cta, other]", taps.toString());
    }
}
