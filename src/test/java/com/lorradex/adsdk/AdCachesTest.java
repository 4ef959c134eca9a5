package com.lorradex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorradex.adcache.AdCacheManager;
import com.lorradex.app.AppContext;
import com.lorradex.showhistory.ShowHistoryCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class AdCachesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void adRequestsInFlightAreCountedPerPlacement() throws Exception {
        // A server that takes the requests and never answers keeps them running.
        final ServerSocket silent = new ServerSocket(0);
        final List<Socket> held = Collections.synchronizedList(new ArrayList<Socket>());
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    held.add(silent.accept());
                }
            } catch (IOException ignored) {
            }
        });
        acceptor.start();
        OkHttpClient client = new OkHttpClient();
        AdCacheManager.configure(0, 1000, true);
        AdCacheManager.setHost(client.dispatcher());
        for (String key : new String[]{"req-1", "req-2"}) {
            Map<String, Object> info = new HashMap<>();
            info.put("is_get_ads", true);
            info.put("get_ads_rit", "887001");
            info.put("get_ads_request_ts", 1000L);
            AdCacheManager.cacheResponse(info, key, 2000L);
            client.newCall(new Request.Builder().url("http://127.0.0.1:" + silent.getLocalPort() + "/get_ads").tag(key).build())
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                        }
                    });
        }
        for (int i = 0; i < 100 && client.dispatcher().runningCallsCount() < 2; i++) {
            Thread.sleep(10);
        }
        assertEquals(2, AdCacheManager.countCached("887001"));
        assertTrue(AdCacheManager.hasCached("887001"));
        assertEquals(0, AdCacheManager.countCached("887999"));

        final List<AdCacheManager.CacheResult> reported = new ArrayList<>();
        AdCacheManager.setCallback(reported::add);
        AdCacheManager.report(2, client.dispatcher().runningCalls(), Collections.<Call>emptyList(), 5000L);
        // within the interval a second report is held back
        AdCacheManager.report(2, client.dispatcher().runningCalls(), Collections.<Call>emptyList(), 5500L);
        assertEquals(1, reported.size());
        assertEquals(Integer.valueOf(2), reported.get(0).matchCounts.get("887001"));

        AdCacheManager.configure(0, 1000, false);
        assertFalse(AdCacheManager.hasCached("887001"));
        client.dispatcher().cancelAll();
        silent.close();
    }

    @Test
    public void showHistoryCountsShowsPerComponent() {
        AppContext.init(context, "5001");
        ShowHistoryCache.recordShow("comp", "ad-a", "home", "tab1");
        ShowHistoryCache.recordShow("comp", "ad-a", "home", "tab1");
        ShowHistoryCache.recordShow("comp", "ad-b", "", "");
        ShowHistoryCache.ShowSnapshot snapshot = ShowHistoryCache.buildShowListSnapshot("comp");
        assertEquals("ad-a_home_tab1_0.67_2,ad-b_null_null_0.33_1", snapshot.featureString);
        // only today's shows
        assertEquals(2, snapshot.resultType);
        assertEquals("", ShowHistoryCache.buildShowListSnapshot("other").featureString);
    }
}
