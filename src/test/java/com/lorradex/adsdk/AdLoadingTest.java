package com.lorradex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.dh.stubserver.StubServer;
import com.lorradex.ads.AdCache;
import com.lorradex.ads.AdCallback;
import com.lorradex.ads.AdData;
import com.lorradex.ads.AdInfo;
import com.lorradex.ads.AdLoadCallback;
import com.lorradex.ads.AdLoader;
import com.lorradex.ads.LoadMonitor;
import com.lorradex.ads.LoadSettings;
import com.lorradex.ads.LoaderChain;
import com.lorradex.ads.SimpleAdLoader;
import com.lorradex.ads.TemplateAdView;
import com.lorradex.ads.TimeoutAdLoader;
import com.lorradex.app.AppContext;
import com.lorradex.session.AdSession;
import com.lorradex.splash.SplashAdConfig;
import com.lorradex.splash.SplashAdContainer;
import com.lorradex.splash.SplashAdLoader;
import com.lorradex.splash.SplashLoadChain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdLoadingTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object> results = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        StubServer.ensureStarted();
        AppContext.init(context, "5001");
        AppContext.getInstance().setSettings(new org.json.JSONObject().put("ad_host", StubServer.baseUrl()));
    }

    private void await() throws InterruptedException {
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private final AdCallback splashCallback = new AdCallback() {
        @Override
        public void onAdLoaded(Object container, AdData ad) {
            results.add(ad);
        }

        @Override
        public void onAdFailed(int code) {
            results.add(code);
        }
    };

    @Test
    public void splashLoaderShowsTheServersAdInItsContainer() throws Exception {
        SplashAdContainer container = new SplashAdContainer(context, "887001", 3);
        SplashAdConfig config = new SplashAdConfig("887001", 3, 5000);
        SplashAdLoader loader = new SplashAdLoader(context, container, new AdCache(), config, null);
        new SplashLoadChain(Collections.<AdLoader>singletonList(loader), splashCallback).start();
        await();
        assertEquals("887001", ((AdData) results.get(0)).rit);
        assertEquals(1, container.getChildCount());
        assertTrue(showsText(container, "Stand-in ad"));
        assertEquals(1, config.getStatistics().loaded);
        assertEquals(0, config.getRecorder().events.get(0).code);
    }

    /** A loader chain's callback that records what it hears in results. */
    private final AdLoadCallback recording = new AdLoadCallback() {
        @Override
        public void onAdLoaded(Object adView, AdInfo ad) {
            results.add(adView);
        }

        @Override
        public void onAdFailed(int code) {
            results.add(code);
        }
    };

    private static boolean showsText(android.view.View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (showsText(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void splashLoaderGivesUpAtItsTimeoutAndDropsTheLateAd() throws Exception {
        SplashAdContainer container = new SplashAdContainer(context, "887001", 3);
        SplashAdConfig config = new SplashAdConfig("887001", 3, 1);
        new SplashLoadChain(Collections.<AdLoader>singletonList(
                new SplashAdLoader(context, container, new AdCache(), config, null)), splashCallback).start();
        await();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList((Object) 137), results);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void lastSplashLoaderReportsItsErrorOnceAndNotAgainAtItsTimeout() throws Exception {
        // No placement: the server has no ad for it, so the container fails before the timeout.
        SplashAdContainer container = new SplashAdContainer(context, "", 3);
        SplashAdConfig config = new SplashAdConfig("", 3, 2000);
        new SplashLoadChain(Collections.<AdLoader>singletonList(
                new SplashAdLoader(context, container, new AdCache(), config, null)), splashCallback).start();
        await();
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList((Object) 40001), results);
    }

    @Test
    public void failingTimeoutLoaderHandsOnToTheNextLoader() throws Exception {
        final List<String> monitor = new ArrayList<>();
        LoadSettings settings = new LoadSettings(5000, new LoadMonitor() {
            @Override
            public void onLoadStart() {
                monitor.add("start");
            }

            @Override
            public void onLoadFailed(int code, String msg) {
                monitor.add("failed " + code);
            }
        });
        // No placement: the server has no ad for it, so the first loader fails.
        AdSession session = new AdSession(new TemplateAdView(context, "", 3));
        TimeoutAdLoader first = new TimeoutAdLoader(context, settings, session, null);
        TemplateAdView view = new TemplateAdView(context, "887002", 4);
        SimpleAdLoader second = new SimpleAdLoader(context, settings, view);
        LoaderChain chain = new LoaderChain(Arrays.<AdLoader>asList(first, second), recording);
        chain.start();
        await();
        assertSame(view, results.get(0));
        assertEquals(Arrays.asList("failed 40001", "start"), monitor);
        assertTrue(chain.isExpired());
    }

    @Test
    public void failingSimpleLoaderHandsOnToTheNextLoader() throws Exception {
        LoadSettings settings = new LoadSettings(5000, new LoadMonitor() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadFailed(int code, String msg) {
            }
        });
        // No placement: the server has no ad for it, so the first loader's render fails.
        SimpleAdLoader first = new SimpleAdLoader(context, settings, new TemplateAdView(context, "", 3));
        TemplateAdView view = new TemplateAdView(context, "887002", 4);
        LoaderChain chain = new LoaderChain(Arrays.<AdLoader>asList(first, new SimpleAdLoader(context, settings, view)), recording);
        chain.start();
        await();
        assertSame(view, results.get(0));
        assertTrue(chain.isExpired());
    }
}
