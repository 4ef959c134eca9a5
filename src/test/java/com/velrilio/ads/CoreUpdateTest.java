package com.velrilio.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.dh.stubserver.AdHandlers;
import com.dh.stubserver.StubServer;
import com.velrilio.sdk.host.internal.PluginCoreManager;
import com.velrilio.sdk.host.internal.PluginUpdater;
import com.velrilio.sdk.release.ClientInfo;
import com.velrilio.sdk.release.PluginVersionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

/**
 * The core update: the host asks the update service over HTTP (a protobuf body), the answer is
 * checked (signature over the request and the offered core), the newer core is downloaded from the
 * stand-in server, its hash checked, and it is kept with its version note. A tampered answer
 * downloads nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreUpdateTest {

    static ClientInfo request() {
        PluginCoreManager cores = PluginCoreManager.getInstance();
        return new ClientInfo.ClientInfoBuilder()
                .setRequestId("com.DH.ProjectB").setSessionId("com.velrilio.sdk").setPackageName("4.3.0")
                .setAppVersion("1.1.3").setChannelId(cores.getDefaultPlugin().appName)
                .setBuildCode(cores.getDefaultPlugin().sdkVersionCode)
                .setApiLevel(cores.selectPlugin().sdkVersionCode)
                .setRegion("tobid-app-1").setMediaId(String.valueOf(System.currentTimeMillis()))
                .build();
    }

    static void answer(PluginVersionInfo info, ClientInfo req) {
        PluginUpdater.FetchRequest fetch = PluginUpdater.get().new FetchRequest(
                "http://127.0.0.1/ads/core/update", Request.Method.POST, error -> { });
        fetch.setClientInfo(req);
        fetch.deliverResponse(info);
    }

    static void waitFor(File file) throws Exception {
        for (int i = 0; i < 100 && !file.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void signedNewerCoreIsDownloadedCheckedAndKept() throws Exception {
        StubServer.ensureStarted();
        RewardAdTest.startSdk(new ArrayList<String>());
        File kept = new File(PluginCoreManager.getInstance().getPluginDirPath(), AdHandlers.CORE_TIMESTAMP + "-core.plugin");
        File description = new File(PluginCoreManager.getInstance().getPbDirPath(), kept.getName()); // written after the core
        kept.delete(); // an earlier test's download may have left them
        description.delete();
        PluginUpdater.get().fetch(); // the host's own check, over HTTP to the stand-in server's /ads/core/update

        waitFor(kept);
        assertTrue(kept.exists());
        waitFor(description);
        assertTrue(description.exists());
    }

    @Test
    public void tamperedAnswerDownloadsNothing() throws Exception {
        StubServer.ensureStarted();
        RewardAdTest.startSdk(new ArrayList<String>());
        ClientInfo req = request();
        PluginVersionInfo offer = AdHandlers.offer(req, StubServer.baseUrl());
        PluginVersionInfo tampered = offer.toBuilder().setSdkPackageName(offer.sdkPackageName + "?other").build();
        File kept = new File(PluginCoreManager.getInstance().getPluginDirPath(), AdHandlers.CORE_TIMESTAMP + "-core.plugin");
        kept.delete();
        answer(tampered, req);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(kept.exists());
    }
}
