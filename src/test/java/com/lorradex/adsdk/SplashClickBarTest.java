package com.lorradex.adsdk;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.lorradex.app.AppContext;
import com.lorradex.gct.MaterialMeta;
import com.lorradex.hi.SplashClickBar;
import com.lorradex.util.ScreenInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SplashClickBarTest {
    @Test
    public void aNarrowBarIsWidenedAndTheButtonPlacedAboveTheShownMargin() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication(), "5001");
        MaterialMeta config = new MaterialMeta(new JSONObject()
                .put("width", 180).put("height", 50).put("show_bottom_margin", 30).put("hide_bottom_margin", -5)
                .put("style", 1));
        SplashClickBar bar = new SplashClickBar(RuntimeEnvironment.getApplication(), config);
        bar.applyConfig(config);
        bar.setBtnLayout(true);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bar.button.getLayoutParams();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(ScreenInfo.dp2px(RuntimeEnvironment.getApplication(), 200), params.width);
        assertEquals(ScreenInfo.dp2px(RuntimeEnvironment.getApplication(), 30), params.bottomMargin);

        // The hidden bottom margin is negative here and is clamped to 0.
        bar.setBtnLayout(false);
        assertEquals(0, ((FrameLayout.LayoutParams) bar.button.getLayoutParams()).bottomMargin);

        AtomicInteger taps = new AtomicInteger();
        bar.setInteractEvent(view -> taps.incrementAndGet());
        bar.button.performClick();
        assertEquals(1, taps.get());
    }

    @Test
    public void onlyHideModeOneRemovesAHiddenBar() throws Exception {
        MaterialMeta keep = new MaterialMeta(new JSONObject().put("hide_mode", 0).put("hidden", true));
        SplashClickBar bar = new SplashClickBar(RuntimeEnvironment.getApplication(), keep);
        bar.applyConfig(keep);
        assertEquals(View.VISIBLE, bar.getVisibility());

        bar.applyConfig(new MaterialMeta(new JSONObject().put("hide_mode", 1).put("hidden", true)));
        assertEquals(View.GONE, bar.getVisibility());
    }
}
