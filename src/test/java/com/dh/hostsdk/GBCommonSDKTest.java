package com.dh.hostsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.bytedance.ttgame.tob.common.host.api.GBCommonApi;
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

/** The host facade: onCreate prepares the SDK through its registered services; init reports back. */
@RunWith(RobolectricTestRunner.class)
public class GBCommonSDKTest {

    @Test
    public void onCreateThenInit() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        GBCommonSDK.onCreate(app);
        assertNotNull(ServiceManager.getService(GBCommonApi.class));
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        final AtomicReference<String> result = new AtomicReference<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GBCommonSDK.init(activity, new InitCallback() {
            @Override
            public void onSuccess() {
                result.set("ok");
            }

            @Override
            public void onFailed(int errorCode, String message) {
                result.set(errorCode + " " + message);
            }
        });
        for (int i = 0; i < 100 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("ok", result.get());
        assertTrue(GBCommonSDK.isInited());
    }
}
