package com.lorradex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.lorradex.adapter.FeedAdAdapter;
import com.lorradex.adapter.NativeAdAdapter;
import com.lorradex.adapter.VideoAdAdapter;
import com.lorradex.callback.AdCallback;
import com.lorradex.context.AdContext;
import com.lorradex.error.AdErrorInfo;
import com.lorradex.event.AdEventBuilder;
import com.lorradex.nativead.NativeAdCallback;
import com.lorradex.slot.AdSlot;
import com.lorradex.splash.SplashAdListener;
import com.lorradex.touch.AdTouchHandler;
import com.lorradex.video.VideoPlayerController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The feed, native and video adapters between the plugin (a function answering by action id) and the app's listeners. */
@RunWith(RobolectricTestRunner.class)
public class AdAdaptersTest {
    private final List<String> seen = new ArrayList<>();
    private final List<SparseArray<Object>> sent = new ArrayList<>();

    private AdContext context(Object listener, Object viewAnswer) {
        AdContext ctx = new AdContext();
        ctx.slot = new AdSlot("slot-1", Collections.emptyMap());
        ctx.listener = listener;
        ctx.bridge = args -> {
            sent.add(args);
            int action = (Integer) args.get(AdEventBuilder.KEY_ACTION);
            return action == 6081 ? viewAnswer : action == 8135 ? Boolean.TRUE : null;
        };
        return ctx;
    }

    @Test
    public void feedAdapterTakesThePluginsMaterialAndEventsToTheAppsCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View pluginView = new View(activity);
        FeedAdAdapter adapter = new FeedAdAdapter(context(new NativeAdCallback() {
            public void onAdShow(View view) { seen.add("show"); }
            public void onAdClick(View view) { seen.add("click"); }
            public void onRenderSuccess() { seen.add("render"); }
        }, pluginView));

        adapter.apply(AdEventBuilder.create().action(8140).put(8045, "ad-9").put(8016, 3.5).put(8050, "Get").build());
        adapter.apply(AdEventBuilder.create().action(1014).build());
        adapter.apply(AdEventBuilder.create().action(1009).build());
        adapter.apply(AdEventBuilder.create().action(1008).build());

        assertEquals(3.5, adapter.getPrice(), 0);
        assertEquals(List.of("render", "show", "click"), seen);
        assertSame(pluginView, adapter.getAdView());
        assertTrue(adapter.isReady());
        // the plugin answers no label: with a plugin the material's is not used
        assertNull(adapter.getInteractionLabel());
        FrameLayout container = new FrameLayout(activity);
        adapter.registerViews(activity, container, List.of(), List.of(), List.of(), null, List.of());
        SparseArray<Object> reg = sent.get(sent.size() - 1);
        assertEquals(8159, reg.get(AdEventBuilder.KEY_ACTION));
        assertSame(container, reg.get(8067));
    }

    @Test
    public void nativeAdapterRoutesRenderBySyleAndAnswersSplashErrorsToTheListener() {
        AdContext ctx = context(null, null);
        ctx.networkCode = "gdt";
        ctx.adStyle = 5;
        ctx.renderMode = 5;
        NativeAdAdapter adapter = new NativeAdAdapter(ctx, (a, extra) -> seen.add("request " + extra));
        adapter.touchHandler = new AdTouchHandler() {
            public void onRenderSuccess(float w, float h) { seen.add("rendered " + (int) w + "x" + (int) h); }
            public void onRenderFail(View view, String message, int code) { seen.add("fail " + code); }
            public void onAdShow(View view) { seen.add("show"); }
            public void onAdClick() { seen.add("click"); }
        };
        List<SparseArray<Object>> answered = new ArrayList<>();
        adapter.showSplash(null, new SplashAdListener(o -> answered.add((SparseArray<Object>) o)));

        adapter.apply(AdEventBuilder.create().action(8130).build());
        adapter.apply(AdEventBuilder.create().action(8133).put(8040, 320f).put(8041, 50f).build());
        adapter.apply(AdEventBuilder.create().action(8131).put(8036, "x").build());
        adapter.apply(AdEventBuilder.create().action(8132).put(8038, 4001).put(8039, "timeout").build());
        adapter.apply(AdEventBuilder.create().action(8140).put(8016, 7.25).build());

        assertEquals(List.of("show", "rendered 320x50", "request x"), seen);
        assertEquals(8132, answered.get(0).get(AdEventBuilder.KEY_ACTION));
        assertEquals(4001, answered.get(0).get(0));
        assertEquals(7.25, adapter.apply(AdEventBuilder.create().action(8143).returnType(Double.class).build()));
        // an unanswered query gives the type's default
        assertEquals(Boolean.FALSE, adapter.apply(AdEventBuilder.create().action(9999).returnType(Boolean.class).build()));
        assertNotNull(adapter.getLogoBitmap());
        assertFalse(sent.stream().anyMatch(a -> Integer.valueOf(8267).equals(a.get(AdEventBuilder.KEY_ACTION))));
    }

    @Test
    public void videoAdapterSendsCustomEventsToItsPlayerAndTheRestToTheApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoAdAdapter adapter = new VideoAdAdapter(context(new AdCallback() {
            public void onAdShow() { seen.add("app show"); }
            public void onAdClick() { seen.add("app click"); }
            public void onAdError(AdErrorInfo error) { seen.add("app error " + error.getCode()); }
            public void onAdDismiss(int reason) { seen.add("app dismiss"); }
            public void onAdSkip(int reason) { seen.add("app skip"); }
            public void onAdComplete() { seen.add("app complete"); }
            public Activity getActivity() { return activity; }
        }, null));
        adapter.videoController = new VideoPlayerController() {
            public void onAdShow() { seen.add("player show"); }
            public void onAdDismiss(int reason) { seen.add("player dismiss " + reason); }
            public void onAdSkip(int reason) { seen.add("player skip"); }
            public void onAdShow(View view) { seen.add("player show view"); }
            public void onAdClick() { seen.add("player click"); }
        };

        FrameLayout container = new FrameLayout(activity);
        adapter.showAd(container);
        adapter.apply(AdEventBuilder.create().action(1009).put(20040, true).build());
        adapter.apply(AdEventBuilder.create().action(1009).build());
        adapter.apply(AdEventBuilder.create().action(1011).put(20040, true).build());
        adapter.apply(AdEventBuilder.create().action(1017).put(8014, 40021).put(8015, "no fill").build());
        adapter.apply(AdEventBuilder.create().action(6156).build());

        assertEquals(6152, sent.get(0).get(AdEventBuilder.KEY_ACTION));
        assertSame(container, sent.get(0).get(20060));
        assertEquals(List.of("player show", "app show", "player dismiss 2", "app error 40021", "app complete"), seen);
        assertSame(activity, adapter.apply(AdEventBuilder.create().action(1074).returnType(Activity.class).build()));
    }
}
