package com.dh.hostsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.GBUnityBridge;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.base.api.utils.UriUtils;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.bytedance.ttgame.tob.optional.datalink.api.DataLinkReportService;
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService;
import com.dh.stubserver.HostHandlers;
import com.dh.stubserver.StubServer;
import com.taltalor.sdk.cloudmessage.SDKCloud;
import com.taltalor.sdk.cloudmessage.SDKCloudManager;

import jaldalix.common.host.EarlySettingsFetcher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The host's jobs once the SDK is up: data-link reports, crash capture, file log and cloud message. */
@RunWith(RobolectricTestRunner.class)
public class HostServicesTest {

    static void pump(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Application start and the game's init, as the channel does them. */
    static void boot() throws Exception {
        if (GBCommonSDK.isInited()) {
            return;
        }
        StubServer.ensureStarted();
        GBCommonSDK.onCreate(RuntimeEnvironment.getApplication());
        pump(30);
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
            pump(1);
        }
        assertEquals("ok", result.get());
    }

    @Test
    public void dataLinkReportsGoToAppLog() throws Exception {
        boot();
        IDataLinkService dataLink = GBCommonSDK.getService(IDataLinkService.class);
        assertNotNull(dataLink);
        final List<String> statuses = new ArrayList<>();
        dataLink.setDataLinkEventListener((eventName, code, desc) -> statuses.add(eventName + ":" + code));

        assertTrue(dataLink.onAccountLogin("user-1", 1700000000L));
        assertTrue(dataLink.onPay("bill-1", "high", "CNY", 600));
        assertFalse(dataLink.onPay("", "high", "CNY", 600));
        assertTrue(DataLinkReportService.getInstance().onGameActive());
        // the game asks by name through the bridge too
        assertEquals(Boolean.TRUE, GBUnityBridge.callServiceMethod(IDataLinkService.class.getName(), "onRoleRegister",
                new Object[]{"s1", "role-9"}));

        assertEquals("[log_in:0, purchase:0, purchase:-3, game_active:0, create_gamerole:0]", statuses.toString());
        // sent as they come to the report server (the stand-in server)
        List<String> events = new ArrayList<>();
        for (int i = 0; i < 100 && !events.containsAll(Arrays.asList("log_in", "purchase", "game_active")); i++) {
            pump(1);
            events.clear();
            for (JSONObject e : HostHandlers.APPLOG_EVENTS) {
                events.add(e.getString("event"));
            }
        }
        assertTrue(events.toString(), events.contains("log_in"));
        assertTrue(events.toString(), events.contains("purchase"));
        assertTrue(events.toString(), events.contains("game_active"));
        assertFalse(AppLog.getDid().isEmpty());
    }

    @Test
    public void customErrorIsCaptured() throws Exception {
        boot();
        ServiceManager.getService(HostService.class).getNpthDelegate()
                .reportCustomError("boom in level 3", "custom_level", new IllegalStateException("bad state"));
        Context app = CommonCoreData.getInstance().getAppContext();
        File[] reports = new File(app.getFilesDir(), "insight_crash").listFiles();
        assertNotNull(reports);
        boolean found = false;
        for (File f : reports) {
            String text = new String(Files.readAllBytes(f.toPath()));
            if (text.contains("boom in level 3")) {
                JSONObject report = new JSONObject(text);
                assertEquals("CUSTOM_JAVA", report.getString("crash_type"));
                assertTrue(report.getString("stack").contains("bad state"));
                found = true;
            }
        }
        assertTrue(found);
    }

    /** Settings whose apm part names no crash lists still start the crash monitor. */
    @Test
    public void crashMonitorStartsOnSettingsWithoutCrashLists() throws Exception {
        boot();
        String fetched = EarlySettingsFetcher.responseJson;
        EarlySettingsFetcher.responseJson = "{\"data\":{\"settings\":{\"monitor_settings\":{\"apm_settings\":{}}}}}";
        try {
            ServiceManager.getService(HostService.class).getNpthDelegate().initNpth(CommonCoreData.getInstance().getAppContext());
        } finally {
            EarlySettingsFetcher.responseJson = fetched;
        }
    }

    /** A link parameter whose value is percent-encoded in the url is taken out like any other. */
    @Test
    public void encodedQueryValueIsRemovedFromTheLink() {
        assertEquals("https://example.org/open?x=1",
                UriUtils.removeQuery("https://example.org/open?token=a%20b&x=1", "token").toString());
    }

    @Test
    public void fileLogIsUploadedOnCloudCommand() throws Exception {
        StubServer.ensureStarted();
        boot();
        long start = System.currentTimeMillis() - 1000;
        ALogger.i("HostServicesTest", "a line for the file log");
        Context app = CommonCoreData.getInstance().getAppContext();
        File[] logs = new File(app.getFilesDir(), "vlog").listFiles();
        assertNotNull(logs);
        StringBuilder all = new StringBuilder();
        for (File f : logs) {
            all.append(new String(Files.readAllBytes(f.toPath())));
        }
        assertTrue(all.toString().contains("a line for the file log"));

        SDKCloud cloud = SDKCloudManager.getSDKCloud("YOUR_APM_AID");
        assertNotNull(cloud);
        HostHandlers.COMMANDS.add(new JSONObject().put("type", "upload_vlog").put("start", start)
                .put("end", System.currentTimeMillis() + 1000));
        int before = HostHandlers.RECEIVED.size();
        assertEquals(1, cloud.getCloudMessageManager().fetch());
        boolean uploaded = false;
        for (String r : HostHandlers.RECEIVED.subList(before, HostHandlers.RECEIVED.size())) {
            uploaded |= r.startsWith("/monitor/cloudmessage/upload");
        }
        assertTrue(HostHandlers.RECEIVED.toString(), uploaded);
    }
}
