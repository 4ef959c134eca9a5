package com.lorradex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorradex.app.AppContext;
import com.lorradex.lifecycle.AppForegroundMonitor;
import com.lorradex.model.FeatureEntry;
import com.lorradex.strategy.CacheManager;
import com.lorradex.strategy.FeatureBucketDb;
import com.lorradex.strategy.FeatureManager;
import com.lorradex.worker.WorkerHandlerProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FeatureManagerTest {
    private static void bucket(long key, double value) {
        FeatureBucketDb.FeatureBucket bucket = new FeatureBucketDb.FeatureBucket();
        bucket.ruleId = "f_clicks";
        bucket.asName = "clicks";
        bucket.bucketKey = key;
        bucket.value = value;
        FeatureBucketDb.save(bucket);
    }

    @Test
    public void aFeaturesStoredBucketsAreCachedUntilTheyExpireAndComeBackInFront() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication(), "5001");
        long now = (System.currentTimeMillis() / 1000 - 1000) / 600;
        bucket(now, 3);
        bucket(now - 5, 40);

        FeatureManager.getInstance().registerFeatures("ads", Collections.singletonList(new FeatureEntry(new JSONObject(
                "{\"name\":\"f_clicks\",\"rule\":{\"enable\":true,\"bucket_size\":600,\"start_time\":1000,\"expire_seconds\":60}}"))));
        Looper worker = WorkerHandlerProvider.getHandler().getLooper();
        shadowOf(worker).idle();
        // The bucket older than the rule keeps was dropped.
        assertEquals(3.0, (Double) CacheManager.getInstance().get("f_clicks", "clicks"), 1e-9);

        shadowOf(worker).idleFor(Duration.ofSeconds(61));
        assertNull(CacheManager.getInstance().get("f_clicks"));

        for (AppForegroundMonitor.ForegroundListener listener : AppForegroundMonitor.getInstance().listeners) {
            listener.onForeground();
        }
        for (int i = 0; i < 250 && CacheManager.getInstance().get("f_clicks") == null; i++) {
            Thread.sleep(20); // the refresh runs on the SDK's pool
        }
        assertEquals(3.0, (Double) CacheManager.getInstance().get("f_clicks", "clicks"), 1e-9);
    }
}
