package com.lorradex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dh.stubserver.AdSdkHandlers;
import com.dh.stubserver.StubServer;
import com.lorradex.api.AdEvent;
import com.lorradex.app.AppContext;
import com.lorradex.applog2.AppLogUploader;
import com.lorradex.event.AdLogEvent;
import com.lorradex.model.AppInfo;
import com.lorradex.model.EventConfig;
import com.lorradex.monitor2.MonitorResult;
import com.lorradex.remote.AppLogService;
import com.lorradex.remote.DeviceInfoApi;
import com.lorradex.remote.DeviceInfoProvider;
import com.lorradex.service.ServiceRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class EventUploadTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private AppLogUploader uploader() {
        DeviceInfoApi app = new DeviceInfoApi() {
            @Override
            public AppInfo getAppInfo() {
                return new AppInfo(null, "2.1");
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        };
        return new AppLogUploader(() -> context, null, app,
                (DeviceInfoProvider) ServiceRegistry.get("device_info_new"), new EventConfig(false, false));
    }

    @Test
    public void eventBatchIsGzippedAndTakenByTheServer() throws Exception {
        StubServer.ensureStarted();
        AppContext.init(context, "5001");
        AppContext.getInstance().setSettings(new org.json.JSONObject().put("ad_host", StubServer.baseUrl()));
        AdSdkHandlers.UPLOADS.clear();
        AdEvent show = new AdLogEvent("show", new JSONObject().put("rit", "887001"));
        // keep the gzipped batch as it goes to the log service's encoding
        final AppLogService embedded = (AppLogService) ServiceRegistry.get("embed_applog");
        final byte[][] sent = new byte[1][];
        ServiceRegistry.register("embed_applog", new AppLogService() {
            @Override
            public byte[] encode(byte[] data, int length) {
                sent[0] = embedded.encode(data, length);
                return sent[0];
            }

            @Override
            public String getDeviceId() {
                return embedded.getDeviceId();
            }

            @Override
            public String getOaid(boolean refresh) {
                return embedded.getOaid(refresh);
            }
        });
        MonitorResult result;
        try {
            result = (MonitorResult) uploader().send(Collections.singletonList(show));
        } finally {
            ServiceRegistry.register("embed_applog", embedded);
        }

        assertTrue(result.isSuccess());
        assertEquals(200, result.getCode());
        assertEquals(Collections.singletonList("application/octet-stream;tt-data=a"), AdSdkHandlers.UPLOADS);
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(sent[0]));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        JSONObject batch = new JSONObject(out.toString("UTF-8"));
        assertEquals("show", batch.getJSONArray("event_v3").getJSONObject(0).getString("event"));
        assertEquals("887001", batch.getJSONArray("event_v3").getJSONObject(0).getJSONObject("params").getString("rit"));
        assertEquals("2.1", batch.getJSONObject("header").getString("plugin_version"));
        assertFalse(batch.getJSONObject("header").getString("device_id").isEmpty());
    }
}
