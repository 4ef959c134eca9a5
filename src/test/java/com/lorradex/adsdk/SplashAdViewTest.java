package com.lorradex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.lorradex.activity.TTBaseVideoActivity;
import com.lorradex.autotest.MaterialMeta;
import com.lorradex.listener.ClickListener;
import com.lorradex.splash2.SplashAdView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashAdViewTest {
    @Test
    public void theSplashPageShowsAnImageAdAndHandsItsTapsOn() throws Exception {
        TTBaseVideoActivity activity = Robolectric.buildActivity(TTBaseVideoActivity.class).setup().get();
        activity.setContentView(activity.getResources().getIdentifier("tt_splash2_splash_ad", "layout", activity.getPackageName()));
        MaterialMeta meta = new MaterialMeta(new JSONObject()
                .put("title", "Castle Rush").put("brand_name", "Rush Games").put("description", "Build and defend")
                .put("image", new JSONArray().put(new JSONObject().put("url", "http://127.0.0.1:9/cover.png")))
                .put("corner_radius", 8));
        SplashAdView page = new SplashAdView(activity, meta, false);
        page.setupViews();

        assertEquals("Castle Rush", page.titleText.getText().toString());
        assertEquals("Rush Games", page.brandText.getText().toString());
        assertEquals("Build and defend", page.descriptionText.getText().toString());
        // An image ad: the cover shows with its media view laid over it, the video frame is hidden.
        assertEquals(View.VISIBLE, page.coverImage.getVisibility());
        assertEquals(View.GONE, page.mediaContainer.getVisibility());
        assertNotNull(page.mediaImage);
        assertSame(page.coverImage.getParent(), page.mediaImage.getParent());

        final List<String> taps = new ArrayList<>();
        page.bindClickListeners(new ClickListener() {
            @Override
            public void onClick(View v) {
                taps.add("title");
            }
        }, new ClickListener() {
            @Override
            public void onClick(View v) {
                taps.add("other");
            }
        });
        page.titleText.performClick();
        page.coverImage.performClick();
        assertEquals("[title, other]", taps.toString());
    }
}
