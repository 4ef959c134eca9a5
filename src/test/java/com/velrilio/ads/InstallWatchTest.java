package com.velrilio.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.obbezo.sdk.common.ClientMetadata;
import com.sigmob.sdk.base.SdkSettings;
import com.sigmob.sdk.manager.InstallPoller;
import com.sigmob.sdk.nova.manager.AppManager;
import com.sigmob.sdk.nova.server.MessageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Watching for app installs: the install poller reports a package once it appears; a quick app's
 * query through the message server has the scan record the installed app.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallWatchTest {

    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static PackageInfo pkg(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = "1.0";
        return info;
    }

    @Test
    public void pollerReportsTheInstalledPackage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkSettings.getInstance().setInstallPoll(false, 1, 10);
        InstallPoller.InstallSession session = InstallPoller.createSession(activity, pkg("com.demo.poll"));
        List<String> installed = new ArrayList<>();
        InstallPoller.startPolling(activity, session, info -> installed.add(info.packageName));
        // Robolectric's clock moves only when told: a poll interval passes, nothing is installed yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        Thread.sleep(100);
        assertTrue(installed.isEmpty());

        shadowOf(activity.getPackageManager()).installPackage(pkg("com.demo.poll"));
        for (int i = 0; i < 50 && installed.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        assertEquals("[com.demo.poll]", installed.toString());
    }

    @Test
    public void queryAppThroughTheMessageServerRecordsTheInstall() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClientMetadata.getInstance().initialize(activity);
        shadowOf(activity.getPackageManager()).installPackage(pkg("com.demo.query"));
        MessageManager.start2();
        String url = "http://127.0.0.1:" + MessageManager.getPort() + "/queryApp?tid=t1&app=demo&pkg=com.demo.query";
        int[] code = {0};
        await(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                code[0] = c.getResponseCode();
                c.disconnect();
            } catch (Exception ignored) {
            }
            return code[0] == 200;
        });
        assertEquals(200, code[0]);
        await(() -> AppManager.isInstalled("com.demo.query"));
        assertTrue(AppManager.isInstalled("com.demo.query"));
        assertFalse(AppManager.isInstalled("com.demo.other"));
        MessageManager.stop();
    }
}
